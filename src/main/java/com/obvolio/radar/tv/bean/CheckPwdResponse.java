/*
 * Gson model for a password check result: a ret code, a secret key and verification details.
 */
package com.obvolio.radar.tv.bean;

public class CheckPwdResponse extends ObvoLioResponse{
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data{
        private int ret;
        private String secretkey;
        /**
         * Reuses VerifyInfo.Data, so the nested verifyInfo JSON has to match that class's fields.
         */
        private VerifyInfo.Data verifyInfo;

        public int getRet() {
            return ret;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public VerifyInfo.Data getVerifyInfo() {
            return verifyInfo;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        public void setVerifyInfo(VerifyInfo.Data verifyInfo) {
            this.verifyInfo = verifyInfo;
        }
    }
}
