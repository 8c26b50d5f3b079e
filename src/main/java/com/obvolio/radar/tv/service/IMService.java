/*
 * Runs as a started Android service that keeps instant-messaging and feed state in step while the
 * app runs. onCreate registers NIM SDK observers for incoming, system, custom, recalled and
 * recent-contact messages, plus team, contact and SubscriptionHub listeners, and onDestroy removes
 * each of them again. Chat messages pass through handleIncomingMessages or handleMentions, then to
 * notifyWithAvatar or the team avatar cache, and on to showMessageNotification and
 * buildNotification, which post a notification keyed by the session id's hash. A Timer pulls
 * server conversations into local system sessions. A HandlerThread polls the red-dot endpoint,
 * which can page feed notices through fetchFlowNotices using preference keys built from the uid.
 * Static fields keep the location helpers, the red-dot handler and the revoke listeners shared
 * across service instances.
 */
package com.obvolio.radar.tv.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.j256.ormlite.dao.Dao;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.im.BlockCustomNotificationMessage;
import com.obvolio.radar.tv.bean.im.ConversationResponse;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.bean.FlowNoticeResponse;
import com.obvolio.radar.tv.flow.bean.MomentsRedDot;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.cache.FlowDbHelper;
import com.obvolio.radar.tv.flow.cache.dao.FlowNoticeDao;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.im.parser.RevokeMessageAttachment;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.presenter.location.LocationPresenter;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.presenter.session.im.RequestCallback2;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.service.location.LocationListener2;
import com.obvolio.radar.tv.service.location.LocationService;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ProcessUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.im.ActivityStateManager;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.MessageSummary;
import com.obvolio.radar.tv.util.im.MessageTypes;
import com.obvolio.radar.tv.util.im.SessionIds;
import com.obvolio.radar.tv.util.im.TeamAvatarCache;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Started-only service: onBind returns null, so other code reaches it through SubscriptionHub
 * events and the static revoke-listener list.
 */
public class IMService extends Service
{

	/**
	 * Does no registration here; observers, timers and the red-dot thread are all set up in
	 * onCreate, once the service has a Context.
	 */
	public IMService()
	{
		// created but never scheduled
		new Runnable()
		{
			@Override
			public void run()
			{
				if (!TextUtils.isEmpty(PrefsUtil.getString(App.getAppContext(), "token")) && ProcessUtil.getInstance().hasLiveActivities())
				{
					LogUtil.log("debug_log", (new StringBuilder()).append("IMService --> \u5B9A\u65F6\u8F6E\u5FAA \u7EA2\u70B9\u6548\u5E94\u6570\u636E ").append(dateFormat.format(Long.valueOf(System.currentTimeMillis()))).toString());
					requestRedDot();
				}
			}

		};
	}

	/**
	 * Called from onDestroy to stop the conversation pull that startTimer scheduled; the null
	 * checks let it run even if no timer exists.
	 */
	private void cancelTimers()
	{
		if (timer != null)
			timer.cancel();
		if (timerTask != null)
			timerTask.cancel();
	}

	/**
	 * Asks the server whether feed moments or notices are new. It sends three values read from
	 * preferences keyed by the current uid: the feed post id stored for the last read time, that
	 * last read time, and the newest notice time already seen.
	 */
	private void requestRedDot()
	{
		final String uid = PrefsUtil.getString(App.getAppContext(), "uid");
		final long tipsTime = PrefsUtil.getLong(this, (new StringBuilder()).append("flow_notice_max_time_").append(uid).toString());
		long lastReadTime = PrefsUtil.getLong(this, (new StringBuilder()).append("flow_last_read_time_").append(uid).toString());
		// findNoticeKey matches feed posts whose stored time equals lastReadTime exactly; with no
		// match, or a failed lookup, the id sent is the empty string.
		String id = findNoticeKey(lastReadTime);
		flowApiManager.getMomentsRedDot(id, (new StringBuilder()).append("").append(lastReadTime).toString(), (new StringBuilder()).append("").append(tipsTime).toString()).subscribe(new DefaultSubscriber<BaseGsonResponse<MomentsRedDot>>() {

			@Override
			public void onNext(BaseGsonResponse<MomentsRedDot> response)
			{
				MomentsRedDot data = response.getData();
				if (data != null)
				{
					
					LogUtil.log("debug_log", (new StringBuilder()).append("IMService --> moments = ").append(data.getMoments()).append("  tips= ").append(data.getTips()).toString());
					// tips == 1 pages notices newer than tipsTime into the local notice table,
					// while moments == 1 only posts an event for listeners to refresh the feed;
					// one response can trigger both.
					if (data.getTips() == 1)
						loadMoreFlowNotices(tipsTime);
					if (data.getMoments() == 1)
						SubscriptionHub.getInstance().post("event_flow_has_new_data", Boolean.valueOf(true));
				}
			}

		});
	}

