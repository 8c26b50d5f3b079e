/*
 * Turns account requests into Handler messages. Each request method passes one of four fixed
 * callbacks to the shared AccountService, and each callback posts its result to the handler
 * obtained from HandlerHolder. Success posts what values 1 to 4 with the info object as obj.
 * Failure posts the negated value with the error message string, and the exception itself is not
 * forwarded.
 */
package com.obvolio.radar.tv.service.account.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.service.account.callback.EmailCheckCallback;
import com.obvolio.radar.tv.service.account.callback.RegisterCodeCallback;
import com.obvolio.radar.tv.service.account.callback.ResetCodeCallback;
import com.obvolio.radar.tv.service.account.callback.SendPwdEmailCallback;
import com.obvolio.radar.tv.service.account.remote.AccountService;
import com.obvolio.radar.tv.service.account.remote.AccountServiceFactory;
import com.obvolio.radar.tv.service.base.HandlerHolder;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.SendPwdEmailInfo;
import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;

public class AccountRequestManager extends HandlerHolder {

	/**
	 * Null when the factory got a null context, in which case every request method returns false
	 * without calling anything.
	 */
	private AccountService accountService;

	/**
	 * Register code results arrive as what 3 with a CodeResponseDataInfo and errors as what -3
	 * with the message text. The handler must switch on these same numbers, so changing one here
	 * breaks delivery.
	 */
	private RegisterCodeCallback registerCodeCallback = new RegisterCodeCallback() {
		@Override
		public void onCodeReceived(CodeResponseDataInfo info) {
			Message message = getHandler().obtainMessage(3, info);
			getHandler().sendMessage(message);
		}

		@Override
		public void onError(Exception exception, String errorMessage) {
			Message errorMessagev = getHandler().obtainMessage(-3, errorMessage);
			getHandler().sendMessage(errorMessagev);
		}
	};

	/**
	 * Reset results use what 2, and errors use -2.
	 */
	private ResetCodeCallback resetCodeCallback = new ResetCodeCallback() {

		@Override
		public void onCodeReceived(CodeResponseDataInfo info) {
			Message message = getHandler().obtainMessage(2, info);
			getHandler().sendMessage(message);

		}

		@Override
		public void onError(Exception exception, String errorMessage) {

			Message errormsg = getHandler().obtainMessage(-2, errorMessage);
			getHandler().sendMessage(errormsg);

		}
	};

	/**
	 * Email check results use what 1, and errors use -1.
	 */
	private EmailCheckCallback emailCheckCallback = new EmailCheckCallback() {

		@Override
		public void onEmailChecked(CheckEmailInfo info) {
			Message message = getHandler().obtainMessage(1, info);
			getHandler().sendMessage(message);
		}

		@Override
		public void onError(Exception exception, String errorMessage) {

			Message mesg = getHandler().obtainMessage(-1, errorMessage);
			getHandler().sendMessage(mesg);
		}

	};

	/**
	 * Password email results use what 4, and errors use -4.
	 */
	private SendPwdEmailCallback sendPwdEmailCallback = new SendPwdEmailCallback() {

		@Override
		public void onPasswordEmailSent(SendPwdEmailInfo info) {
			Message message = getHandler().obtainMessage(4, info);
			getHandler().sendMessage(message);
		}

		@Override
		public void onError(Exception exception, String errorMessage) {

			Message errormsg = getHandler().obtainMessage(-4, errorMessage);
			getHandler().sendMessage(errormsg);
		}

	};

	public AccountRequestManager(Context context, Handler handler) {
		super(context, handler);
		// The factory returns a Destroyable; this cast holds because the factory only ever builds
		// an AccountServiceImpl.
		accountService = (AccountService) AccountServiceFactory.getInstance(context);
	}

	public boolean requestRegisterCode(String email, String pwd) {
		if (accountService != null) {
			return accountService.requestRegisterCode(email, pwd, registerCodeCallback);
		}
		return false;
	}

	public boolean checkEmail(String email) {
		if (accountService != null) {
			return accountService.checkEmail(email, emailCheckCallback);
		}
		return false;
	}

	public boolean sendPasswordEmail(String email) {
		if (accountService != null) {
			return accountService.sendPasswordEmail(email, sendPwdEmailCallback);
		}
		return false;
	}

	public boolean resetPassword(String email, String pwd, String birth, String gender, String nickname) {
		if (accountService != null) {
			return accountService.resetPassword(email, pwd, birth, gender, nickname, resetCodeCallback);
		}
		return false;
	}

	/**
	 * Destroys the single instance held by the factory, which every AccountRequestManager shares.
	 * One manager's release therefore disables the adapters of requests made through any other
	 * manager, and the factory keeps handing out that same instance afterwards.
	 */
	public void release() {
		if (accountService != null) {
			accountService.destroy();
		}
	}

}
