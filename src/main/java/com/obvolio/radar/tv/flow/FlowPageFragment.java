/*
 * Shows one user's flow posts in a swipe-refresh list that is filled from local storage first and
 * then reconciled with the server. onCreate reads the uid argument, builds the adapter and
 * registers a result receiver. It then shows the newest stored page and starts a background load
 * service; that service's broadcast clears the list and reloads it. Scrolling near the end pages
 * with direction "2" from the last item's time, and pull-to-refresh uses direction "1" from the
 * first item's time. The loading and noMoreData flags gate paging, and each request subscription
 * goes into apiManager so onDestroy can cancel them together.
 */
package com.obvolio.radar.tv.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.adapter.FlowPageAdapter;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.bus.DeleteFlow;
import com.obvolio.radar.tv.flow.callback.ItemCallback;
import com.obvolio.radar.tv.flow.callback.TextCallback;
import com.obvolio.radar.tv.flow.cache.FlowDbHelper;
import com.obvolio.radar.tv.flow.cache.FlowPostRepository;
import com.obvolio.radar.tv.flow.cache.FlowRepository;
import com.obvolio.radar.tv.flow.convert.FlowPostUtil;
import com.obvolio.radar.tv.flow.database.table.FlowPostTable;
import com.obvolio.radar.tv.flow.mention.UserInfoPresenter;
import com.obvolio.radar.tv.flow.hashtag.UserInfoListener;
import com.obvolio.radar.tv.flow.receiver.FlowStateReceiver;
import com.obvolio.radar.tv.flow.service.FlowLoadDataService;
import com.obvolio.radar.tv.m.follow.MessageQueue;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.mvp.listener.view.BaseView;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Func1;

