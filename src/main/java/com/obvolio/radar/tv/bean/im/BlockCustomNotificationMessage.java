package com.obvolio.radar.tv.bean.im;

/**
 * Type 1 custom notification: the sender blocked (or unblocked) the receiver.
 */
public class BlockCustomNotificationMessage extends CustomNotificationMessage {
    private Data data;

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
