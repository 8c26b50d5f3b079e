/*
 * Gson model of group counts: a limit and a member count for hash, local and private groups, plus
 * left counts for hash and local only.
 */
package com.obvolio.radar.tv.bean;

public class CreateGroupResponse extends ObvoLioResponse {
    public Data data;

    public static class Data {
        public int hash_left;
        public int hash_limit;
        public int hash_member;
        public int local_left;
        public int local_limit;
        public int local_member;
        public int private_limit;
        public int private_member;
    }
}
