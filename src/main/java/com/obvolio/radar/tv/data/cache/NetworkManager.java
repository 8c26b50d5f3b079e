/*
 * Builds and sends the app's backend HTTP requests as static calls, choosing the server addresses
 * once when the class loads. Most methods follow one pattern: fill a request-parameter object,
 * turn it into a query string, log it, then post it as a form through HttpUploader. Two private
 * helpers decide whether a post goes out: postToBaseUrl always sends, while postWithToken and
 * postSyncWithToken send only when a non-empty "token" is saved in preferences. Purchase calls go
 * to ApiUrls addresses, log reports to logUrl and file uploads to uploadUrl instead of baseUrl.
 * The unfollow path also updates the local follow relation and posts an Unfollow bus message after
 * a successful response.
 */
package com.obvolio.radar.tv.data.cache;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.config.FeatureFlags;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.Unfollow;
import com.obvolio.radar.tv.flow.cache.FlowPostRepository;
import com.obvolio.radar.tv.api.request.BannerClickParam;
import com.obvolio.radar.tv.api.request.CheckTokenParams;
import com.obvolio.radar.tv.api.request.ChooseSdkParam;
import com.obvolio.radar.tv.api.request.CoinsParam;
import com.obvolio.radar.tv.api.request.ConsumeParam;
import com.obvolio.radar.tv.api.request.DictProductParams;
import com.obvolio.radar.tv.api.request.DiscoverParam;
import com.obvolio.radar.tv.api.request.EndPushStreamParam;
import com.obvolio.radar.tv.api.request.FansParam;
import com.obvolio.radar.tv.api.request.FeedbackParam;
import com.obvolio.radar.tv.api.request.FollowListParam;
import com.obvolio.radar.tv.api.request.FollowParam;
import com.obvolio.radar.tv.api.request.FollowParams;
import com.obvolio.radar.tv.api.request.FreeGiftCheckParam;
import com.obvolio.radar.tv.api.request.GiftDictParam;
import com.obvolio.radar.tv.api.request.GiftDictUserParam;
import com.obvolio.radar.tv.api.request.GoLiveParams;
import com.obvolio.radar.tv.api.request.HostInfoByIdParam;
import com.obvolio.radar.tv.api.request.HostInfoParam;
import com.obvolio.radar.tv.api.request.ImRoomIdParams;
import com.obvolio.radar.tv.api.request.ImTokenParams;
import com.obvolio.radar.tv.api.request.LikeParam;
import com.obvolio.radar.tv.api.request.LogReportParam;
import com.obvolio.radar.tv.api.request.PlatformLoginParam;
import com.obvolio.radar.tv.api.request.PlatformRegisterParam;
import com.obvolio.radar.tv.api.request.RankParam;
import com.obvolio.radar.tv.api.request.RechargeRecordParam;
import com.obvolio.radar.tv.api.request.RecentlyWatchedParam;
import com.obvolio.radar.tv.api.request.ReportParam;
import com.obvolio.radar.tv.api.request.RequestParams;
import com.obvolio.radar.tv.api.request.RoomOnlineParams;
import com.obvolio.radar.tv.api.request.RoomOnlineReportParam;
import com.obvolio.radar.tv.api.request.RoomRankParam;
import com.obvolio.radar.tv.api.request.RoomSearchParam;
import com.obvolio.radar.tv.api.request.SendGiftParam;
import com.obvolio.radar.tv.api.request.SendPwdEmailParam;
import com.obvolio.radar.tv.api.request.SensitiveWordParam;
import com.obvolio.radar.tv.api.request.SetDeviceTokenParam;
import com.obvolio.radar.tv.api.request.SetRoomRoleParam;
import com.obvolio.radar.tv.api.request.SpeUserParams;
import com.obvolio.radar.tv.api.request.SwitchParam;
import com.obvolio.radar.tv.api.request.UpdateCheckParam;
import com.obvolio.radar.tv.api.request.UpdateUserParam;
import com.obvolio.radar.tv.api.request.UserInfoParams;
import com.obvolio.radar.tv.api.request.WatchParams;
import com.obvolio.radar.tv.network.upload.HttpUploader;
import com.obvolio.radar.tv.service.purchase.url.ApiUrls;
import com.obvolio.radar.tv.service.purchase.IabSuccessInfo;
import com.obvolio.radar.tv.service.purchase.params.OrderRequestParams;
import com.obvolio.radar.tv.service.purchase.params.ProductRequestParams;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Holds no instance state; all shared state is the three static URL fields, which every request
 * reads at the moment it is sent.
 */
