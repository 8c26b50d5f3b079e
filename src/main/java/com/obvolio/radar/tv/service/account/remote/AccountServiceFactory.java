/*
 * Lazily builds one AccountServiceImpl for the process and hands it out as a Destroyable for
 * callers to cast.
 */
package com.obvolio.radar.tv.service.account.remote;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Destroyable;

public class AccountServiceFactory {

	private static volatile Destroyable instance = null;

	/**
	 * A null context yields null and builds nothing. The first non-null context builds the
	 * instance, and later contexts are ignored. The volatile field and the second check inside the
	 * lock stop two threads from each building one.
	 */
	public static Destroyable getInstance(Context context) {
		if (context == null) {
			return null;
		}
		if (instance == null) {
			synchronized (AccountServiceFactory.class) {
				if (instance == null) {
					instance = new AccountServiceImpl(context);
				}
			}
		}
		return instance;
	}
}
