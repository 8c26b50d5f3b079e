/*
 * Gson target for a like reply holding only "is_real"; isCertificated is true just when that value
 * equals 1.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

public class AddLikeResponse {

    @SerializedName("is_real")
    private int real;

    public int getReal() {
        return real;
    }

    public boolean isCertificated(){
        return this.real == 1;
    }

    public void setReal(int real) {
        this.real = real;
    }
}
