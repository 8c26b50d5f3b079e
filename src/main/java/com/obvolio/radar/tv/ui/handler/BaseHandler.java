/*
 * Handler for messages shared by many screens, holding a context that setContext can replace.
 * Nothing happens while the context is null. Message 500 with the int code 309 clears the login
 * and opens the token/network screen, and any other code is re-sent as message 502, which this
 * class does not handle. Message 100000 hides the tip when the context is a BaseActivity.
 */
package com.obvolio.radar.tv.ui.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.ActivityNavigator;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * 
 * 基础handler用来处理基础消息
 * 
 * 
 */
public class BaseHandler extends Handler
{
	private Context context;
	
	
	public BaseHandler(Context _context)
	{
		super();

		if(null != _context)
		{
			this.context= _context;
		}

	}
	

	public void setContext(Context _context)
	{
		this.context = _context;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		if(null != context){

			switch (msg.what)
			{
				case 500:
					if(null != msg.obj)
					{
						// 309: token expired, go back to login
						if((int)msg.obj == 309)
						{
							ActivityNavigator.clearLogin(context);
							LogUtil.d("debug_log", "BaseHandler处理 Token过期");
							TokenAndNetworkActivity.start(context, 192);
						}
						else
						{
							sendEmptyMessage(502);
						}
					}
					break;
				case 100000:
					LogUtil.d("debug_log", "BaseHandler--> mContext="+context);
					if(null != context && context instanceof BaseActivity){
						LogUtil.d("debug_log", "BaseHandler-->隐藏消息");
						((BaseActivity)context).hideTip();
					}

					break;
			}
		}
	}
	
	
}
