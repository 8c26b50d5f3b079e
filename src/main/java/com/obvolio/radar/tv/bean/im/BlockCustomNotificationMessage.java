package com.obvolio.radar.tv.bean.im;

/**
 * The IM custom notification that tells a peer it was blocked or unblocked: {"type": 1,
 * "data": {"block": bool}}.
 */
public class BlockCustomNotificationMessage {

    private int type;
    private Data data;

    public void setType(int type) {
        this.type = type;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private boolean block;

        public boolean isBlock() {
            return block;
        }

        public void setBlock(boolean block) {
            this.block = block;
        }
    }
}
