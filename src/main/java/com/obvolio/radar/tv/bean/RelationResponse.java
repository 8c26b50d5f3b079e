package com.obvolio.radar.tv.bean;

/**
 * The relation to another user, as the code in data.relation.
 */
public class RelationResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int relation;

        public int getRelation() {
            return relation;
        }
    }
}
