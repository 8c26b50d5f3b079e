/*
 * Holds two package-private ints, starCoin and peal. peal has a setter but no getter; outside this
 * package it is read back only through toString, which prints, for example,
 * StarCoinPealBean{starCoin=5, peal=2}.
 */
package com.obvolio.radar.tv.service.bean;

public class StarCoinPealBean {
    int starCoin;
    public int getStarCoin() {
        return starCoin;
    }

    public void setStarCoin(int starCoin) {
        this.starCoin = starCoin;
    }

    @Override
    public String toString() {
        return "StarCoinPealBean{" +
                "starCoin=" + starCoin +
                ", peal=" + peal +
                '}';
    }

    public void setPeal(int peal) {
        this.peal = peal;
    }

    int peal;
}
