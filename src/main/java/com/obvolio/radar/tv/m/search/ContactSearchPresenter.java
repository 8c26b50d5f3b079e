/*
 * Searches contacts by keyword and hands the view a sectioned list. Each search cancels the
 * previous subscription, then zips a local contact query with a server search on io threads and
 * merges both into a connections section and an others section, delivered on the main thread.
 * Connections are local matches plus the remote users that ContactManager reports as contacts,
 * deduplicated by uid. Others are the remaining remote users, minus the logged-in user. An empty
 * keyword skips the search and shows the empty state.
 */
package com.obvolio.radar.tv.m.search;

import android.text.TextUtils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.presenter.im.contact.core.filter.ContactFilterTask;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.present.uikit.contact.core.item.BaseContactItem;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.provider.ContactProvider;
import com.obvolio.radar.tv.service.bean.RoomSearchBean;
import com.obvolio.radar.tv.service.parser2.RoomSearchParser;
import com.obvolio.radar.tv.service.userinfo.data.RoomSearchData;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 联系人搜索过滤
 * <p/>
 */
public class ContactSearchPresenter extends BasePresenter {

    private ContactSearchView view;

    private Subscription searchSubscription;
    private int pageIndex = 1;

    private int pageSize = 2;
    private boolean hasMore = false;
    /**
     * Logged-in user's uid, read once from preferences at construction and used to hide that user
     * from the others section.
     */
    private String currentUid;

	public ContactSearchPresenter(ContactSearchView view) {
		this.view = view;
		currentUid = PrefsUtil.getString(App.getAppContext(), "uid");
	}

