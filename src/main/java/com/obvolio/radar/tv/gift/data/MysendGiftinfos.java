/*
 * Models the reply to sending gifts: success and error counts, a user's id, image and name, the
 * coin balance, experience and level increases, the streamer level bean with lvl, buck and score
 * values, and a GiftError. The successful gifts arrive as raw JSON array text in success and
 * become GiftSendResult objects only when getSuccessMysendGiftinfo is called, which also requires
 * success_cnt to be positive. Every field is set through a plain setter with no validation.
 */
package com.obvolio.radar.tv.gift.data;

import android.text.TextUtils;

import com.obvolio.radar.tv.giftcenter.parse.GiftRecordParser;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MysendGiftinfos implements Serializable {
   private String error;
   /**
    * Holds JSON array text with one object per successful gift record; it is parsed anew on every
    * getSuccessMysendGiftinfo call rather than cached.
    */
   private String success;
   private String user_id;
   private String user_image;
   private String user_name;
   private int error_cnt;
   private int inc_exp;
   private int inc_lvl;
   private long my_coin;
   private int success_cnt;

   private String giftBeanJson;

   private StreamerLevelBean mStreamerLevelBean;

   private int lvl;
   private long streamer_buck;

   /**
    * Holds the detail of a failed send; nothing here derives it from error, so it is set only
    * through setGiftError.
    */
   private GiftError giftError;

   private long streamer_score;

   public String getError() {
      return this.error;
   }

   public int getError_cnt() {
      return this.error_cnt;
   }

   public String getGiftBeanJson() {
      return this.giftBeanJson;
   }

   public GiftError getGiftError() {
      return this.giftError;
   }

   public int getInc_exp() {
      return this.inc_exp;
   }

   public int getInc_lvl() {
      return this.inc_lvl;
   }

   public int getLvl() {
      return this.lvl;
   }

   public long getMy_coin() {
      return this.my_coin;
   }

   public long getStreamer_buck() {
      return this.streamer_buck;
   }

   public long getStreamer_score() {
      return this.streamer_score;
   }

   public String getSuccess() {
      return this.success;
   }

   /**
    * Returns null, not an empty list, when success_cnt is zero or negative or when success is null
    * or empty, even if the text holds records, so callers must check for null. For example,
    * success_cnt 2 with a two-object array gives two results in array order.
    */
   public List<GiftSendResult> getSuccessMysendGiftinfo() {
      if(this.success_cnt > 0 && !TextUtils.isEmpty(this.success)) {
         ArrayList<GiftSendResult> results = new ArrayList<>();

         try {
            JSONArray array = new JSONArray(this.success);
            int length = array.length();
            // An empty array gives an empty, non-null list.
            if(length <= 0) {
               return results;
            }

            for(int i = 0; i < length; ++i) {
               // parseGiftRecord decides how each object's keys map to a GiftSendResult.
               results.add(GiftRecordParser.parseGiftRecord(array.getJSONObject(i)));
            }
         } catch (Exception e) {
            // Malformed JSON or a parser failure is only logged, and the list keeps the records
            // added before the failure; a bad third element leaves two results.
            e.printStackTrace();
         }

         return results;
      } else {
         return null;
      }
   }

   public int getSuccess_cnt() {
      return this.success_cnt;
   }

   public String getUser_id() {
      return this.user_id;
   }

   public String getUser_image() {
      return this.user_image;
   }

   public String getUser_name() {
      return this.user_name;
   }

   public StreamerLevelBean getmStreamerLevelBean() {
      return this.mStreamerLevelBean;
   }

   public void setError(String error) {
      this.error = error;
   }

   public void setError_cnt(int error_cnt) {
      this.error_cnt = error_cnt;
   }

   public void setGiftBeanJson(String giftBeanJson) {
      this.giftBeanJson = giftBeanJson;
   }

   public void setGiftError(GiftError giftError) {
      this.giftError = giftError;
   }

   public void setInc_exp(int inc_exp) {
      this.inc_exp = inc_exp;
   }

   public void setInc_lvl(int inc_lvl) {
      this.inc_lvl = inc_lvl;
   }

   public void setLvl(int lvl) {
      this.lvl = lvl;
   }

   public void setMy_coin(long my_coin) {
      this.my_coin = my_coin;
   }

   public void setStreamer_buck(long streamer_buck) {
      this.streamer_buck = streamer_buck;
   }

   public void setStreamer_score(long streamer_score) {
      this.streamer_score = streamer_score;
   }

   public void setSuccess(String success) {
      this.success = success;
   }

   public void setSuccess_cnt(int success_cnt) {
      this.success_cnt = success_cnt;
   }

   public void setUser_id(String user_id) {
      this.user_id = user_id;
   }

   public void setUser_image(String user_image) {
      this.user_image = user_image;
   }

   public void setUser_name(String user_name) {
      this.user_name = user_name;
   }

   public void setmStreamerLevelBean(StreamerLevelBean mStreamerLevelBean) {
      this.mStreamerLevelBean = mStreamerLevelBean;
   }
}