	private void initRedDotHandler()
	{
		// The handler runs on the redDot HandlerThread's looper, so each poll and its preference
		// reads run on that thread; onCreate must start the thread before calling this.
		redDotHandler = new Handler(redDotThread.getLooper()) {

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// polls again in two minutes
				redDotHandler.sendMessageDelayed(new Message(), 0x1d4c0L);
				// The next poll is queued before this check, so the two-minute loop keeps going
				// while logged out or with no live activity and resumes requests once both hold
				// again; it ends only through removeCallbacksAndMessages or when the thread quits.
				if (!TextUtils.isEmpty(PrefsUtil.getString(App.getAppContext(), "token")) && ProcessUtil.getInstance().hasLiveActivities())
				{
					LogUtil.log("debug_log", (new StringBuilder()).append("IMService --> \u5B9A\u65F6\u8F6E\u5FAA \u7EA2\u70B9\u6548\u5E94\u6570\u636E ").append(dateFormat.format(Long.valueOf(System.currentTimeMillis()))).toString());
					requestRedDot();
				}
			}

		};
	}

	/**
	 * Builds the static location helpers only when they are null, so a later service instance
	 * reuses the existing LocationService and its listener. Each fix is saved through
	 * LocationPresenter.saveLocation and then reported by the shared LocationPresenter; location
	 * errors are ignored.
	 */
	private void initLocation()
	{
		if (locationCache == null)
			locationCache = new LocationPresenter(null);
		if (locationPresenter == null)
		{
			// Building the LocationService does not start updates; startLocation does that when
			// event_stop_location carries 1.
			locationPresenter = new LocationService(this, new LocationListener2() {

				@Override
				public void onLocation(LocationInfo locationInfo)
				{
					LocationPresenter.saveLocation(locationInfo);
					locationCache.reportLocation(locationInfo);
				}

				@Override
				public void onLocationError()
				{
				}

			});
			return;
		} else
		{
			return;
		}
	}

	/**
	 * Each event_flow_has_new_notification post, whatever its payload, pages notices newer than
	 * the newest notice time stored for the current uid. The observable is kept in a field so
	 * onDestroy can unsubscribe it.
	 */
	private void observeNewNotification()
	{
		newNotificationObservable = SubscriptionHub.getInstance().observe("event_flow_has_new_notification");
		newNotificationObservable.subscribe(new Action1() {

			@Override
			public void call(Object event)
			{
				String uid = PrefsUtil.getString(App.getAppContext(), "uid");
				long tipsTime = PrefsUtil.getLong(App.getAppContext(), (new StringBuilder()).append("flow_notice_max_time_").append(uid).toString());
				LogUtil.log("debug_log", (new StringBuilder()).append("IMService--> \u6536\u5230\u63A8\u9001\u6D88\u606F Flow \u901A\u77E5 uid =").append(uid).append(" tipsTime= ").append(tipsTime).toString());
				loadMoreFlowNotices(tipsTime);
			}

		});
	}

	private void observeEvents()
	{
		// The observables are static; onDestroy releases and clears them, so these null checks
		// subscribe again when the service is created again.
		if (stopLocationObservable == null)
		{
			stopLocationObservable = SubscriptionHub.getInstance().observe("event_stop_location");
			stopLocationObservable.subscribe(new DefaultSubscriber<Integer>() {

				@Override
				public void onNext(Integer res)
				{
					// Payload 1 starts location updates and 2 calls initSubscriptions on the
					// LocationService; any other value is ignored, and both calls do nothing while
					// the LocationService is null.
					if (res.intValue() == 1)
						startLocation();
					else
					if (res.intValue() == 2)
						stopLocation2();
				}

			});
		}
		if (redDotObservable == null)
		{
			redDotObservable = SubscriptionHub.getInstance().observe("event_flow_red_dot");
			redDotObservable.subscribe(new DefaultSubscriber<Integer>() {

				@Override
				public void onNext(Integer res)
				{
					// Payload 1 sends an immediate message that starts the self-repeating
					// two-minute poll; any other value removes every pending message and so stops
					// the loop. Both paths need redDotHandler, which initRedDotHandler assigns
					// later in onCreate.
					if (res.intValue() == 1)
					{
						LogUtil.log("debug_log", "IMService-->EVENT_FLOW_RED_DOT \u5F00\u59CB");
						redDotHandler.obtainMessage().sendToTarget();
					} else
					{
						LogUtil.log("debug_log", "IMService-->EVENT_FLOW_RED_DOT \u79FB\u9664");
						redDotHandler.removeCallbacksAndMessages(null);
					}
				}

			});
		}
	}

	/**
	 * When a message is recalled, ImUtil.saveRecallMessage receives the recalled message and
	 * returns another message. Both are passed to every listener registered through
	 * updateRevokeListener, in the order they were added.
	 */
	private void observeRevokeMessages()
	{
		revokeObserver = new Observer<RevokeMsgNotification>() {

			@Override
			public void onEvent(RevokeMsgNotification revokeMsgNotification)
			{
				IMMessage revokeMessage = revokeMsgNotification.getMessage();
				// A notification without a message is dropped before any listener is called.
				if (revokeMessage == null)
					return;
				IMMessage oldMessage = ImUtil.saveRecallMessage(revokeMessage);
				if (revokeListeners != null && revokeListeners.size() > 0)
				{
					for (Iterator iterator = revokeListeners.iterator(); iterator.hasNext(); )
					{
						RevokeListener rl = (RevokeListener)iterator.next();
						rl.onMessageRevoked(revokeMessage, oldMessage);
					}
				}

			}

		};
		NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeObserver, true);
	}

	/**
	 * Does nothing until initLocation has built the LocationService.
	 */
	private void startLocation()
	{
		if (locationPresenter != null)
		{
			locationPresenter.start(false);
			LogUtil.log("debug_log", (new StringBuilder()).append("IMService --> \u5F00\u59CB\u5B9A\u4F4D mLocationPresent = ").append(locationPresenter).toString());
		}
	}

	/**
	 * Handles payload 2 of event_stop_location by calling initSubscriptions on the existing
	 * LocationService.
	 */
	private void stopLocation2()
	{
		if (locationPresenter != null)
		{
			LogUtil.log("debug_log", (new StringBuilder()).append("IMService --> \u505C\u6B62\u5B9A\u4F4D stopLocation()  stopLocationObservable = ").append(stopLocationObservable).toString());
			locationPresenter.initSubscriptions();
		}
	}

	/**
	 * Only unsubscribes and clears the stop-location observer; nothing is posted.
	 */
	private void publishStopLocationEvent()
	{
		SubscriptionHub.getInstance().unsubscribe("event_stop_location", stopLocationObservable);
		stopLocationObservable = null;
	}

	/**
	 * Order matters here. flowApiManager and flowNoticeManager are created before
	 * observeNewNotification, whose callback uses them, and redDotThread is started before
	 * initRedDotHandler binds a Handler to its looper. Each NIM observer registered here with true
	 * is removed in onDestroy with false.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		messageObserver = new Observer<List<IMMessage>>() {

			@Override
			public void onEvent(List<IMMessage> message)
			{
				// handleIncomingMessages looks only at the last message of each batch.
				handleIncomingMessages(message);
			}
		};
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
		systemMessageObserver = new Observer<com.netease.nimlib.sdk.msg.model.SystemMessage>() {

			@Override
			public void onEvent(SystemMessage message)
			{
				if (message.getType() == SystemMessageType.AddFriend)
				{
					// A null attachment, or any AddFriend event other than the two handled below,
					// falls through with no action.
					AddFriendNotify attachData = (AddFriendNotify)message.getAttachObject();
					// Direct adds send the accept hint.
					if (attachData != null && attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT)
						ImUtil.sendAcceptFriendHint(message.getFromAccount());
					else if (attachData != null && attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
						// A request becomes a local text message (its words) in the friend-request P2P
						// session, the row that opens the requests; it counts as unread there.
						IMMessage requestMsg = MessageBuilder.createTextMessage(SessionIds.friendRequestSessionId(), SessionTypeEnum.P2P, message.getContent());
						CustomMessageConfig config = new CustomMessageConfig();
						config.enableUnreadCount = true;
						requestMsg.setConfig(config);
						// The message is saved with the system message's own time, so the entry
						// sorts where the request arrived rather than at save time.
						NIMClient.getService(MsgService.class).saveMessageToLocalEx(requestMsg, false, message.getTime());
					}
				} else
				if (message.getType() == SystemMessageType.ApplyJoinTeam)
				{
					// A join request becomes a local text message in the group-notification P2P
					// session. Its text is the group_groupNotice_joinRequest01 string filled with
					// the team name that TeamManager returns for the target id.
					IMMessage tipMsg = MessageBuilder.createTextMessage(SessionIds.groupNotificationSessionId(), SessionTypeEnum.P2P, String.format(getString(R.string.group_groupNotice_joinRequest01), new Object[] {
						TeamManager.getInstance().getTeamName(message.getTargetId())
					}));
					// Maps the system message id to the uuid of the local tip in the sysid_msgid
					// preference group. The mapping is written before the save completes, and a
					// failed save only logs its code.
					PrefsUtil.putString(IMService.this, "sysid_msgid", String.valueOf(message.getMessageId()), tipMsg.getUuid());
					NIMClient.getService(MsgService.class).saveMessageToLocalEx(tipMsg, false, message.getTime()).setCallback(new RequestCallback<Void>() {

						@Override
						public void onSuccess(Void void1)
						{
						}

						@Override
						public void onFailed(int code)
						{
							LogUtil.log("getSystemMessages", (new StringBuilder()).append("save fail ").append(code).toString());
						}

						@Override
						public void onException(Throwable throwable)
						{
						}

					});
				}
			}

		};
		NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, true);
		customNotificationObserver = new Observer<CustomNotification>() {

			@Override
			public void onEvent(CustomNotification notification)
			{
				// The content is JSON with an integer type, and a missing type reads as 0, which
				// matches no branch. Unparseable content, or a missing data object in a block
				// message, throws and is swallowed by the empty catch.
				String content = notification.getContent();
				LogUtil.log("CustomNotification", content);
				try
				{
					JSONObject obj = new JSONObject(content);
					int type = obj.optInt("type");
					if (type == 1)
					{
						 // Block flags live in a preference file for each logged-in account, keyed
						 // by the sender's account.
						 String PREF_FILE_NAME = (new StringBuilder()).append("sp_block_file_name").append(AccountManager.getAccount()).toString();
						BlockCustomNotificationMessage tmp = JsonUtil.fromJson(content, com.obvolio.radar.tv.bean.im.BlockCustomNotificationMessage.class);
						boolean isBlocked = PrefsUtil.getBoolean(App.getAppContext(), PREF_FILE_NAME, notification.getFromAccount(), false);
						boolean result = tmp.getData().isBlock();
						// Writes only when the stored flag differs from the new one. With stored
						// false and isBlock true, false == !true holds, so true is written; with
						// stored true and isBlock true, true == false fails, so nothing is
						// written.
						if (isBlocked == !result)
							PrefsUtil.putBoolean(App.getAppContext(), PREF_FILE_NAME, notification.getFromAccount(), result);
						
					} else
					if (type == 100)
					{
						// Type 100 needs both a non-empty msg and a non-empty tid; the tid is used
						// as a team session id.
						String title = obj.optString("msg");
						String sessionId = obj.optString("tid");
						if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(sessionId))
						{
							// The local notice neither counts as unread nor pushes. It is stored
							// with empty text and a LocalNotifyAttachment holding the title, at
							// the notification's time.
							CustomMessageConfig config = new CustomMessageConfig();
							config.enableUnreadCount = false;
							config.enablePush = false;
							 IMMessage localMessage = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.Team, "", new LocalNotifyAttachment(title), config);
							NIMClient.getService(MsgService.class).saveMessageToLocalEx(localMessage, true, notification.getTime());
						
						}
					}
				} catch(Exception e)
				{
				}
			}

		};

		NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
		teamListener = new TeamManager.TeamListener() {

			@Override
			public void onTeamRemoved(Team team)
			{
				// Deleting the recent contact and the chat history waits two seconds; with no
				// scheduler given, the RxJava timer fires on its default computation scheduler.
				Observable.timer(2L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {

					@Override
					public void call(Long aLong)
					{
						NIMClient.getService(MsgService.class).deleteRecentContact2(team.getId(), SessionTypeEnum.Team);
						NIMClient.getService(MsgService.class).clearChattingHistory(team.getId(), SessionTypeEnum.Team);
					}

				});
			}

			@Override
			public void onTeamsUpdated(List<Team> list)
			{
			}

		};
		TeamManager.getInstance().registerTeamListener(teamListener);
		contactListener = new ContactManager.ContactListener() {

			// Sends an unfriend hint through ImUtil for each account in the deleted list.
			@Override
			public void onFriendsDeleted(List<String> list)
			{
				for (Iterator iterator = list.iterator(); iterator.hasNext(); )
				{
					String s = (String)iterator.next();
					ImUtil.sendUnfriendHint(s);
				}
			}

			@Override
			public void onBlacklistRemoved(List<String> list)
			{
			}

			@Override
			public void onFriendsAdded(List<String> list)
			{
			}

			@Override
			public void onBlacklistAdded(List<String> list)
			{
			}
		};
		// true registers the listener; onDestroy passes false to the same method to unregister it.
		ContactManager.getInstance().registerContactListener(contactListener, true);
		// event_load_system_message triggers the same conversation pull the timer runs, outside
		// its schedule.
		loadSystemMessageObservable = SubscriptionHub.getInstance().observe("event_load_system_message");
		loadSystemMessageObservable.subscribe(new Action1() {

			@Override
			public void call(Object event)
			{
				pullConversations();
			}

		});
		startPeriodicTask();
		flowApiManager = new FlowApiManager();
		flowNoticeManager = new FlowNoticeDao();
		observeNewNotification();
		observeRevokeMessages();
		LogUtil.log("debug_log", (new StringBuilder()).append("IMService -->\u5B9A\u4F4D onCreate() ").toString());
		observeEvents();
		initLocation();
		redDotThread = new HandlerThread("redDot");
		redDotThread.start();
		initRedDotHandler();
		recentContactObserver = new Observer<List<RecentContact>>() {

			@Override
			public void onEvent(List<RecentContact> recentContacts)
			{
				// Both handlers look only at the first recent contact of each update.
				handleMentions(recentContacts);
				markSelfSentContacts(recentContacts);
			}

		};
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
	}

	/**
	 * Undoes onCreate. The static observables are set to null after unsubscribing, so
	 * observeEvents subscribes again on the next onCreate, which also builds a new red-dot thread
	 * and handler.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
		NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, false);
		NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
		TeamManager.getInstance().unregisterTeamListener(teamListener);
		ContactManager.getInstance().registerContactListener(contactListener, false);
		SubscriptionHub.getInstance().unsubscribe("event_load_system_message", loadSystemMessageObservable);
		SubscriptionHub.getInstance().unsubscribe("event_flow_red_dot", redDotObservable);
		redDotObservable = null;
		SubscriptionHub.getInstance().unsubscribe("event_flow_has_new_notification", newNotificationObservable);
		cancelTimers();
		NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeObserver, false);
		publishStopLocationEvent();
		LogUtil.log("debug_log", (new StringBuilder()).append("IMService --> \u5B9A\u4F4D onDestroy()").toString());
		// quit discards queued messages, so the red-dot loop ends even if no stop event arrived.
		redDotThread.quit();
		redDotThread = null;
		if (recentContactObserver != null)
		{
			NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
			recentContactObserver = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		LogUtil.log("debug_log", (new StringBuilder()).append("IMService -->\u5B9A\u4F4D onStartCommand() ").toString());
		// A start request only logs; all setup happens in onCreate, which runs once per service
		// instance.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public void startPeriodicTask()
	{
		// 0x493e0 is 300000 ms, so the conversation pull repeats every five minutes after a first
		// run 3 seconds in.
		startTimer(0x493e0L);
	}

	/**
	 * Returns true only for a cached team whose notify type is Mute. An uncached team starts a
	 * query whose result is not used here, so for this call the team counts as not muted.
	 */
	private boolean isTeamMuted(String sessionId)
	{
		Team team = TeamManager.getInstance().getTeam(sessionId);
		if (team != null)
			return team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute;
		// not cached yet: request it and treat the team as not muted for now
		TeamManager.getInstance().queryTeam(sessionId, new RequestCallback2<Team>() {

			@Override
			public void onResult(boolean succ, Team data)
			{
			}

		});
		return false;
	}

	private void handleIncomingMessages(List<IMMessage> message)
	{
		// Nothing is notified while ImUtil.chattingAccount is "all", for message types 7 and 5 as
		// reported by MessageTypes, or for messages from the account root.
		if (message != null && message.size() > 0)
		{
			IMMessage imMessage = message.get(message.size() - 1);
			if (!"all".equals(ImUtil.chattingAccount) && MessageTypes.getMessageType(imMessage) != 7 && MessageTypes.getMessageType(imMessage) != 5 && !"root".equals(imMessage.getFromAccount()))
			{
				CustomMessageConfig config = imMessage.getConfig();
				// A message built with push disabled raises no notification.
				if (config != null && !config.enablePush)
					return;
				// The user's own messages are skipped unless they carry a revoke attachment; those
				// notices later go out without alert because showMessageNotification clears
				// withAlert for them.
				if (imMessage.getFromAccount().equals(AccountManager.getAccount()) && !(imMessage.getAttachment() instanceof RevokeMessageAttachment))
					return;
				// P2P messages follow the SDK's notify setting for that friend, and team messages
				// follow isTeamMuted.
				if (imMessage.getSessionType() == SessionTypeEnum.P2P ? NIMClient.getService(FriendService.class).isNeedMessageNotify(imMessage.getSessionId()) : !isTeamMuted(imMessage.getSessionId()))
				{
					// the chat is open: vibrate instead of notifying
					if (imMessage.getSessionId().equals(ImUtil.chattingAccount) && ImUtil.chattingSessionType == imMessage.getSessionType())
					{
						((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] {
							100L, 400L, 100L, 400L
						}, -1);
						// After the vibration above (wait 100 ms, vibrate 400 ms, twice, played
						// once because of -1), returning here posts no notification for the chat
						// that is open.
						return;
					}
					// A P2P notification gets its name and avatar through notifyWithAvatar; a team
					// notification uses the team name and bitmap delivered by TeamAvatarCache.
					if (imMessage.getSessionType() == SessionTypeEnum.P2P)
						notifyWithAvatar(this, imMessage);
					else
					if (imMessage.getSessionType() == SessionTypeEnum.Team)
						TeamAvatarCache.getInstance().loadTeamAvatar(imMessage.getSessionId(), new com.obvolio.radar.tv.util.im.TeamAvatarCache.AvatarLoadCallback() {

							@Override
							public void onAvatarLoaded(String teamId, String teamName, Bitmap bitmap)
							{
								showMessageNotification(IMService.this, imMessage, teamName, bitmap);
							}

						});
				}
			}
			LogUtil.log("fdassdf", "recv msg");
		}
	}

	/**
	 * Each startTimer call replaces this pair, and cancelTimers stops only the latest pair.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private Observer<List<IMMessage>> messageObserver;
	private Observer<SystemMessage> systemMessageObserver;
	private Observer<CustomNotification> customNotificationObserver;
	private Observer<RevokeMsgNotification> revokeObserver;
	private com.obvolio.radar.tv.presenter.session.im.TeamManager.TeamListener teamListener;
	private com.obvolio.radar.tv.presenter.session.im.ContactManager.ContactListener contactListener;
	private Observable<Object> loadSystemMessageObservable;
	/**
	 * Created in onCreate; requestRedDot and fetchFlowNotices need it to be non-null.
	 */
	private FlowApiManager flowApiManager;
	/**
	 * Fetched lazily by queryFlowRecords and kept for later lookups.
	 */
	private Dao<FlowPostTable, Integer> flowDao;
	private FlowNoticeDao flowNoticeManager;
	private Observer<List<RecentContact>> recentContactObserver;
	/**
	 * Static, so one thread and handler are shared by the class. onCreate replaces this thread
	 * with a started one, and onDestroy quits it and sets the field to null.
	 */
	private static HandlerThread redDotThread = new HandlerThread("redDot");
	private static Handler redDotHandler;
	/**
	 * Used only to timestamp the red-dot log lines.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	/**
	 * null means not subscribed: observeEvents checks this before subscribing, and onDestroy
	 * resets both observables.
	 */
	private static Observable<Integer> redDotObservable;
	private static Observable<Integer> stopLocationObservable;
	/**
	 * Static location helpers built by initLocation and kept across service instances:
	 * locationCache holds the LocationPresenter and locationPresenter holds the LocationService.
	 */
	private static LocationPresenter locationCache;
	private static LocationService locationPresenter;
	private Observable newNotificationObservable;

	/**
	 * Each call creates a new Timer and its thread; the first pull runs 3000 ms after scheduling
	 * and then every delay ms, on that Timer thread.
	 */
	private void startTimer(long delay)
	{
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run()
			{
				pullConversations();
			}

		};
		timer.schedule(timerTask, 3000L, delay);
	}

	/**
	 * Returns the id of the first row whose time equals the argument, or an empty string when no
	 * row matches or the query fails; when several rows match, the first one returned is used.
	 */
	private String findNoticeKey(long tipsTime)
	{
		List<FlowPostTable> records = queryFlowRecords(tipsTime);
		if (records != null && records.size() > 0)
		{
			if (records.size() != 1)
				records.size();
			return records.get(0).getId();
		} else
		{
			return "";
		}
	}

	/**
	 * Pulls server conversation summaries only when the NIM client is logged in and a token is
	 * stored; otherwise it returns without a request. It runs on the Timer thread and on
	 * event_load_system_message.
	 */
	public void pullConversations()
	{
		String token = PrefsUtil.getString(this, "token");
		if (NIMClient.getStatus() == StatusCode.LOGINED && !TextUtils.isEmpty(token))
			ObvoLioApi.ApiClient.getService().getConversation("getNewClassesMessage").compose(SuccessCheckTransformer.create()).flatMap(new Func1<ConversationResponse, Observable<List<com.obvolio.radar.tv.bean.im.Message>>>() {

				@Override
				public Observable<List<com.obvolio.radar.tv.bean.im.Message>> call(ConversationResponse conversationResponse)
				{
					// The response data is a map, and only its values are kept, in the map's
					// iteration order, as the message list.
					List ls = new ArrayList();
					java.util.Map.Entry entry;
					for (Iterator iterator = conversationResponse.getData().entrySet().iterator(); iterator.hasNext(); ls.add(entry.getValue()))
						entry = (java.util.Map.Entry)iterator.next();

					return Observable.just(ls);
				}

			}).compose(SchedulerTransformer.create()).subscribe(new DefaultSubscriber<List<com.obvolio.radar.tv.bean.im.Message>>() {

				@Override
				public void onNext(List<com.obvolio.radar.tv.bean.im.Message> messages)
				{
					boolean hasUnread = false;
					Iterator iterator = messages.iterator();
					do
					{
						if (!iterator.hasNext())
							break;
						com.obvolio.radar.tv.bean.im.Message message = (com.obvolio.radar.tv.bean.im.Message)iterator.next();
						// A message with unread n adds n identical local text messages to the
						// system session for its type; an unread count of 0 or less adds nothing.
						if (message.getUnread() > 0)
						{
							// one local text message per unread server message
							for (int i = 0; i < message.getUnread(); i++)
							{
								IMMessage tipMsg = MessageBuilder.createTextMessage(SessionIds.systemSessionId(message.getType()), SessionTypeEnum.P2P, message.getContent());
								// send_time is read as seconds and scaled to milliseconds, so
								// "1500" becomes 1500000.
								NIMClient.getService(MsgService.class).saveMessageToLocalEx(tipMsg, false, Long.parseLong(message.getSend_time()) * 1000L).setCallback(new RequestCallback<Void>() {

									@Override
									public void onSuccess(Void void1)
									{
									}

									@Override
									public void onFailed(int code)
									{
										LogUtil.log("getSystemMessages", (new StringBuilder()).append("save fail ").append(code).toString());
									}

									@Override
									public void onException(Throwable throwable)
									{
									}

								});
							}

							hasUnread = true;
						}
					} while (true);
					// Posts the reload event once per pull, and only when at least one message had
					// unread items; the local saves may still be running when it is posted.
					if (hasUnread)
						SubscriptionHub.getInstance().post("reload_recent_contact", null);
				}

			});
	}

	/**
	 * Marks the first recent contact with self_send when it is a P2P chat with a non-friend, its
	 * latest message was sent by the current user and MessageTypes shows that message in the list.
	 * The flag is written only when absent or false, so later updates for an already-marked
	 * contact neither call updateRecent nor post the event.
	 */
	public void markSelfSentContacts(List<RecentContact> recentContacts)
	{
		if (recentContacts != null && recentContacts.size() > 0)
		{
			RecentContact recentContact = recentContacts.get(0);
			if (recentContact.getSessionType() == SessionTypeEnum.P2P && AccountManager.getAccount().equals(recentContact.getFromAccount()) && !ContactManager.getInstance().isFriend(recentContact.getContactId()))
			{
				List uuid = new ArrayList(1);
				uuid.add(recentContact.getRecentMessageId());
				// The latest message is looked up by uuid with the SDK's blocking query; an empty
				// result leaves the contact unchanged.
				List messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuid);
				if (messages != null && messages.size() > 0)
				{
					IMMessage message = (IMMessage)messages.get(0);
					if (MessageTypes.isShownInList(message))
					{
						Object extension = recentContact.getExtension();
						boolean needUpdate;
						if (extension == null)
						{
							// A null extension gets a new map; an existing map is changed in place
							// and then passed back through setExtension.
							extension = new HashMap();
							needUpdate = true;
						} else
						{
							Object mention = ((Map)extension).get("self_send");
							if (mention == null || !((Boolean)mention).booleanValue())
							{
								needUpdate = true;
							} else
							{
								needUpdate = false;
							}
						}
						if (needUpdate)
						{
							((Map)extension).put("self_send", Boolean.valueOf(true));
							recentContact.setExtension((Map<String, Object>)extension);
							NIMClient.getService(MsgService.class).updateRecent(recentContact);
							SubscriptionHub.getInstance().post("event_recent_contact_update_by_friend_or_bling", null);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the P2P notification in two stages: the supplier finds the display name and a rounded
	 * avatar, and the subscriber posts the notification. The name comes from the cached user info,
	 * else from a fetch, else the raw session id; the avatar belongs to the message's sender.
	 */
	private void notifyWithAvatar(final Context context, final IMMessage message)
	{
		RxHelper.fromSupplier(new RxHelper.Supplier<NotificationPayload>() {

			@Override
			public NotificationPayload get()
				throws Exception
			{
				NotificationPayload payload = new NotificationPayload();
				NimUserInfo friend = UserInfoCache.getInstance().getUserInfo(message.getSessionId());
				if (friend == null)
					friend = UserInfoCache.getInstance().fetchUserInfo(message.getSessionId());
				String sessionName = friend != null ? UserInfoCache.getInstance().getDisplayName(friend) : message.getSessionId();
				Bitmap bitmap;
				try
				{
					String url = UserInfoCache.getInstance().getAvatarUrl(message.getFromAccount());
					// The Glide request caches the source image on disk and center-crops the
					// bitmap, then rounds its corners.
					com.bumptech.glide.BitmapTypeRequest<String> request = com.bumptech.glide.Glide.with(context).load(url).asBitmap();

					request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
					request.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {
						new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new RoundedCornersTransformation2(context)
					});
					// Integer.MIN_VALUE for both sizes asks Glide for the original size. get()
					// blocks until the bitmap is ready, and any exception falls back to the
					// default avatar drawable.
					bitmap = request.into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
				} catch(Exception e)
				{
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.message_user_avatar_default);
				}
				payload.avatar = bitmap;
				payload.sessionName = sessionName;
				return payload;
			}

		}).compose(SchedulerTransformer.create()).subscribe(new DefaultSubscriber<NotificationPayload>() {

			@Override
			public void onNext(NotificationPayload payload)
			{
				showMessageNotification(context, message, payload.sessionName, payload.avatar);
			}

			// If the supplier itself fails, the notification still goes out, with the session id
			// as its title and the default avatar.
			@Override
			public void onError(Throwable e)
			{
				super.onError(e);
				showMessageNotification(context, message, message.getSessionId(), BitmapFactory.decodeResource(context.getResources(), R.drawable.message_user_avatar_default));
			}

		});
	}

	/**
	 * Builds the text from the unread count kept by ActivityStateManager, adding one for the new
	 * message. A stored count of 2 becomes 3, so a team message reads "[3 messages]Name: summary";
	 * a P2P count of 0 becomes 1 and shows only the summary. A negative stored count is treated as
	 * none and becomes 1.
	 */
	private void showMessageNotification(Context ctx, IMMessage imMessage, String sessionName, Bitmap bitmap)
	{
		String notice;
		int notificationId;
		
		int unreadNumber = ActivityStateManager.getInstance().getUnreadCount(imMessage.getSessionId(), imMessage.getSessionType());
		if (unreadNumber < 0)
			unreadNumber = 1;
		else
			unreadNumber++;
		// Team messages always name the sender; P2P messages name the sender only when more than
		// one message is unread.
		if (imMessage.getSessionType() == SessionTypeEnum.Team)
			notice = (new StringBuilder()).append(UserInfoCache.getInstance().getUserDisplayName(imMessage.getFromAccount())).append(": ").append(MessageSummary.summarize(imMessage)).toString();
		else
		if (unreadNumber > 1)
			notice = (new StringBuilder()).append(UserInfoCache.getInstance().getUserDisplayName(imMessage.getFromAccount())).append(": ").append(MessageSummary.summarize(imMessage)).toString();
		else
			notice = MessageSummary.summarize(imMessage);
		if (unreadNumber > 1)
			notice = (new StringBuilder()).append("[").append(unreadNumber).append(" messages]").append(notice).toString();
		// The session id's hash is both the notification id and the pending-intent request code,
		// so a new message in that session replaces its earlier notification.
		notificationId = imMessage.getSessionId().hashCode();
		// getActivities opens MainActivity with the chat activity on top of it, so pressing back
		// in the chat returns to the main screen.
		Intent intents[] = {
			Intent.makeMainActivity(new ComponentName(ctx, MainActivity.class)), ImUtil.buildChatIntent(ctx, imMessage.getSessionId(), imMessage.getSessionType().getValue(), ImUtil.routeChat)
		};
		// Revoke notices update the notification without sound, vibration or a priority change.
		boolean withAlert = !(imMessage.getAttachment() instanceof RevokeMessageAttachment);
		buildNotification(ctx, sessionName, notice, bitmap, notificationId, intents, imMessage.getTime(), withAlert);
	}

	/**
	 * Returns the rows whose time column equals the value, or null when the DAO cannot be obtained
	 * or the query throws; findNoticeKey treats null like an empty list.
	 */
	private List<FlowPostTable> queryFlowRecords(long time)
	{
		
		try
		{
			if (flowDao == null)
				flowDao = FlowDbHelper.getInstance(App.getAppContext()).getDao(FlowPostTable.class);
			if (flowDao != null)
				return flowDao.queryForEq("time", Long.valueOf(time));
		} catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * Posts through NotificationManager under notificationID, which replaces any notification
	 * already shown with that id; a tap opens the given intent stack and dismisses the
	 * notification.
	 */
	private void buildNotification(Context context, String title, String notice, Bitmap avatar, final int notificationID, Intent intents[], long time,
			boolean withAlert)
	{
		
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentTitle(title);
		builder.setContentText(notice);
		builder.setSmallIcon(R.drawable.status_bar_small_logo);
		// With the session hash as the request code and FLAG_UPDATE_CURRENT, a newer message
		// replaces the extras of that session's pending intent.
		builder.setContentIntent(PendingIntent.getActivities(context, notificationID, intents, PendingIntent.FLAG_UPDATE_CURRENT));
		
		builder.setLargeIcon(avatar);
		builder.setWhen(time);
		
		// setShowWhen exists only from API 17, so older devices skip it.
		if (android.os.Build.VERSION.SDK_INT >= 17)
			builder.setShowWhen(true);
		
		builder.setAutoCancel(true);
		int defaults;
		// With an alert, an app in the background gets sound, vibration and maximum priority,
		// while an app in the foreground gets vibration only, at low priority; without an alert no
		// defaults or priority are set.
		if (withAlert)
		{
			boolean isInBackground = ProcessUtil.getInstance().isInBackground();
			int priority;
			if (isInBackground)
			{
				defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				priority = Notification.PRIORITY_MAX;
			} else
			{
				defaults = Notification.DEFAULT_VIBRATE;
				priority = Notification.PRIORITY_LOW;
			}
			builder.setDefaults(defaults);
			builder.setPriority(priority);
		}
		
		Notification n = builder.getNotification();
		NotificationManager man = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		man.notify(notificationID, n); 
	}

	/**
	 * Adds or removes a listener in the static list that the revoke observer reads. Adding the
	 * same listener twice makes it run twice per recall, and each remove takes out one occurrence.
	 */
	public static void updateRevokeListener(boolean add, RevokeListener revokeListener)
	{
		if (add)
		{
			revokeListeners.add(revokeListener);
			return;
		} else
		{
			revokeListeners.remove(revokeListener);
			return;
		}
	}

	/**
	 * Shared by every service instance and kept after onDestroy, so callers have to remove their
	 * own listeners.
	 */
	private static List<RevokeListener> revokeListeners = new ArrayList();

	/**
	 * The lock on the service covers only starting the notice request; responses arrive later and
	 * can start further pages.
	 */
	private void loadMoreFlowNotices(long tipsTime)
	{
		synchronized (this) {
			fetchFlowNotices("" + tipsTime);
		}
		return;
	}

	/**
	 * Requests one page of feed notices from the given time. The type sent is "1" once the
	 * flow_notice_first_pull_ flag for this uid is true and "2" before that; the flag is set after
	 * a short page.
	 */
	private void fetchFlowNotices(final String time)
	{
		final String uid = PrefsUtil.getString(App.getAppContext(), "uid");
		String type;
		if (PrefsUtil.getBoolean(App.getAppContext(), (new StringBuilder()).append("flow_notice_first_pull_").append(uid).toString()))
			type = "1";
		else
			type = "2";
		LogUtil.log("debug_log", (new StringBuilder()).append("IMService \u62C9\u53D6\u66F4\u591A\u6570\u636E-->").append(" type = ").append(type).append(" time = ").append(time).toString());
		flowApiManager.getNotice(time, type).map(new Func1<BaseGsonResponse<FlowNoticeResponse>, FlowNoticeResponse>() {

			@Override
			public FlowNoticeResponse call(BaseGsonResponse<FlowNoticeResponse> noticeResponse)
			{
				// The map step stores the page before the subscriber sees it. A stored last read
				// time is kept once it is non-zero; while it is 0, the server's value is adopted
				// and saved.
				FlowNoticeResponse response = noticeResponse.getData();
				List<FlowNotice> notices = response.getNotices();
				long lastReadTime = PrefsUtil.getLong(App.getAppContext(), (new StringBuilder()).append("flow_notice_last_read_time_").append(uid).toString());
				
				if (lastReadTime == 0L)
					lastReadTime = response.getLastReadTime();
				
				LogUtil.log("debug_log", (new StringBuilder()).append("IMService-->\u6709\u65B0\u6570\u636E size = ").append(notices != null ? notices.size() : 0).append(" lastReadTime = ").append(lastReadTime).toString());
				PrefsUtil.putLong(App.getAppContext(), (new StringBuilder()).append("flow_notice_last_read_time_").append(uid).toString(), lastReadTime);
				flowNoticeManager.saveNotices(notices, uid, lastReadTime);
				return response;
			}

		}).compose(SchedulerTransformer.create()).subscribe(new DefaultSubscriber<FlowNoticeResponse>() {

			@Override
			public void onNext(FlowNoticeResponse response)
			{
				 // An empty or missing page ends paging without setting the first-pull flag or
				 // posting the loaded event.
				 if (response.getNotices() == null || response.getNotices().size() <= 0) {
					 return;
				 }
				// tipsTime keeps the stored newest time from before this page, and the write below
				// does not change this local, so the comparison further down still uses the old
				// value.
				long tipsTime = PrefsUtil.getLong(App.getAppContext(), (new StringBuilder()).append("flow_notice_max_time_").append(uid).toString());
				// pickNoticeTime with 1 picks the later of the first and last notice times, so the
				// stored newest time only moves forward.
				long time = pickNoticeTime(1, response.getNotices());
				if (time > tipsTime)
					PrefsUtil.putLong(App.getAppContext(), (new StringBuilder()).append("flow_notice_max_time_").append(uid).toString(), time);
				boolean isFirstPull = PrefsUtil.getBoolean(App.getAppContext(), (new StringBuilder()).append("flow_notice_first_pull_").append(uid).toString());
				// a full page of 20 means more notices may be waiting
				if (response.getNotices() != null && response.getNotices().size() >= 20)
				{
					// After the first pull, paging continues from this page's newest time only
					// when it is past the old stored time; before it, paging continues from the
					// page's oldest time. For a full page with times 900 to 700 and a stored 800,
					// that is 900 after the first pull, else 700.
					if (isFirstPull)
					{
						if (time > tipsTime)
							loadMoreFlowNotices(time);
					} else
					{
						loadMoreFlowNotices(pickNoticeTime(0, response.getNotices()));
					}
				} else
				{
					// A short page of fewer than 20 marks the first pull done and tells listeners
					// that new notices are loaded.
					PrefsUtil.putBoolean(App.getAppContext(), (new StringBuilder()).append("flow_notice_first_pull_").append(uid).toString(), true);
					SubscriptionHub.getInstance().post("event_flow_new_notification_loaded", Boolean.valueOf(true));
				}
			}

			@Override
			public void onError(Throwable e)
			{
				super.onError(e);
			}

		});
	}

	// type 1 picks the later of the first and last notice times, otherwise the earlier
	private long pickNoticeTime(int type, List<FlowNotice> mNotices)
	{
		// Only the first and last notices are compared, not those between them, and a null or
		// empty list yields 0 for either type. With 500 first and 300 last, type 1 returns 500 and
		// any other type returns 300.
		long time = 0L;
		long timeoff = 0L;
		if (mNotices != null && mNotices.size() > 0)
		{
			time = mNotices.get(0).getTime();
			timeoff = mNotices.get(mNotices.size() - 1).getTime();
		}
		if (type == 1)
		{
			if (time >= timeoff)
				return time;
			else
				return timeoff;
		}
		if (time >= timeoff)
			return timeoff;
		else
			return time;
	}

	/**
	 * Marks the first recent contact as mentioned when its latest message is a team message
	 * outside the open chat, no chat is set to "all", and the remote extension's mention entry
	 * lists the current account or kAllGroupMembersIdentifier. The flag goes into the contact's
	 * local extension, is saved with updateRecent and is posted as a one-item list on
	 * event_recent_contact_update.
	 */
	public void handleMentions(List<RecentContact> recentContacts)
	{
		
		if (recentContacts != null && recentContacts.size() > 0)
			{
				RecentContact first = recentContacts.get(0);
				List uuid = new ArrayList(1);
				 uuid.add(first.getRecentMessageId());
				List messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuid);
				if (messages != null && messages.size() > 0)
				{
					IMMessage imMessage = (IMMessage)messages.get(0);
					if (!"all".equals(ImUtil.chattingAccount) && !imMessage.getSessionId().equals(ImUtil.chattingAccount)
							&& imMessage.getSessionType() == SessionTypeEnum.Team && imMessage.getRemoteExtension() != null
							&& imMessage.getRemoteExtension().containsKey("mention"))
					{
						// The mention value is cast to a List, and its entries are compared with
						// account strings.
						List mentions = (List)imMessage.getRemoteExtension().get("mention");
						// The contact must belong to the message's own session, so the flag is set
						// only on that conversation's row.
						if ((mentions.contains(AccountManager.getAccount()) || mentions.contains("kAllGroupMembersIdentifier"))
								&& first.getContactId().equals(imMessage.getSessionId()))
						{
							Map extension = first.getExtension();
							if (extension == null)
								extension = new HashMap();
							extension.put("mention", Boolean.valueOf(true));
							first.setExtension(extension);
							NIMClient.getService(MsgService.class).updateRecent(first);
							List updated = new ArrayList(1);
							updated.add(first);
							SubscriptionHub.getInstance().post("event_recent_contact_update", updated);
							// muted teams still notify when the user is mentioned
							if (isTeamMuted(imMessage.getSessionId()))
								TeamAvatarCache.getInstance().loadTeamAvatar(imMessage.getSessionId(), new com.obvolio.radar.tv.util.im.TeamAvatarCache.AvatarLoadCallback() {

									@Override
									public void onAvatarLoaded(String teamId, String teamName, Bitmap bitmap)
									{
										showMessageNotification(IMService.this, imMessage, teamName, bitmap);
									}

								});
						}
					}
				}
			
		}
	}
	
	/**
	 * Implemented by callers of updateRevokeListener; it receives the recalled message first, then
	 * the message returned by ImUtil.saveRecallMessage.
	 */
	public static interface RevokeListener
	{

		public abstract void onMessageRevoked(IMMessage imMessage, IMMessage imMessage1);
	}

	/**
	 * Carries the resolved name and avatar from the supplier in notifyWithAvatar to its
	 * subscriber.
	 */
	private static class NotificationPayload
	{

		Bitmap avatar;
		String sessionName;

	}

}