	/**
	 * 服务端搜索
	 */
	private Observable<List<RoomSearchBean>> loadRemoteResults(final String keyword) {
		return RxHelper.fromSupplier(new RxHelper.Supplier<Response>() {
			@Override
			public Response get() throws Exception {
				return searchAction(keyword);
			}
		}).map(new Func1<Response, List<RoomSearchBean>>() {
			@Override
			public List<RoomSearchBean> call(Response response) {
				// The body is parsed only on an HTTP success. Code 309 calls
				// TokenAndNetworkActivity.start with 192 and yields null. Code 200 yields the
				// result list when it is non-empty. Every other outcome, including a parse
				// exception, yields null, which the zip step treats as no remote results.
				if (response.isSuccessful()) {
					try {
						// OkHttp's string() reads the whole body into memory and closes it, so the
						// body can be read only once.
						String search = response.body().string();
						RoomSearchData roomSearchData = RoomSearchParser.parse(new JSONObject(search));
						if (roomSearchData.getCode() == 309) {
							LogUtil.log("debug_log", "ContactSelectSearchPresent处理 Token过期");
							TokenAndNetworkActivity.start(App.getAppContext(), 192);
						} else if (roomSearchData.getCode() == 200) {
							List<RoomSearchBean> unameList = roomSearchData.getSearchBeans();
							if (unameList != null && unameList.size() > 0) {
								return unameList;
							}
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
				return null;
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Turns matching local contacts into RoomSearchBean objects, with the contact id as uid and
	 * the display name as uname. Each item is cast to ContactItem2, so an item of any other type
	 * throws. It returns an empty list rather than null because the zip step adds the result to a
	 * list without a null check.
	 */
	private List<RoomSearchBean> loadLocalContacts(String keyword) {
		List<BaseContactItem> bases = ContactProvider.queryContacts(new ContactFilterTask(keyword));
		if (bases != null && bases.size() > 0) {

			List<RoomSearchBean> list = new ArrayList<>();
			for (int i = 0; i < bases.size(); i++) {
				ContactItem2 contactItem2 = (ContactItem2) bases.get(i);
				String uid = contactItem2.getContact().getContactId();
				String userName = contactItem2.getContact().getDisplayName();
				RoomSearchBean bean = new RoomSearchBean();
				bean.setUname(userName);
				bean.setUid(uid);
				list.add(bean);
			}

			return list;
		}
		return new ArrayList<>();
	}

	private Response searchAction(final String keyword) {

		LogUtil.log("debug_log", "ContactSelectSearchPresentsearchAction() --> Thread Name  = " + Thread.currentThread().getName());

		return resetAndRequest(keyword);
	}

	/**
	 * Resets the paging state on every search, so getPageIndex, getPageSize and isHasMore describe
	 * a fresh search.
	 */
	private Response resetAndRequest(String keyword) {
		pageIndex = 1;
		pageSize = 2;
		hasMore = false;
		return requestFirstPage(keyword);
	}

	private Response requestFirstPage(String keyword) {
		pageIndex = 1;
		// Only the first page is requested; the page index and page size are sent as strings.
		return requestSearch(keyword, pageIndex + "", "1");
	}

	/**
	 * 本地联系人搜索
	 */
	private Observable<List<RoomSearchBean>> loadLocalResults(final String keyword) {
		return RxHelper.fromSupplier(new RxHelper.Supplier<List<RoomSearchBean>>() {
			@Override
			public List<RoomSearchBean> get() throws Exception {
				return loadLocalContacts(keyword);
			}
		});
	}

	/**
	 * Unsubscribing first keeps a slower, earlier search from overwriting newer results. zip emits
	 * only once both sources have emitted, so the list waits for the server request.
	 */
	public void search(final String keyword) {
		if (searchSubscription != null) {
			searchSubscription.unsubscribe();
		}
		if (TextUtils.isEmpty(keyword)) {
			view.showEmptyState();
			return;
		}

		searchSubscription = Observable
				.zip(loadLocalResults(keyword), loadRemoteResults(keyword), new Func2<List<RoomSearchBean>, List<RoomSearchBean>, List<SearchResultItem>>() {
					@Override
					public List<SearchResultItem> call(List<RoomSearchBean> localResults, List<RoomSearchBean> remoteResults) {
						List<RoomSearchBean> friendsList = new ArrayList<>();
						List<RoomSearchBean> noFriendsList = new ArrayList<RoomSearchBean>();
						List<RoomSearchBean> contactsList = new ArrayList<RoomSearchBean>();
						List<SearchResultItem> lists = new ArrayList<SearchResultItem>();
						// Local matches are added first, so the deduplication below keeps the
						// local entry when the server returns the same uid.
						friendsList.addAll(localResults);

						if (remoteResults != null) {
							for (RoomSearchBean bean : remoteResults) {
								if (ContactManager.getInstance().isContact(bean.getUid())) {
									friendsList.add(bean);
								} else {
									noFriendsList.add(bean);
								}
							}
						}

						// 按 uid 去重
						if (remoteResults != null) {
							// Keeps the first bean for each uid. Example: local [A] and remote
							// contacts [A, B] give friendsList [A, A, B] and contactsList [A, B],
							// with A taken from the local query.
							for (RoomSearchBean item : friendsList) {
								boolean alreadyAdded = false;
								for (RoomSearchBean added : contactsList) {
									if (added.getUid().equals(item.getUid())) {
										alreadyAdded = true;
									}
								}
								if (!alreadyAdded) {
									contactsList.add(item);
								}
							}
						}
						// Each section is a type 1 header carrying a label string, followed by one
						// type 2 row per bean; a section whose list is empty gets no header.
						if (contactsList.size() > 0) {
							SearchResultItem resultItem = new SearchResultItem();
							resultItem.setType(1);
							resultItem.setLabel(App.getAppContext().getString(R.string.new_chat_search_label_connections));
							lists.add(resultItem);
							for (RoomSearchBean bean : contactsList) {
								SearchResultItem item = new SearchResultItem();
								item.setType(2);
								item.setBean(bean);
								lists.add(item);
							}
						}

						if (noFriendsList.size() > 0) {
							SearchResultItem resultItem = new SearchResultItem();
							resultItem.setType(1);
							resultItem.setLabel(App.getAppContext().getString(R.string.new_chat_search_label_others));
							lists.add(resultItem);

							for (RoomSearchBean bean : noFriendsList) {
								// The logged-in user is left out of the others rows.
								if (!bean.getUid().equals(currentUid)) {
									SearchResultItem item = new SearchResultItem();
									item.setType(2);
									item.setBean(bean);
									lists.add(item);
								}
							}

						}

						LogUtil.log("debug_log", "ContactSelectSearchPresent --> lists.size() = " + lists.size());
						return lists;
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<List<SearchResultItem>>(view) {
					@Override
					public void onNext(List<SearchResultItem> lists) {
						view.showResults(lists);

					}

					@Override
					protected void onFail(Throwable e, String errorMsg) {

					}
				});

	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setAutoRefresh(boolean autoRefresh) {
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * Returns null when NetworkManager throws; the exception is only printed.
	 */
	private Response requestSearch(String keyword, String pageIndex, String pageSize) {
		try {
			return NetworkManager.searchRoomsSync(keyword, pageIndex, pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
