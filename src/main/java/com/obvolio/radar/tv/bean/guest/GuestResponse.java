/*
 * Models a guest configuration reply as three nested layers: the response's data holds an integer
 * ret and an Info, Info holds a Config, and Config holds seven integer settings, vlevel plus three
 * Level values each paired with a matching total. Readers walk getData().getInfo().getConfig(),
 * and any layer stays null if it was never set, while unset ints read 0.
 */
package com.obvolio.radar.tv.bean.guest;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

public class GuestResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * ret is returned exactly as stored; nothing here checks it before info is read, so callers
     * decide whether info is usable.
     */
    public static class Data {

        private int ret;
        private Info info;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }
    }

    public static class Info {
        private Config config;

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }
    }

    /**
     * Each Level field pairs with a total field of the same stem, e.g. Level_max1 with
     * Level_max1total; the accessors store and return them unchanged with no range checks.
     */
    public static class Config {

        private int vlevel;
        private int Level_min;
        private int Level_mintotal;
        private int Level_max1;
        private int Level_max1total;
        private int Level_max2;
        private int Level_max2total;

        public int getVlevel() {
            return vlevel;
        }

        public void setVlevel(int vlevel) {
            this.vlevel = vlevel;
        }

        public int getLevel_min() {
            return Level_min;
        }

        public void setLevel_min(int Level_min) {
            this.Level_min = Level_min;
        }

        public int getLevel_mintotal() {
            return Level_mintotal;
        }

        public void setLevel_mintotal(int Level_mintotal) {
            this.Level_mintotal = Level_mintotal;
        }

        public int getLevel_max1() {
            return Level_max1;
        }

        public void setLevel_max1(int Level_max1) {
            this.Level_max1 = Level_max1;
        }

        public int getLevel_max1total() {
            return Level_max1total;
        }

        public void setLevel_max1total(int Level_max1total) {
            this.Level_max1total = Level_max1total;
        }

        public int getLevel_max2() {
            return Level_max2;
        }

        public void setLevel_max2(int Level_max2) {
            this.Level_max2 = Level_max2;
        }

        public int getLevel_max2total() {
            return Level_max2total;
        }

        public void setLevel_max2total(int Level_max2total) {
            this.Level_max2total = Level_max2total;
        }
    }
}
