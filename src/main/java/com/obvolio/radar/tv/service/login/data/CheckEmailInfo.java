/*
 * Serializable holder for a boolean state, an integer code and a login id. Callers fill it through
 * setters and read it back through getters. It has no logic and no validation, so unset fields
 * keep Java defaults.
 */
package com.obvolio.radar.tv.service.login.data;

import java.io.Serializable;

public class CheckEmailInfo implements Serializable {
   private boolean state;
   private int code;
   private String login_id;

   public CheckEmailInfo() {
   }

   public boolean isState() {
      return this.state;
   }

   public void setState(boolean state) {
      this.state = state;
   }

   public int getCode() {
      return this.code;
   }

   public void setCode(int code) {
      this.code = code;
   }

   public String getLogin_id() {
      return this.login_id;
   }

   public void setLogin_id(String login_id) {
      this.login_id = login_id;
   }
}
