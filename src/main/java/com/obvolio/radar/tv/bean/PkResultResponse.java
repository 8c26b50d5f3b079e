/*
 * Base response whose data holds two public strings, uidWin and uidLoss.
 */
package com.obvolio.radar.tv.bean;

public class PkResultResponse extends ObvoLioResponse {
    public Data data;
    public static class Data{
        public String uidWin, uidLoss;
    }
}