public class NetworkManager {

	/**
	 * Target of every post except purchase, log-report and upload calls; set by the static
	 * initializer and again by initUrls, so a reassignment affects every request made after it.
	 */
	public static String baseUrl;

	/**
	 * Read only by uploadToUrl; both branches of the URL selection assign it the same value.
	 */
	public static String uploadUrl;

	// 上报发送log的url
	public static String logUrl;

	// 初始化 baseurl等
	static {
		// Picks one of three URL sets from two flags, with enableLogging checked first: for
		// example enableLogging false and enableUpload true selects the preview base and log hosts
		// with Adjust tracking enabled, while both flags false selects the production hosts.
		if (FeatureFlags.enableLogging) {
			// 测试服地址
			baseUrl = "http://user.test.streamapp.example/";
			uploadUrl = "https://tools.streamapp.example/upload/";
			logUrl = "http://log.test.streamapp.example/";
			// Turns Adjust SDK tracking off while the test hosts are in use; the other two
			// branches turn it on.
			com.adjust.sdk.Adjust.setEnabled(false);
		} else {
			// 正式地址
			if (FeatureFlags.enableUpload) {
				// 预览地址
				baseUrl = "https://user.preview.streamapp.example/";
				logUrl = "https://log.preview.streamapp.example/";
				com.adjust.sdk.Adjust.setEnabled(true);
			} else {
				baseUrl = "https://user.streamapp.example/";
				logUrl = "https://log.streamapp.example/";
				com.adjust.sdk.Adjust.setEnabled(true);
			}
			// Assigned after the inner if/else so both non-test branches share one upload host.
			uploadUrl = "https://tools.streamapp.example/upload/";
		}
	}

	/**
	 * 以String参数形式post请求
	 */
	public static void postParams(RequestParams params, Callback callback) {
		// Sends the prepared parameters straight to baseUrl with no saved-token check, unlike most
		// named request methods.
		HttpUploader.postFormAsync(baseUrl, params.toQueryString(), callback);
	}

	/**
	 * A store purchase to verify goes to the payment response URL (postIabSuccess).
	 */
	public static void postParams(IabSuccessInfo info, Callback callback) {
		// Delegates to postIabSuccess, so the purchase data goes to ApiUrls.responseUrl, not
		// baseUrl.
		postIabSuccess(info, callback);
	}

	/**
	 * 注册
	 */
	public static void platformRegister(Context context, String email, String password,
			String birthday, String gender, String name, Callback callback) {
		PlatformRegisterParam requestParam = new PlatformRegisterParam(context);
		requestParam.fillPlatformRegister(email, password, birthday, gender, name);
		String params = requestParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->平台注册 platformRegister 请求参数 = " + params);
		// Uses postToBaseUrl because a registering user has no saved token yet; postWithToken
		// would drop the request.
		postToBaseUrl(callback, params, context);
	}

	/**
	 * 请求用户信息
	 */
	public static void queryUserInfo(Context context, String userInfo, int type, Callback callback) {
		UserInfoParams requestParam = new UserInfoParams(context);
		// The int type becomes a string by concatenation, so type 2 is sent as "2".
		requestParam.fillUserInfo(userInfo, "" + type);
		String params = requestParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->查询用户信息  请求参数=" + params);
		// If no token is saved, postWithToken returns without sending and the callback is never
		// invoked, so the caller gets no failure either.
		postWithToken(callback, params, context);
	}

