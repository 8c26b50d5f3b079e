/*
 * Serializable holder for a typed payload: a type string plus a nested DataBean with a letter
 * string and an int status. All values are set and read through plain accessors with no checks.
 */
package com.obvolio.radar.tv.ui.animation.bean;

import java.io.Serializable;

public class SendBoxGiftExtra implements Serializable {

    private DataBean data;
    private String type;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * It is static nested and Serializable, so it is serialized along with the outer object.
     */
    public static class DataBean implements Serializable {

        private String letter;
        private int status;

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
