/*
 * Mutable bundle of share data: title, image, share and link URLs, text and an integer type. Its
 * fields are public and also have setters and getters, so a direct write and a setter call change
 * the same state. Unset strings stay null and type stays 0.
 */
package com.obvolio.radar.tv.service.login.data;

public class ShareContent {
   public String title;
   public String imageUrl;
   public String shareUrl;
   public String text;
   public String linkUrl;
   public int type;

   public void setText(String text) {
      this.text = text;
   }

   /**
    * The argument is accepted but nothing is stored, so there is no flag to read back.
    */
   public void setFlag(boolean flag) {
   }

   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public void setLinkUrl(String linkUrl) {
      this.linkUrl = linkUrl;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setShareUrl(String shareUrl) {
      this.shareUrl = shareUrl;
   }

   public String getShareUrl() {
      return this.shareUrl;
   }

   public String getText() {
      return this.text;
   }

   public int getType() {
      return this.type;
   }

   public String getImageUrl() {
      return this.imageUrl;
   }

   public String getLinkUrl() {
      return this.linkUrl;
   }

   public String getTitle() {
      return this.title;
   }

   public void setType(int type) {
      this.type = type;
   }
}