public class FlowPageFragment extends FlowListFragment implements SwipeRefreshLayout.OnRefreshListener, ItemCallback
	, FlowPageAdapter.ImageClickListener, TextCallback, UserInfoListener {

	/**
	 * Read from the "uid" argument; every repository and server query filters by it, and the
	 * result receiver drops broadcasts carrying a different id.
	 */
	private String userId;

	private SwipeRefreshLayout refreshLayout;

	private FlowPageAdapter flowAdapter;

	private BroadcastReceiver resultReceiver;

	private FlowApiManager apiManager;

	/**
	 * Set to true when a load starts and cleared when a chain ends; loadMore does nothing while it
	 * is true, so only one paging chain runs at a time.
	 */
	private boolean loading;

	/**
	 * Set once a paging request comes back empty or returns only the cursor post itself; loadMore
	 * then stops asking for pages.
	 */
	private boolean noMoreData;

	/**
	 * Opened in onCreate and closed in onDestroy.
	 */
	FlowDbHelper localCache;

	/**
	 * Taken from the RESULT extra of the service broadcast; while true, the adapter's empty view
	 * is not enabled after the reload.
	 */
	private boolean hideFlag = false;

	// 1 after a reload broadcast, 2 once the first page after it has been delivered
	private int loadState = 0;

	/**
	 * Host activity when it implements BaseView; it shows progress while the service runs and
	 * hides it on the first page delivered after a reload broadcast.
	 */
	private BaseView hostCallback;

	private FlowPageActivity flowPageActivity;

	/**
	 * Oldest time seen by the last direction-"2" paging result; a reload broadcast passes it to
	 * removeFlowsBefore as the trim boundary.
	 */
	private String lastTime;

	private MessageQueue toastHelper;
	private MessageQueueListener profileCallback;
	private UserInfoPresenter flowPresenter;
	/**
	 * Bus observable for deleted posts; while it is non-null the fragment counts as subscribed, so
	 * repeated toggleDeleteBus(true) calls add nothing.
	 */
	private rx.Observable<DeleteFlow> deleteSubscription;


	/**
	 * Built lazily with profileCallback, which is only set when the attached context implements
	 * MessageQueueListener.
	 */
	private void ensureToast() {
		if (toastHelper == null) {
			toastHelper = new MessageQueue(profileCallback);
		}
	}

	private void stopRefreshing() {
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Returns the time of the adapter's first item, or "" when the list is empty. It creates the
	 * adapter first, so it also works before the view exists.
	 */
	private String getLatestTime() {
		String time = "";

		if (flowAdapter == null) {
			createAdapter();
		}

		FlowPost post = flowAdapter.getFirstItem();
		if (post != null) {
			time = post.getTime();
		}
		return time;
	}

	/**
	 * Falls back to the newest stored post of this user, then to "" when nothing is stored or that
	 * post has no time.
	 */
	private String getCachedTime(){
		String cachedTime = getLatestTime();
		if (TextUtils.isEmpty(cachedTime)) {
			FlowPostTable temp = FlowRepository.getLatestUserFlowPost(getContext(), userId);
			cachedTime = (temp != null && temp.getTime() != null) ? temp.getTime() : "";
		}
		return cachedTime;
	}

	/**
	 * Asks the server for direction "1" from the cached time only to learn whether anything is
	 * returned. The returned flows are not applied here; a non-empty answer reloads the first page
	 * from local storage with keepListMode false, so this path cannot loop back into itself.
	 */
	private void requestLatestFlows() {
		String cachedTime = getCachedTime();
		Subscription subscription = apiManager.getUserFlows(userId, cachedTime, "1")
				.compose(SchedulerTransformer.create())
				.subscribe(new DefaultSubscriber<BaseGsonResponse<FlowPageResponse>>() {
						   @Override
                           public void onNext(BaseGsonResponse<FlowPageResponse> flowPageResponse) {
                               if (flowPageResponse.getData().getFlows() != null && !flowPageResponse.getData().getFlows().isEmpty()) {
                                   loadFlowsFirstPage(cachedTime,true, false,false);
                               }else{
                                   loading = false;
                                   stopRefreshing();
                               }
                               LogUtil.d("debug_log", "onNext: flowpageresponse" + flowPageResponse.getData());
                           }

                           @Override
                           public void onError(Throwable e) {
                               super.onError(e);
                               loading = false;
                               stopRefreshing();
                           }
                       }
				);
		apiManager.addSubscription(subscription);
	}

	/**
	 * Shows the newest stored page at once with loadFromLocalOnly true and pullNewer true. When
	 * doIndependentRequest is set, it also starts the load service from the same cursor.
	 */
	private void loadFromCache(boolean doIndependentRequest) {
		if (userId == null) return;
		FlowPostTable temp = FlowRepository.getLatestUserFlowPost(getContext(), userId);
		// With no stored post, or a post without a time, the cursor is "0".
		String cacheTime = (temp != null && temp.getTime() != null) ? temp.getTime() : "0";

		loadFlowPage(cacheTime, true, false, true);

		// The service result comes back through the FlowPageResultReceiver broadcast. The host
		// shows its progress right away, before that result arrives.
		if (doIndependentRequest) {
			startLoadService(cacheTime);
			if (hostCallback != null) {
				hostCallback.showProgress();
			}
		}
	}

	/**
	 * Called with true in onViewCreated and false in onDestroyView, so deletions are applied only
	 * while the list view exists.
	 */
	private void toggleDeleteBus(boolean subscribed) {
		if (subscribed) {
			if (deleteSubscription == null) {
				deleteSubscription = SubscriptionHub.getInstance().observe("com.obvolio.radar.tv.flow.constant.BusConstant.delete_flow");
				deleteSubscription.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<DeleteFlow>() {
					@Override
					public void onNext(DeleteFlow flow) {
						if (flowAdapter != null) {
							flowAdapter.removeFlow(flow.flowId);
						}
					}
				});
			}
		} else {
			if (deleteSubscription != null) {
				SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.delete_flow", deleteSubscription);
				deleteSubscription = null;
			}
		}
	}

	/**
	 * Loads a direction-"2" page through the repository. A non-empty page is handed to setItems
	 * and, when pullNewer is set, checked against the server by loadNewerFlows. An empty page goes
	 * to the network when keepListMode is set and ends the load otherwise. For example, loadMore
	 * calls it with (last item time, false, true, true).
	 */
	private void loadFlowPage(String cursor, boolean loadFromLocalOnly, boolean keepListMode, boolean pullNewer) {
		loading = true;
		Subscription subscription = FlowPostRepository.loadUserFlowPosts(getContext(), userId, cursor, "2", loadFromLocalOnly)
				.compose(SchedulerTransformer.create())
				.subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {
					@Override
					public void onNext(BaseGsonResponse<List<FlowPost>> flowPageResponse) {

						// Only the first page delivered after a reload broadcast moves loadState
						// from 1 to 2, so progress is hidden once per reload.
						if (loadState == 1) {
							loadState = 2;
							if (hostCallback != null) {
								hostCallback.hideProgress();
							}
							if (!hideFlag) {
								flowAdapter.setEmptyEnabled(true);
							}
						}

						// An empty page still notifies the adapter so that its empty state can be
						// drawn.
						if (flowPageResponse.getData().isEmpty()) {
							flowAdapter.notifyDataSetChanged();
						}
						if (!flowPageResponse.getData().isEmpty()) {
							stopRefreshing();
							loading = false;
							flowAdapter.setItems(flowPageResponse.getData());
							flowAdapter.notifyDataSetChanged();
							if (pullNewer) loadNewerFlows(cursor, "2");
						} else {
							// keepListMode is what lets an empty local page fall through to
							// loadFlowPageFromNetwork, which may call back into this method with
							// the same flags.
							if (keepListMode) {
								loadFlowPageFromNetwork(cursor, loadFromLocalOnly, keepListMode, pullNewer);
							} else {
								stopRefreshing();
								loading = false;
							}
						}
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						loading = false;
					}
				});

		apiManager.addSubscription(subscription);
	}

	/**
	 * Same flow as loadFlowPage, plus a trim through removeFlowsBefore when lastLoadedTime is not
	 * null. It is only called by the result receiver, which passes lastTime.
	 */
	private void loadFlowsWithCursor(String cursor, boolean loadFromLocalOnly, boolean keepListMode, boolean pullNewer, String lastLoadedTime) {
		loading = true;
		Subscription subscription = FlowPostRepository.loadUserFlowPosts(getContext(), userId, cursor, "2", loadFromLocalOnly)
				.compose(SchedulerTransformer.create())
				.subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {
					@Override
					public void onNext(BaseGsonResponse<List<FlowPost>> flowPageResponse) {

						if (loadState == 1) {
							loadState = 2;
							if (hostCallback != null) {
								hostCallback.hideProgress();
							}
							if (!hideFlag) {
								flowAdapter.setEmptyEnabled(true);
							}
						}

						if (flowPageResponse.getData().isEmpty()) {
							flowAdapter.notifyDataSetChanged();
						}
						if (!flowPageResponse.getData().isEmpty()) {
							stopRefreshing();
							loading = false;
							flowAdapter.setItems(flowPageResponse.getData());
							if (lastLoadedTime != null)
								flowAdapter.removeFlowsBefore(lastLoadedTime, false);
							flowAdapter.notifyDataSetChanged();
							if (pullNewer) loadNewerFlows(cursor, "2");
						} else {
							if (keepListMode) {
								loadFlowPageFromNetwork(cursor, loadFromLocalOnly, keepListMode, pullNewer);
							} else {
								stopRefreshing();
								loading = false;
							}
						}
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						loading = false;
					}
				});

		apiManager.addSubscription(subscription);
	}

	/**
	 * Network fallback for an empty page. It only runs when the list already holds an item;
	 * otherwise it ends the load. The map step copies code, state and flows into the list-shaped
	 * response type used by the local loads.
	 */
	private void loadFlowPageFromNetwork(final String cursor, final boolean loadFromLocalOnly, final boolean keepListMode, final boolean pullNewer) {
		if (flowAdapter == null || flowAdapter.getLastItem() == null) {
			loading = false;
			return;
		}
		Subscription subscription = apiManager.getUserFlows(userId, cursor, "2")
				.map(new Func1<BaseGsonResponse<FlowPageResponse>, BaseGsonResponse<List<FlowPost>>>() {
					@Override
					public BaseGsonResponse<List<FlowPost>> call(BaseGsonResponse<FlowPageResponse> flowPageResponseBaseGsonResponse) {
						BaseGsonResponse<List<FlowPost>> temp = new BaseGsonResponse<>();
						temp.setCode(flowPageResponseBaseGsonResponse.getCode());
						temp.setState(flowPageResponseBaseGsonResponse.isState());
						temp.setData(flowPageResponseBaseGsonResponse.getData().getFlows());
						return temp;
					}
				})
				.compose(SchedulerTransformer.create())
				.subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {
					@Override
					public void onNext(BaseGsonResponse<List<FlowPost>> response) {

						// Cleared before any branch, so a failed or empty answer ends the chain. A
						// filled page starts a new loadFlowPage, which sets loading again.
						loading = false;
						// Only a successful empty page sets noMoreData. A failed response is dropped,
						// and a filled page is reloaded through loadFlowPage with the same flags.
						if (!response.isSuccess()) {
							return;
						}
						if (response.isSuccess() && response.getData().isEmpty()) {
							noMoreData = true;
							return;
						}

						loadFlowPage(cursor, loadFromLocalOnly, keepListMode, pullNewer);
					}

					@Override
					public void onError(Throwable throwable) {
						LogUtil.d("debug_log", "FlowPageFragment,onError: ", throwable);
						loading = false;
					}
				});
		apiManager.addSubscription(subscription);
	}

	/**
	 * The receiver is created once and reused, so the instance unregistered in onDestroy is the
	 * same one registered in onCreate.
	 */
	private void toggleResultReceiver(boolean subscribed) {
		if (resultReceiver == null) {
			resultReceiver = new FlowPageResultReceiver();
		}
		if (subscribed) {
			Context ctx = getContext();
			ctx.registerReceiver(this.resultReceiver, new IntentFilter("com.obvolio.radar.tv.flow.receiver.FlowPageReceiver_RESULT_FLOW_PAGE"));
		} else {
			Context ctx = getContext();
			ctx.unregisterReceiver(resultReceiver);
		}
	}

	private void startLoadService(String cursor) {
		Intent intent = FlowLoadDataService.createFlowPageIntent(getContext(), cursor, userId);
		Context ctx = getContext();
		ctx.startService(intent);
	}

	/**
	 * Reconciles the shown list with the server. retry(3L) resubscribes up to three more times on
	 * error. With direction "2", the first and last result times bound the page. Results for any
	 * other direction only trigger a local first-page reload without pullNewer, so that chain
	 * stops there.
	 */
	private void loadNewerFlows(final String cursor, final String pullDirection) {
		Subscription subscription = apiManager.getUserFlows(userId, cursor, pullDirection)
				.retry(3L)
				.compose(SchedulerTransformer.create())
				.subscribe(new DefaultSubscriber<BaseGsonResponse<FlowPageResponse>>() {
					@Override
					public void onNext(BaseGsonResponse<FlowPageResponse> flowPageResponse) {
						if (!flowPageResponse.isSuccess()) return;

						if (flowPageActivity != null) {
							flowPageActivity.setVisibilityFlag(flowPageResponse.getData().getIsHide());
						}

						List<FlowPost> result = flowPageResponse.getData().getFlows();
						if (!result.isEmpty()) {
							if ("2".equals(pullDirection)) {
								String maxTime = result.get(0).getTime();
								String minTime = result.get(result.size() - 1).getTime();

								// deleteOther is passed to removeFlowsBefore and is true only when
								// the newest returned time equals the cursor.
								boolean deleteOther = FlowPostUtil.compareMaxTime(maxTime, cursor) == 0;


								// lastTime becomes the smaller end of the page. For example, first
								// "200" and last "150" make compareMaxTime positive, so lastTime
								// is "150".
								if (FlowPostUtil.compareMaxTime(maxTime, minTime) > 0) {
									lastTime = minTime;
								} else {
									lastTime = maxTime;
								}
								flowAdapter.removeFlowsBefore(cursor, deleteOther);
								flowAdapter.appendItems(result);
								flowAdapter.notifyDataSetChanged();

								// A single result whose time equals the cursor means the server
								// only returned the cursor post, so paging stops.
								if (result.size() == 1 && TextUtils.equals(maxTime, cursor)) {
									noMoreData = true;
								}
							} else {
								loadFlowsFirstPage(cursor, true, false, false);
							}
						} else {
							// An empty direction-"2" answer marks the end, records the cursor as
							// lastTime and trims the list at the cursor.
							if ("2".equals(pullDirection)) {
								noMoreData = true;
								lastTime = cursor;
								flowAdapter.removeFlowsBefore(cursor, false);
								flowAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onError(Throwable throwable) {
						LogUtil.d("debug_log", "FlowPageFragment,updateLocalData: ", throwable);
					}
				});
		apiManager.addSubscription(subscription);
	}

	/**
	 * Idempotent. The fragment is wired in as the item, image and load listener, and the adapter
	 * receives userId, so readArguments must run before the first call.
	 */
	@Override
	protected RecyclerView.Adapter createAdapter() {
		if (flowAdapter == null) {
			flowAdapter = new FlowPageAdapter(getContext());
			flowAdapter.setActivity(getActivity());
			flowAdapter.setItemClickListener(this);
			flowAdapter.setImageClickListener(this);
			flowAdapter.setLoadListener(this);
			flowAdapter.onFlowAction(userId);
		}
		return flowAdapter;
	}

	/**
	 * Pages from the last item's time with keepListMode and pullNewer set, so an empty local page
	 * reaches the network and a filled one is reconciled.
	 */
	@Override
	protected void loadMore() {
		if (!loading) {
			if (noMoreData) return;
			FlowPost lastItem = flowAdapter.getLastItem();
			if (lastItem != null) {
				loadFlowPage(lastItem.getTime(), false, true, true);
			}
		}
	}

	/**
	 * Viewing one's own profile (App.getUid() equals userId) always forces refresh mode on. The
	 * adapter is redrawn only when setRefreshing returns true. Without an adapter or a context the
	 * call does nothing.
	 */
	public void updateFlowList(boolean userRefreshMode) {
		boolean refreshflag = userRefreshMode;

		if (TextUtils.equals(App.getUid(), userId)) {
			refreshflag = true;
		}

		if (flowAdapter == null) {
			if (getContext() == null) return;
			createAdapter();
		}
		if (flowAdapter.setRefreshing(refreshflag)) {
			flowAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each host role is optional; a role the context does not implement leaves its field null, and
	 * every use of these fields checks for null first.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof BaseView) {
			this.hostCallback = (BaseView) context;
		}
		if (context instanceof FlowPageActivity) {
			this.flowPageActivity = (FlowPageActivity) context;
		}
		if (context instanceof MessageQueueListener) {
			this.profileCallback = (MessageQueueListener) context;
		}
	}

	/**
	 * Order matters here: apiManager must exist before any load adds subscriptions, userId before
	 * the adapter is built, and the receiver must be registered before the service starts so its
	 * broadcast is not missed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.apiManager = new FlowApiManager();
		this.localCache = FlowDbHelper.getInstance(getContext());
		readArguments(savedInstanceState);
		createAdapter();
		toggleResultReceiver(true);

		loadFromCache(true);
	}


	/**
	 * Clears the adapter's activity reference, unregisters the receiver, cancels all tracked
	 * requests and closes the local cache.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (flowAdapter != null)
			flowAdapter.setActivity(null);
		toggleResultReceiver(false);
		apiManager.unsubscribeAll();
		localCache.close();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		toggleDeleteBus(false);
	}

	/**
	 * Shows the network timeout message through the lazily created queue.
	 */
	@Override
	public void onError(String name) {
		ensureToast();
		toastHelper.show(getString(R.string.network_time_out));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Refreshes from the first item's time with keepListMode and pullNewer set. With an empty list
	 * there is no cursor, so only the spinner is stopped.
	 */
	@Override
	public void onRefresh() {
		String latestTime = getLatestTime();
		if (!(TextUtils.isEmpty(latestTime))) {
			loadFlowsFirstPage(latestTime, false, true, true);
		} else {
			stopRefreshing();
		}
	}

	/**
	 * The preview builder takes an ArrayList, so any other List of URLs is copied into one first.
	 * artIndex selects the starting photo.
	 */
	@Override
	public void onImageClick(View view, int position, int artIndex) {
		FlowPost temp = flowAdapter.getItem(position);
		if (temp != null) {
			List imageUrls = FlowPostUtil.getImageUrls(temp);
			if (imageUrls instanceof ArrayList) {
				cn.fenranix.library.image.preview.PhotoPreview.PhotoPreviewBuilder builder = cn.fenranix.library.image.preview.PhotoPreview.builder();
				builder.setPhotos((ArrayList) imageUrls);
				builder.setCurrentItem(artIndex);
				builder.setShowDelete(false);
				builder.start(getContext(), this);
			} else {
				cn.fenranix.library.image.preview.PhotoPreview.PhotoPreviewBuilder builder = cn.fenranix.library.image.preview.PhotoPreview.builder();
				builder.setPhotos(new ArrayList<String>(imageUrls));
				builder.setCurrentItem(artIndex);
				builder.setShowDelete(false);
				builder.start(getContext(), this);
			}
		}
	}

	/**
	 * The presenter is created once with this fragment as listener; the result arrives in
	 * onUserInfoLoaded.
	 */
	@Override
	public void onTextPicked(String tag) {
		if (flowPresenter == null) {
			flowPresenter = new UserInfoPresenter(this);
		}
		flowPresenter.loadUserInfo(tag);
	}

	@Override
	public void onUserInfoLoaded(String name, UserInfoBean userInfoBean) {
		startActivity(ViewProfileActivity.createUserInfoIntent(getContext(), userInfoBean));
	}

	/**
	 * Items from this adapter are FlowPost; anything else would fail the cast.
	 */
	@Override
	public void onItemAction(View view, int position, Object item) {
		FlowPost post = (FlowPost) item;
		startActivity(PostDetailActivity.createIntent(getContext(), 0, post));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_swipe_refresh_recycler;
	}

	/**
	 * Pull-to-refresh starts disabled. On one's own profile the adapter is put in refresh mode.
	 * The delete bus is attached last, once the list exists.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
		refreshLayout.setBackgroundColor(getResources().getColor(R.color.flow_base_background));
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setEnabled(false);

		if (TextUtils.equals(userId, App.getUid())) {
			if (flowAdapter != null) {
				flowAdapter.setRefreshing(true);
			}
		}

		recyclerView.addOnScrollListener(new OnRcvScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Paging only starts after scrolling stops, with at least 20 items and the last
				// visible position within 6 of the end. For example, with 30 items, position 24
				// triggers loadMore because 24 >= 30 - 6.
				if (newState == recyclerView.SCROLL_STATE_IDLE) {
					int visibleItemCount = flowAdapter.getItemCount();

					if(visibleItemCount >= 20 && getLastVisiblePosition() >=visibleItemCount-6){
						loadMore();
					}
				}
			}

			@Override
			public void onLoadMore() {}
		});

		toggleDeleteBus(true);
	}

	/**
	 * Queues the user error text with flag value 2 through MessageQueue.
	 */
	@Override
	public void onStatusChanged(String name) {
		ensureToast();
		toastHelper.enqueueWithFlags(getString(R.string.flow_user_errorToast),
				2);
	}

	/**
	 * Only the "uid" argument sets state; without arguments userId stays null and loadFromCache
	 * returns early.
	 */
	private void readArguments(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			this.userId = args.getString("uid");
			args.getString("FLOW_ID");
		}
	}

	/**
	 * Direction-"1" counterpart of loadFlowPage. A failed response ends the load. A filled page is
	 * shown and, when pullNewer is set, reconciled through loadNewerFlows. An empty page asks
	 * requestLatestFlows when keepListMode is set.
	 */
	private void loadFlowsFirstPage(String cursor, boolean loadFromLocalOnly, boolean keepListMode, boolean pullNewer) {
		loading = true;
		Subscription subscription = FlowPostRepository.loadUserFlowPosts(getContext(), userId, cursor, "1", loadFromLocalOnly)
				.compose(SchedulerTransformer.create())
				.subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {
					@Override
					public void onNext(BaseGsonResponse<List<FlowPost>> response) {
						if (!response.isSuccess()) {
							loading = false;
							stopRefreshing();
							return;
						}

						if (flowAdapter == null) {
							createAdapter();
						}

						if(!response.getData().isEmpty()){
							flowAdapter.setItems(response.getData());
							flowAdapter.notifyDataSetChanged();
							loading = false;
							stopRefreshing();
							if (pullNewer) {
								loadNewerFlows(cursor, "1");
							}
						} else {
							if(keepListMode){
								requestLatestFlows();
							}else{
								loading = false;
								stopRefreshing();
							}
						}
					}

					@Override
					public void onError(Throwable throwable) {
						LogUtil.d("debug_log", "FlowPageFragment,onError: ", throwable);
						loading = false;
						stopRefreshing();
					}
				});
		apiManager.addSubscription(subscription);
	}

	/**
	 * Handles the load service's result for this user: it applies IS_HIDE when present (-1 means
	 * absent) and sets hideFlag from RESULT 1 or 2, leaving it unchanged for other values. It then
	 * clears the list, sets loadState to 1 and reloads from storage, starting at the newest stored
	 * time or "0".
	 */
	private class FlowPageResultReceiver extends FlowStateReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra("RESULT", 0);
			String tempId = intent.getStringExtra("__UID");

			if (!TextUtils.equals(tempId, userId)) return;


			if (flowPageActivity != null) {
				int temHide = intent.getIntExtra("IS_HIDE", -1);
				if (temHide != -1) {
					flowPageActivity.setVisibilityFlag(temHide);
				}
			}

			if (state == 1) {
				hideFlag = false;
			} else if (state == 2) {
				hideFlag = true;
			}
			flowAdapter.clearAll();
			flowAdapter.notifyDataSetChanged();

			loadState = 1;
			FlowPostTable temp = FlowRepository.getLatestUserFlowPost(getContext(), userId);
			String cacheTime = (temp != null && temp.getTime() != null) ? temp.getTime() : "0";
			loadFlowsWithCursor(cacheTime, true, false, false, lastTime);
		}
	}
}
