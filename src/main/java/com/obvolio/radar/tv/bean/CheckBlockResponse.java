/*
 * Gson model for a block check, where data.ret is read as an int to compare with NO_BLOCK or
 * IS_BLOCK.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

public class CheckBlockResponse extends ObvoLioResponse {

    public final static int NO_BLOCK = 0;
    public final static int IS_BLOCK = 1;

    /**
     * The JSON key data is stored under the name blockSate.
     */
    @SerializedName("data")
    private Data blockSate;

    public Data getBlockSate() {
        return blockSate;
    }

    public void setBlockSate(Data blockSate) {
        this.blockSate = blockSate;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing CheckBlockResponse.
     */
    public class Data {
        @SerializedName("ret")
        private int isBlock;

        public int getIsBlock() {
            return isBlock;
        }

        public void setIsBlock(int isBlock) {
            this.isBlock = isBlock;
        }
    }
}
