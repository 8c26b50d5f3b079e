package com.obvolio.radar.tv.gift.data;

import java.io.Serializable;

/**
 * The "extra" JSON of a gift message: what the gift's animation shows beyond the gift itself
 * (the candy and count of a Halloween bag, the rows and colour of a valentine heart).
 */
public class Extra implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public String variety;
        public int number;
        private String row1;
        private String row2;
        private String row3;
        private int color;

        public String getRow1() {
            return row1;
        }

        public String getRow2() {
            return row2;
        }

        public String getRow3() {
            return row3;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
