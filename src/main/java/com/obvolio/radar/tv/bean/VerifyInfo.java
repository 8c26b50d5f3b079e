/*
 * Holds the account-binding status reply: the "data" object describes the bound email and phone.
 * Each has a status int and a parallel set of send limits: gap since the last send, minimum
 * interval, daily total and expiry. No field carries @SerializedName, so every JSON key must match
 * its field name, including the underscored email_nowsend and sms_nowsend. Int fields read 0 and
 * String fields read null when a key is missing.
 */
package com.obvolio.radar.tv.bean;

import java.io.Serializable;

/**
 * 个人中心-账号绑定
 * <p/>
 * {"ret":"2000","msg":"success","data":{"emailStatus":0,email":"","emailcodeinterval":0,"emailttl":0,
 * "phone":"xxxxxxxxxxx","phoneStatus":0," phonecode":"","smscodeinterval":0,"smsttl":0}}
 */
public class VerifyInfo extends ObvoLioResponse implements Serializable {

    /**
     * Null when the reply has no "data" object, so check it before reading email or phone details.
     */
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

        private String email;

        private int emailAward;

        /**
         * emailStatus and phoneStatus are raw ints with no constants or boolean helpers here, so
         * callers interpret them.
         */
        private int emailStatus;

        /**
         * A caller can tell whether a new email code may be sent by comparing email_nowsend with
         * emailcodeinterval. For example, 40 against 60 means 20 more must pass. Nothing here
         * makes that check.
         */
        private int email_nowsend; //距离上一次发送时间间隔

        private int emailcodeinterval; //允许上次间隔最小间隔时间

        private int emailtotal; //该邮箱当天可发送总次数

        private int emailttl; //过期时间

        private String phone;

        /**
         * phoneState (String) and phoneStatus (int) are separate keys whose names differ by only a
         * few letters, so pick the right accessor.
         */
        private String phoneState;  //早期数据

        private int phoneStatus;

        private String phonecode; //早期数据

        /**
         * Mirrors email_nowsend for SMS; because of the underscore, the accessors are
         * getSms_nowsend and setSms_nowsend.
         */
        private int sms_nowsend; //距离上次短信时间隔

        private int smscodeinterval; //短信最小间隔时间

        private int smstotal; //当天可短信总数

        private int smsttl; //短信过期时间


        public String getEmail() {
            return email;
        }

        public int getEmailAward() {
            return emailAward;
        }

        public int getEmailStatus() {
            return emailStatus;
        }

        public int getEmail_nowsend() {
            return email_nowsend;
        }

        public int getEmailcodeinterval() {
            return emailcodeinterval;
        }

        public int getEmailtotal() {
            return emailtotal;
        }

        public int getEmailttl() {
            return emailttl;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhoneState() {
            return phoneState;
        }

        public int getPhoneStatus() {
            return phoneStatus;
        }

        public String getPhonecode() {
            return phonecode;
        }

        public int getSms_nowsend() {
            return sms_nowsend;
        }

        public int getSmscodeinterval() {
            return smscodeinterval;
        }

        public int getSmstotal() {
            return smstotal;
        }

        public int getSmsttl() {
            return smsttl;
        }

        /**
         * Setters and getters only store and return values with no range checks, so negative or
         * zero limits pass through unchanged.
         */
        public void setEmail(String email) {
            this.email = email;
        }

        public void setEmailAward(int emailAward) {
            this.emailAward = emailAward;
        }

        public void setEmailStatus(int emailStatus) {
            this.emailStatus = emailStatus;
        }

        public void setEmail_nowsend(int email_nowsend) {
            this.email_nowsend = email_nowsend;
        }

        public void setEmailcodeinterval(int emailcodeinterval) {
            this.emailcodeinterval = emailcodeinterval;
        }

        public void setEmailtotal(int emailtotal) {
            this.emailtotal = emailtotal;
        }

        public void setEmailttl(int emailttl) {
            this.emailttl = emailttl;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhoneState(String phoneState) {
            this.phoneState = phoneState;
        }

        public void setPhoneStatus(int phoneStatus) {
            this.phoneStatus = phoneStatus;
        }

        public void setPhonecode(String phonecode) {
            this.phonecode = phonecode;
        }

        public void setSms_nowsend(int sms_nowsend) {
            this.sms_nowsend = sms_nowsend;
        }

        public void setSmscodeinterval(int smscodeinterval) {
            this.smscodeinterval = smscodeinterval;
        }

        public void setSmstotal(int smstotal) {
            this.smstotal = smstotal;
        }

        public void setSmsttl(int smsttl) {
            this.smsttl = smsttl;
        }
    }
}
