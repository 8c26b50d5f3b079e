/*
 * Carries the reply to a verification code request. Result codes 1000 to 1007 are defined as int
 * constants for callers to compare against. The nested Data holds the message, the send counters,
 * a secretkey string and ttl.
 */
package com.obvolio.radar.tv.bean;

/**
 * 验证码
 */
public class VerifyCodeResponse extends ObvoLioResponse  {

    /**
     * 验证码发送成功
     */
    public static final int SUCCESS = 1000;
    /**
     * 接口参数有误
     */
    public static final int PARAMER_ERROR = 1001;
    /**
     * 发送次数超限
     */
    public static final int MORE_THAN_TIMES_ERROR = 1002;
    /**
     * 验证码发送失败
     */
    public static final int SEND_ERROR = 1003;
    /**
     * 账户服务错误
     */
    public static final int SERVER_ERROR = 1004;
    /**
     * 获取验证码的间隔时间错误
     */
    public static final int INTERVAL_TIME_ERROR = 1005;
    /**
     * 手机已经被绑定
     */
    public static final int BINDED_ERROR = 1006;
    /**
     * 手机或邮箱已经被使用
     */
    public static final int EMAIL_OR_PHONE_HAD_BOUND_ERROR = 1007;

    private Data data;

    public Data getData() {
        return data;
    }


    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 业务数据
     */
    public static class Data {

        private String msg;

        /**
         * No remaining count is computed here; a caller wanting one subtracts nowtimes from
         * totaltimes, so 5 and 3 leave 2.
         */
        private int totaltimes;   //后台给的每天总次数

        private int nowtimes;    //当天已传次数

        /**
         * ret is an int, so it can be compared with the int constants above without parsing.
         */
        private int ret;

        private String secretkey;

        private int ttl;



        public String getMsg() {
            return msg;
        }

        public int getNowtimes() {
            return nowtimes;
        }

        public int getRet() {
            return ret;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public int getTotaltimes() {
            return totaltimes;
        }

        public int getTtl() {
            return ttl;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setNowtimes(int nowtimes) {
            this.nowtimes = nowtimes;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        public void setTotaltimes(int totaltimes) {
            this.totaltimes = totaltimes;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }
    }
}