	/**
	 * 关注和取消关注
	 *
	 * @param type unfollow 取消关注
	 */
	public static void followUser(Context context, String type, final String uid, final Callback callback) {
		FollowParam followParam = new FollowParam(context);
		followParam.fillFollowAction(uid, type);
		String params = followParam.toQueryString();
		LogUtil.debug("follow", "NetWorkManager-->关注 请求参数=" + params);
		// Only the exact string "unfollow" gets the wrapping callback; any other type value goes
		// through the plain branch below.
		if ("unfollow".equals(type)) {
			postWithToken(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					callback.onFailure(call, e);
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// Local cleanup runs only for a 2xx response; a non-2xx response still reaches
					// the caller's callback unchanged.
					if (response.isSuccessful()) {
						try {
							// Stores relation 0 for this uid on an IO thread and observes the
							// result on the Android main thread, so the Unfollow message is posted
							// from the main thread.
							FlowPostRepository.saveFlowPostRelation(uid, 0)
							.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
							.subscribe(new DefaultSubscriber<Boolean>() {
								@Override
								public void onNext(Boolean s) {
									// Posted only after the save emits a value, so listeners see
									// the unfollow once the local relation has been written.
									Unfollow unfollow = new Unfollow();
									unfollow.uid = uid;
									MessagePoster.postUnfollowMsg(unfollow);
								}
							});
						} catch (Exception e) {
							// Catches only errors thrown while building and subscribing the chain;
							// errors raised later inside the chain go to DefaultSubscriber's error
							// handling instead.
							LogUtil.error("debug_log", "NetWorkManager,onResponse: unfollow", e);
						}
					}
					// Runs right after subscribing, so the caller's onResponse can fire before the
					// local relation is saved and before the Unfollow message is posted.
					callback.onResponse(call, response);
				}
			}, params, context);
		} else {
			// Follow and other actions pass the caller's callback directly, with no local relation
			// update.
			postWithToken(callback, params, context);
		}
	}

	/**
	 * 我的粉丝
	 */
	public static void getMyFans(Context context, String uid, String page, Callback callback) {
		FansParam requestParam = new FansParam(context);
		requestParam.fillFans(uid, page);
		String params = requestParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->获取我的粉丝 requestParam = " + params);
		postWithToken(callback, params, context);
	}

	/**
	 * 平台登录
	 */
	public static void platformLogin(Context context, String token, String platform, Callback callback) {
		PlatformLoginParam requestParam = new PlatformLoginParam(context);
		requestParam.fillPlatformLogin(token, platform);
		String params = requestParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->platformLogin param= " + params);
		// Posts to baseUrl directly without the saved-token check, so login works before any token
		// exists; platformLoginAlt reaches the same result through postToBaseUrl.
		HttpUploader.postFormAsync(baseUrl, params, callback);
	}

	/**
	 * 下单
	 */
	public static void placeOrder(Context context, String appName, String productId, Callback callback) {
		ProductRequestParams requestParam = new ProductRequestParams();
		requestParam.fillProductParams(appName, productId);
		String params = requestParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->下单接口请求参数：" + params);
		LogUtil.debug("debug_log", "NetWorkManager--> URL =" + ApiUrls.checkoutUrl);
		// Order placement goes to the purchase service's checkout URL rather than baseUrl, and is
		// sent without the saved-token check.
		HttpUploader.postFormAsync(ApiUrls.checkoutUrl, params, callback);
	}

	/**
	 * 获取星币
	 */
	public static void getUserCoins(Context context, Callback callback) {
		CoinsParam requestParam = new CoinsParam(context);
		requestParam.fillCommon();
		String params = requestParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->获取用户星币 coins requestParam = " + params);
		postWithToken(callback, params, context);
	}

	/**
	 * 根据token登录
	 */
	public static void tokenLogin(Context context, Callback callback) {
		CheckTokenParams checkTokenParams = new CheckTokenParams(context);
		checkTokenParams.fillCheckToken(context);
		String params = checkTokenParams.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->Token登录请求参数：" + params);
		// Needs a token already saved in preferences; with none, nothing is sent and the callback
		// stays silent.
		postWithToken(callback, params, context);
	}

	/**
	 * Repeats the static initializer's URL and Adjust selection, so calling it after the flags
	 * change re-selects the URLs and tracking state from their current values.
	 */
	public static void initUrls() {
		if (FeatureFlags.enableLogging) {
			// 测试服地址
			baseUrl = "http://user.test.streamapp.example/";
			uploadUrl = "https://tools.streamapp.example/upload/";
			logUrl = "http://log.test.streamapp.example/";
			com.adjust.sdk.Adjust.setEnabled(false);
		} else {
			// 正式地址
			if (FeatureFlags.enableUpload) {
				// 预览地址
				baseUrl = "https://user.preview.streamapp.example/";
				logUrl = "https://log.preview.streamapp.example/";
				com.adjust.sdk.Adjust.setEnabled(true);
			} else {
				baseUrl = "https://user.streamapp.example/";
				logUrl = "https://log.streamapp.example/";
				com.adjust.sdk.Adjust.setEnabled(true);
			}
			uploadUrl = "https://tools.streamapp.example/upload/";
		}
	}

	/**
	 * 平台登录
	 */
	public static void platformLoginAlt(Context context, String token, String platform, Callback callback) {
		PlatformLoginParam requestParam = new PlatformLoginParam(context);
		requestParam.fillPlatformLogin(token, platform);
		String params = requestParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->platformLogin param= " + params);
		LogUtil.debug("debug_log", "NetWorkManager-->BASE_URL =" + baseUrl);
		// Goes through postToBaseUrl, so like platformLogin it needs no saved token; it also logs
		// the baseUrl in use.
		postToBaseUrl(callback, params, context);
	}

	public static void endPushStream(Context context, Callback callback) {
		EndPushStreamParam requestParam = new EndPushStreamParam(context);
		requestParam.fillCommon();
		String params = requestParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->endPushStream requestParam=" + params);
		// Gated by the saved token like other live-stream calls; without one the end-of-stream
		// request is not sent.
		postWithToken(callback, params, context);
	}

	/**
	 * 设置房管
	 */
	public static void setRoomRole(Context context, String toRole, String userInfo, String room, Callback callback) {
		SetRoomRoleParam setRoomRole = new SetRoomRoleParam(context);
		setRoomRole.fillSetRoomRole(toRole, userInfo, room);
		String params = setRoomRole.toQueryString();
		LogUtil.debug("setRoomRole", "NetWorkManager-->setRoomRole 请求参数 = " + params);
		postWithToken(callback, params, context);
	}

	/**
	 * 忘记密码
	 */
	public static void sendPwdEmail(Context context, String email, Callback callback) {
		SendPwdEmailParam sendPwdEmailParam = new SendPwdEmailParam(context);
		sendPwdEmailParam.fillSendPwdEmail(email);
		String params = sendPwdEmailParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->sendPwdEmail param= " + params);
		// Sent without a token check, since a user who forgot the password is usually logged out.
		postToBaseUrl(callback, params, context);
	}

	/**
	 * 进入房间
	 *
	 * @param roomId 房间号
	 */
	public static void enterRoom(Context context, String roomId, Callback callback) {
		WatchParams watchParams = new WatchParams(context);
		watchParams.fillWatch(roomId);
		String params = watchParams.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->观众进入房间 = " + params);
		postWithToken(callback, params, context);
	}

	/**
	 * 意见反馈
	 */
	public static void submitFeedback(Context context, String feedback, Callback callback) {
		FeedbackParam feedbackParam = new FeedbackParam(context);
		feedbackParam.fillFeedback(feedback);
		String params = feedbackParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->意见反馈 请求参数：" + params);
		postWithToken(callback, params, context);
	}

	/**
	 * 获取内购商品列表
	 */
	public static void getInAppProducts(Context context, Callback callback) {
		DictProductParams params = new DictProductParams(context);
		params.fillDictProduct();
		String requestParams = params.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->获取内购商品 请求参数：" + requestParams);
		// The product list request is token-gated, so it returns nothing until a login has stored
		// a token.
		postWithToken(callback, requestParams, context);
	}

	/**
	 * 是否关注
	 */
	public static void isFollowing(Context context, String uid, Callback callback) {
		FollowParams followParams = new FollowParams(context);
		followParams.fillFollow(uid);
		String requestParams = followParams.toQueryString();
		LogUtil.debug("follow", "NetWorkManager-->是否关注 请求参数=" + requestParams);
		postWithToken(callback, requestParams, context);
	}

	/**
	 * 举报用户flow评论
	 */
	public static void reportFlowComment(Context context, String type, String uid, String content,
			String dynamicId, String commentId, Callback callback) {
		ReportParam reportParam = new ReportParam(context);
		// The report category is fixed to "5" for flow comments and the six-value fillReport form
		// is used, with commentId placed before content and dynamicId.
		reportParam.fillReport("5", type, uid, commentId, content, dynamicId);
		String params = reportParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->举报用户flow评论 请求参数 = " + params);
		postWithToken(callback, params, context);
	}

	/**
	 * 获取充值记录
	 */
	public static void getRechargeRecords(Context context, String type, Callback callback) {
		RechargeRecordParam recordParam = new RechargeRecordParam(context);
		recordParam.fillRechargeRecord(type);
		String params = recordParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->获取充值记录 请求参数 = " + params);
		postWithToken(callback, params, context);
	}

	/**
	 * 获取IM Token
	 */
	public static void getImToken(Context context, Callback callback) {
		ImTokenParams imTokenParams = new ImTokenParams(context);
		imTokenParams.fillImToken();
		String requestParams = imTokenParams.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->获取IM Token requestParam = " + requestParams);
		postWithToken(callback, requestParams, context);
	}

    /**
     * 查询用户信息，未保存token时不请求
     */
	public static void queryUserInfoIfLoggedIn(Context context, String userInfo, int type,
                                               int momentNumber, Callback callback) {
		UserInfoParams requestParam = new UserInfoParams(context);
        // momentNumber is sent as its decimal string, for example 3 becomes "3"; type is converted
        // the same way.
        requestParam.fillUserInfoWithMoment(userInfo, "" + type, String.valueOf(momentNumber));
		String params = requestParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->查询用户信息  请求参数=" + params);
        // Checks the token before posting and returns without sending or invoking the callback;
        // postWithToken then checks the application-context token again.
        if (TextUtils.isEmpty(PrefsUtil.getString(context, "token"))) {
            return;
        }
		postWithToken(callback, params, context);
	}

	/**
	 * 设置消息推送用设备Token
	 */
	public static void setDeviceToken(Context context, String token, Callback callback) {
		SetDeviceTokenParam setDeviceTokenParam = new SetDeviceTokenParam(context);
		setDeviceTokenParam.fillDeviceToken(token);
		String requestParams = setDeviceTokenParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->设置消息推送用 设备Token = " + requestParams);
		postWithToken(callback, requestParams, context);
	}

	/**
	 * 点赞
	 *
	 * @param finalNum 点赞个数
	 */
	public static void likeHost(Context context, String roomId, int finalNum, Callback callback) {
		LikeParam like = new LikeParam(context);
		// finalNum is the like count passed as an int, so several taps can be reported in one
		// request.
		like.fillLike(roomId, finalNum);
		String params = like.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->like点赞 param = " + params);
		postWithToken(callback, params, context);
	}

	/**
	 * 通过gift字典接口获取
	 */
	public static void getDictGift(Context context, String tab, Callback callback) {
		GiftDictParam giftDict = new GiftDictParam(context);
		giftDict.fillGiftDict(tab);
		String params = giftDict.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->dictGift param= " + params);
		// The gift dictionary is fetched without a token check, so it can load before login.
		postToBaseUrl(callback, params, context);
	}

	/**
	 * 房间搜索
	 */
	public static void searchRooms(Context context, String keyword, String start, String limit,
			Callback callback) {
		RoomSearchParam roomSearchParam = new RoomSearchParam(context);
		roomSearchParam.fillRoomSearch(keyword, start, limit);
		String requestParams = roomSearchParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->房间搜索 请求参数 = " + requestParams);
		postWithToken(callback, requestParams, context);
	}

	/**
	 * 获取主播信息
	 */
	public static void getHostInfo(Context context, Callback callback) {
		HostInfoParam hostInfoParam = new HostInfoParam(context);
		hostInfoParam.fillCommon();
		String requestParams = hostInfoParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->获取主播信息 请求参数=" + requestParams);
		postWithToken(callback, requestParams, context);
	}

	/**
	 * 房间内在线人数
	 */
	public static void getRoomOnlineCount(Context context, String roomId, int num,
			Callback callback) {
		RoomOnlineParams roomOnlineParams = new RoomOnlineParams(context);
		roomOnlineParams.fillRoomOnline(roomId, num);
		String requestParam = roomOnlineParams.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->房间内在线人数 requestParam=" + requestParam);
		postWithToken(callback, requestParam, context);
	}

	/**
	 * 赠送礼物
	 *
	 * @param roomId 房间id
	 * @param num 礼物个数
	 */
	public static void sendGift(Context context, String giftId, String num, String roomId,
			Callback callback) {
		SendGiftParam sendGiftParam = new SendGiftParam(context);
		sendGiftParam.fillSendGift(giftId, num, roomId);
		String params = sendGiftParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->sendGift param= " + params);
		postWithToken(callback, params, context);
	}

	/**
	 * 排行榜
	 */
	public static void getRoomRank(Context context, String pageSize, String period, String rankType,
			String userImg, Callback cb) {
		RankParam rankParam = new RankParam(context);
		rankParam.fillRank(pageSize, period, rankType, userImg);
		String reqParams = rankParam.toQueryString();
		// Logs the period and the current baseUrl alongside the parameters, which shows which
		// server served the ranking.
		LogUtil.debug("debug_log", "NetWorkManager--> period=" + period);
		LogUtil.debug("debug_log", "NetWorkManager-->排行榜  reqeustParam = " + reqParams);
		LogUtil.debug("debug_log", "NetWorkManager-->URL=" + baseUrl);
		postWithToken(cb, reqParams, context);
	}

	// 获取房间id
	public static void getRoomId(Context context, String imRoomId, Callback callback) {
		ImRoomIdParams imRoomIdParams = new ImRoomIdParams(context);
		imRoomIdParams.fillImRoomId(imRoomId);
		String requestParams = imRoomIdParams.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->获取房间id 请求参数 = " + requestParams);
		postWithToken(callback, requestParams, context);
	}

	/**
	 * 举报用户
	 */
	public static void reportUser(Context context, String reportType, String expectation, String toUserId, String targetId, Callback cb) {
		ReportParam reportParam = new ReportParam(context);
		// Uses the four-value fillReport form; reportFlowComment uses the six-value form with its
		// fixed "5" category.
		reportParam.fillReport(reportType, expectation, toUserId, targetId);
		String params = reportParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->举报用户 请求参数 = " + params);
		postWithToken(cb, params, context);
	}

	/**
	 * 开关
	 */
	public static void getSwitch(Context context, Callback cb) {
		SwitchParam param = new SwitchParam(context);
		param.fillCommon();
		String params = param.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->-->get switch 请求参数=" + params);
		postWithToken(cb, params, context);
	}

	/**
	 * 获取用户专属礼物列表
	 */
	public static void getGiftDictForUser(Context context, String id, String type, Callback callback) {
		GiftDictUserParam giftDictUserParam = new GiftDictUserParam(context);
		// Unlike the other fill methods, this one also receives the context, and the request goes
		// out without a token check.
		giftDictUserParam.fillGiftDictUser(context, id, type);
		String params = giftDictUserParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->dictGift param= " + params);
		postToBaseUrl(callback, params, context);
	}

	/**
	 * 房间内排行榜
	 */
	public static void getRoomInnerRank(Context context, String roomId, String type,
			String shortTerm, Callback callback) {
		RoomRankParam roomRankParam = new RoomRankParam(context);
		roomRankParam.fillRoomInnerRank(roomId, type, shortTerm);
		String params = roomRankParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->房间内排行榜reqeustParam = " + params);
		postWithToken(callback, params, context);
	}

    // 举报用户，举报类型固定为 "4"
    public static void reportUserDefault(Context context, String expectation, String targetUserId, String type, Callback callback) {
        // Passes a fixed report type of "4"; its own type argument goes into reportUser's targetId
        // position.
        reportUser(context, "4", expectation, targetUserId, type, callback);
    }

	/**
	 * Fetches the sensitive-word list for the given version without a token check, so it works
	 * before login.
	 */
	public static void getSensitiveWords(Context context, String version, Callback callback) {
		SensitiveWordParam sensitiveWordParam = new SensitiveWordParam(context);
		sensitiveWordParam.fillSensitiveWord(version);
		String requestParams = sensitiveWordParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager  --> 敏感词 requestParam =" + requestParams + "");
		postToBaseUrl(callback, requestParams, context);
	}

	/**
	 * 请求最近看过
	 */
	public static void getRecentlyWatched(Context context, int start, int limit, Callback callback) {
		RecentlyWatchedParam recentlyWatchedParam = new RecentlyWatchedParam(context);
		recentlyWatchedParam.fillRecentlyWatched(start, limit);
		String requestParams = recentlyWatchedParam.toQueryString();
		postWithToken(callback, requestParams, context);
		// Logged after the post is queued; since posting is asynchronous the order makes no
		// difference to the request.
		LogUtil.debug("debug_log", "NetWorkManager-->getRecently requestParam=" + requestParams);
	}

	/**
	 * 获取主播信息
	 */
	public static void getHostInfoById(Context context, int uid, Callback callback) throws IOException {
		HostInfoByIdParam hostInfoParam = new HostInfoByIdParam(context);
		hostInfoParam.fillHostInfoById(uid);
		String requestParams = hostInfoParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->获取主播信息 请求参数=" + requestParams);
		// Posts asynchronously like the rest; on this path the IOException in the signature is not
		// thrown by the shown body.
		postWithToken(callback, requestParams, context);
	}

	/**
	 * 修改用户信息
	 */
	public static void modifyUserInfo(Context context, String name, String birthday, String sex,
			String userImg, String signature, Callback callback) {
		{
			UpdateUserParam params = new UpdateUserParam(context);
			params.fillUpdateUser(name, birthday, sex, userImg, signature);
			String requestParam = params.toQueryString();
			LogUtil.debug("debug_log", "NetWorkManager-->修改用户信息 requestParam = " + requestParam);
			// Sends all five fields every time, so a caller changing one field must pass the
			// current values of the others.
			postWithToken(callback, requestParam, context);
		}
	}

	/**
	 * 检查更新
	 */
	public static void checkUpdate(Context context, Callback callback) {
		UpdateCheckParam updateCheckParam = new UpdateCheckParam(context);
		updateCheckParam.fillCommon();
		String params = updateCheckParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->检查更新 请求参数 = " + params);
		// The update check needs no saved token, so it can run at startup before login.
		postToBaseUrl(callback, params, context);
	}

	/**
	 * 消费
	 *
	 * @param roomId 房间id
	 */
	public static void consume(Context context, int free, String roomId, Callback callback) {
		ConsumeParam consumeParam = new ConsumeParam(context);
		// The int free flag and the roomId are filled into the consume request, which is
		// token-gated.
		consumeParam.fillConsume(free, roomId);
		String params = consumeParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->consume param= " + params);
		postWithToken(callback, params, context);
	}

	/**
	 * banner点击事件
	 *
	 * @param bannerId banner id
	 */
	public static void bannerClick(Context context, int bannerId, Callback callback) {
		BannerClickParam bannerClickParam = new BannerClickParam(context);
		bannerClickParam.fillBannerClick(bannerId);
		String params = bannerClickParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->banner点击事件 参数 = " + params);
		postWithToken(callback, params, context);
	}

	/**
	 * 判断免费礼物
	 */
	public static void isFreeGiftCheck(Context context, String roomId, int begin, Callback callback) {
		FreeGiftCheckParam freeGiftCheckParam = new FreeGiftCheckParam(context);
		freeGiftCheckParam.fillFreeGiftCheck(roomId, begin);
		String params = freeGiftCheckParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->判断免费礼物 请求参数=" + params);
		// begin is sent as an int alongside roomId; the check is skipped entirely when no token is
		// saved.
		postWithToken(callback, params, context);
	}


	/**
	 * 获取发送log用的 response
	 */
	public static Response logReport(Context context, String roomId, String startTime, String endTime,
			String platform, String catid, String catname, String exid, String exname, String loginTime,
			String module) throws IOException {
		LogReportParam logReportParam = new LogReportParam(context);
		logReportParam.fillLogReport(roomId, startTime, endTime, platform, catid, catname, exid, exname, loginTime, module);
		String params = logReportParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->logReport 请求参数=" + params);
		// Goes to logUrl with no token check, and the Response is returned to the caller rather
		// than passed to a callback.
		return HttpUploader.postFormSync(logUrl, params);
	}

	/**
	 * Takes the callback before slid and limit, unlike most methods here, which take it last.
	 */
	public static void getDiscover(Context context, Callback callback, String slid, int limit) {
		DiscoverParam discover = new DiscoverParam(context);
		discover.fillDiscover(slid, limit);
		String params = discover.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->-->getDiscover 请求参数=" + params);
		postWithToken(callback, params, context);
	}

	/**
	 * 修改用户信息
	 *
	 * @param object 包含想要更改的参数和参数对应的值
	 */
	public static void modifyUserInfoFromJson(Context context, JSONObject object, Callback callback) {
		UpdateUserParam params = new UpdateUserParam(context);
		// optString returns an empty string for a missing key, so JSON holding only {"name":"A"}
		// sends name "A" and empty birthday, sex, userimg and signature; the image key is read as
		// lowercase "userimg".
		params.fillUpdateUser(object.optString("name"), object.optString("birthday"),
				object.optString("sex"), object.optString("userimg"),
				object.optString("signature"));
		String requestParam = params.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->修改用户信息 requestParam = " + requestParam);
		postWithToken(callback, requestParam, context);
	}

	/**
	 * ChooseSDK
	 */
	public static void chooseSdk(Context context, Callback callback) {
		ChooseSdkParam chooseSdkParam = new ChooseSdkParam(context);
		chooseSdkParam.fillCommon();
		String params = chooseSdkParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->-->ChooseSDK 请求参数=" + params);
		// Token-gated like most calls; nothing is sent before login.
		postWithToken(callback, params, context);
	}

	// 不检查token，直接请求 baseUrl
	private static void postToBaseUrl(Callback callback, String params, Context context) {
		HttpUploader.postFormAsync(baseUrl, params, callback);
	}

	/**
	 * 文件上传
	 */
	public static void uploadToUrl(String file, String fileType, String type, Callback callback) {
		// Uploads the file to uploadUrl with no token check; file, fileType and type are passed on
		// to HttpUploader unchanged.
		HttpUploader.uploadFileAsync(uploadUrl, file, fileType, type, callback);
	}

    /**
     * 请求我的关注列表
     */
	public static void getMyFollowing(Context context, String uid, String page, Callback callback) {
		FollowListParam followListParam = new FollowListParam(context);
		followListParam.fillFollowList(uid, page);
		String requestParam = followListParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->我的关注  reqeustParam=" + requestParam);
		postWithToken(callback, requestParam, context);
	}

	public static void startPushStream(Context context, String pushProtocol, String pushAddr, String slid,
			String videoRatio, String videoSize, String videoQuality, String coverMD5, Callback callback) {
		GoLiveParams goLiveParams = new GoLiveParams(context);
		goLiveParams.fillGoLive(pushProtocol, pushAddr, slid, videoRatio, videoSize, videoQuality, coverMD5);
		String requestParam = goLiveParams.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->startPushStream requestParam=" + requestParam);
		postWithToken(callback, requestParam, context);
	}

	/**
	 * 充值成功回调
	 */
	public static void postIabSuccess(IabSuccessInfo iabSuccessInfo, Callback callback) {
		// Reports a completed in-app purchase to ApiUrls.responseUrl without any token check.
		OrderRequestParams requestParams = new OrderRequestParams();
		requestParams.fillOrderParams(iabSuccessInfo);
		String params = requestParams.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->充值成功回调 请求参数：" + params);
		// Besides the debug log, the request parameters are also written through
		// FileUtil.writeLog.
		FileUtil.writeLog("", "充值成功回调请求参数 " + params);
		HttpUploader.postFormAsync(ApiUrls.responseUrl, params, callback);
	}

	/**
	 * 房间搜索，同步接口
	 *
	 * @param keyword 关键字
	 * @param start 开始行
	 * @param limit 查询条数
	 */
	public static Response searchRoomsSync(String keyword, String start, String limit) throws IOException {
		// Takes no Context argument and uses the application context for both the parameters and
		// the token check.
		RoomSearchParam searchParam = new RoomSearchParam(App.getAppContext());
		searchParam.fillRoomSearch(keyword, start, limit);
		String params = searchParam.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager-->房间搜索 同步 请求参数 = " + params);
		// Returns null when no token is saved, so callers must check for null before reading the
		// response.
		return postSyncWithToken(params, App.getAppContext());
	}

    /**
     * 房间在线上报
     *
     * @param roomId   房间id
     * @param onlineNum 房间在线人数
     * @param timeStamp 时间戳
     */
	public static void reportRoomOnline(Context context, String roomId, int onlineNum, long timeStamp, Callback callback) {
        RoomOnlineReportParam reportParam = new RoomOnlineReportParam(context);
        reportParam.fillRoomOnlineReport(roomId, onlineNum, timeStamp);
        String requestParam = reportParam.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->房间内上报 = " + requestParam);
        // onlineNum and timeStamp are filled as int and long, so the values are not truncated on
        // the way in.
        postWithToken(callback, requestParam, context);
	}

	/**
	 * 获取特殊用户信息
	 */
	public static void getSpecialUser(Context context, String memberId, int startNum, int limit, Callback callback) {
		SpeUserParams speUserParams = new SpeUserParams(context);
		speUserParams.fillSpeUser(memberId, startNum, limit);
		String requestParam = speUserParams.toQueryString();
		LogUtil.debug("debug_log", "NetWorkManager  --> 获取特殊用户 requestParam =" + requestParam + "");
		// startNum and limit page through the special-user list; the request is dropped if no
		// token is saved.
		postWithToken(callback, requestParam, context);
	}

    // 需要已保存Token，否则不请求
	private static void postWithToken(Callback callback, String params, Context context) {
		// Falls back to the application context when null is passed, so every async call can
		// safely use a null context.
		Context ctx = context != null ? context : App.getAppContext();
		// Reads through getApplicationContext with an empty default, so a missing key and an empty
		// value both count as not logged in.
		String token = PrefsUtil.getString(ctx.getApplicationContext(), "token", "");
		// The token only decides whether the post is sent; the params string is passed on
		// unchanged.
		if (!TextUtils.isEmpty(token)) {
		    String url = baseUrl;
		    HttpUploader.postFormAsync(url, params, callback);
		}
	}

	private static Response postSyncWithToken(String params, Context context) throws IOException {
		// Unlike postWithToken, this has no null-context fallback, which is why searchRoomsSync
		// always passes the application context.
		String token = PrefsUtil.getString(context.getApplicationContext(), "token", "");
		if (!TextUtils.isEmpty(token)) {
		    LogUtil.debug("debug_log", "NetWorkManager-->BASE_URL =" + baseUrl);
		    return HttpUploader.postFormSync(baseUrl, params);
		}
		// Reached when no token is saved; no request is made and the caller receives null instead
		// of a Response.
		return null;
	}
}
