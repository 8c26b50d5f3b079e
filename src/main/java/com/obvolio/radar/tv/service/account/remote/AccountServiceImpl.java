/*
 * Forwards each account request to a NetworkManager call, wrapping the caller's callback in an
 * adapter held in a per-request field. Each request type holds at most one adapter. A new call
 * switches the previous adapter off with setEnabled(false) before replacing it, and destroy does
 * the same for all four. Every request method returns true at once, and outcomes arrive only
 * through the adapter.
 */
package com.obvolio.radar.tv.service.account.remote;

import android.content.Context;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.account.callback.EmailCheckCallback;
import com.obvolio.radar.tv.service.account.callback.RegisterCodeCallback;
import com.obvolio.radar.tv.service.account.callback.ResetCodeCallback;
import com.obvolio.radar.tv.service.account.callback.SendPwdEmailCallback;
import com.obvolio.radar.tv.service.account.adapter.CheckEmailCallback;
import com.obvolio.radar.tv.service.account.adapter.LoginCallback;
import com.obvolio.radar.tv.service.account.adapter.RegisterCallback;
import com.obvolio.radar.tv.service.account.adapter.SendPwdEmailResponseCallback;

import java.util.concurrent.ExecutorService;

public class AccountServiceImpl implements AccountService
	{
  /**
   * Kept as passed in and handed to every NetworkManager call.
   */
  private Context context = null;
  private ExecutorService executor = null;
  /**
   * There is one adapter field per request type, each null until that request is first made and
   * again after destroy.
   */
  private LoginCallback registerCodeAdapter = null;
  private RegisterCallback resetCodeAdapter;
  private CheckEmailCallback emailCheckAdapter;
  private SendPwdEmailResponseCallback sendPwdEmailAdapter;
  
  public AccountServiceImpl(Context context)
  {
    this.context = context;
  }
  
  public void destroy()
  {
    // shutdown lets already submitted tasks finish but accepts no new ones; the field is cleared
    // either way.
    if ((this.executor != null) && (!this.executor.isShutdown())) {
      this.executor.shutdown();
    }
    this.executor = null;
    if (this.registerCodeAdapter != null)
    {
      this.registerCodeAdapter.setEnabled(false);
      this.registerCodeAdapter = null;
    }
    if (this.resetCodeAdapter != null)
    {
      this.resetCodeAdapter.setEnabled(false);
      this.resetCodeAdapter = null;
    }
    if (this.emailCheckAdapter != null)
    {
      this.emailCheckAdapter.setEnabled(false);
      this.emailCheckAdapter = null;
    }
    if (this.sendPwdEmailAdapter != null)
    {
      this.sendPwdEmailAdapter.setEnabled(false);
      this.sendPwdEmailAdapter = null;
    }
  }

  /**
   * Sends the email and password through NetworkManager.platformLoginAlt, with a LoginCallback
   * wrapping the RegisterCodeCallback.
   */
  public boolean requestRegisterCode(String email, String pwd, RegisterCodeCallback callback)
  {
    // Two calls in a row leave the first adapter disabled, so only the latest one stays enabled.
    if (this.registerCodeAdapter != null)
    {
      this.registerCodeAdapter.setEnabled(false);
      this.registerCodeAdapter = null;
    }
    this.registerCodeAdapter = new LoginCallback(callback);
    NetworkManager.platformLoginAlt(this.context, email, pwd, this.registerCodeAdapter);
    return true;
  }
  
  /**
   * Passes all five fields to NetworkManager.platformRegister through a RegisterCallback adapter,
   * after switching the previous reset adapter off.
   */
  public boolean resetPassword(String email, String pwd, String birthday, String gender, String nickname, ResetCodeCallback callback)
  {
    if (this.resetCodeAdapter != null)
    {
      this.resetCodeAdapter.setEnabled(false);
      this.resetCodeAdapter = null;
    }
    this.resetCodeAdapter = new RegisterCallback(callback);
    NetworkManager.platformRegister(this.context, email, pwd, birthday, gender, nickname, this.resetCodeAdapter);
    return true;
  }
  
  /**
   * Sends the email to NetworkManager.getDictGift, with a CheckEmailCallback adapting the response
   * for the EmailCheckCallback.
   */
  public boolean checkEmail(String email, EmailCheckCallback callback)
  {
    if (this.emailCheckAdapter != null)
    {
      this.emailCheckAdapter.setEnabled(false);
      this.emailCheckAdapter = null;
    }
    this.emailCheckAdapter = new CheckEmailCallback(callback);
    NetworkManager.getDictGift(this.context, email, this.emailCheckAdapter);
    return true;
  }
  
  /**
   * Follows the same replace-then-send pattern through NetworkManager.sendPwdEmail and a
   * SendPwdEmailResponseCallback.
   */
  public boolean sendPasswordEmail(String email, SendPwdEmailCallback callback)
  {
    if (this.sendPwdEmailAdapter != null)
    {
      this.sendPwdEmailAdapter.setEnabled(false);
      this.sendPwdEmailAdapter = null;
    }
    this.sendPwdEmailAdapter = new SendPwdEmailResponseCallback(callback);
    NetworkManager.sendPwdEmail(this.context, email, this.sendPwdEmailAdapter);
    return true;
  }
}
