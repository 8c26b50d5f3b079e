/*
 * Gson model for a country list grouped under string keys, with a refresh flag.
 */
package com.obvolio.radar.tv.bean;

import java.util.LinkedHashMap;
import java.util.List;

public class CountryResponse extends ObvoLioResponse {
    private CountryResponse.Data data;

    public CountryResponse.Data getData() {
        return data;
    }

    public void setData(CountryResponse.Data data) {
        this.data = data;
    }

    public static class Data{
        /**
         * refresh is a plain flag taken from the JSON and has no logic attached here.
         */
        private boolean refresh;
        /**
         * The LinkedHashMap keeps its keys in insertion order, so Gson lists the groups in the
         * order the JSON gives them.
         */
        private LinkedHashMap<String, List<Country>> array;

        public LinkedHashMap<String, List<Country>> getArray() {
            return array;
        }

        public boolean isRefresh() {
            return refresh;
        }

        public void setArray(LinkedHashMap<String, List<Country>> array) {
            this.array = array;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }
    }
}
