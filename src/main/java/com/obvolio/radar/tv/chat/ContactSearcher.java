/*
 * Searches the user's friends and teams for a typed key and pushes one flat result list to the
 * IMSearchView. search first cancels any earlier search subscription. It then zips the two lookups
 * into a SearchResult; each lookup filters a copy of a cached list by substring. The SearchResult
 * is flattened into label-headed groups before showSearchResults is called. An empty key skips the
 * lookups and shows an empty list. searchSubscription is the only state carried between calls, so
 * a newer key cancels the delivery of an older one.
 */
package com.obvolio.radar.tv.chat;

import android.text.TextUtils;

import com.obvolio.radar.tv.bean.im.ContactItem;
import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.bean.im.LabelItem;
import com.obvolio.radar.tv.bean.im.TeamItem;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.friend.view.IMSearchView;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;
import rx.functions.Func2;

public class ContactSearcher extends BasePresenter {
    private IMSearchView view;
    /**
     * Holds the latest search so the next call to search can cancel it before starting another.
     */
    private rx.Subscription searchSubscription;

    public ContactSearcher(IMSearchView view) {
        this.view = view;
    }

    /**
     * Keeps a friend when the key is a substring of the display name as written, of the
     * lower-cased display name, or of the account. Example: key "ann" with display name "Anna"
     * fails the first test but passes on "anna", so it is kept; key "ANN" with name "anna" and
     * account "x1" fails all three and is removed.
     */
    private rx.Observable<List<ContactItem>> searchContacts(final String key) {
        return RxHelper.fromSupplier(new RxHelper.Supplier<List<ContactItem>>() {
            @Override
            public List<ContactItem> get() throws Exception {

                List<NimUserInfo> contacts = UserInfoCache.getInstance().getFriendUsers();

                // Filtering works on this copy, so removing through the iterator never edits the
                // list returned by getFriendUsers.
                List<UserInfo> searchResult = new ArrayList<>(contacts.size());
                if (!contacts.isEmpty()) {
                    searchResult.addAll(contacts);
                }
                Iterator<UserInfo> it = searchResult.iterator();
                while (it.hasNext()) {
                    UserInfo userInfo = it.next();
                    final String name = UserInfoCache.getInstance()
                                                     .getDisplayName(userInfo.getAccount());
                    if (!name.contains(key) && !name.toLowerCase().contains(key) && !userInfo.getAccount()
                                                                                             .contains(
                                                                                                     key)) {
                        // Removing through the iterator rather than the list avoids a
                        // ConcurrentModificationException during the walk.
                        it.remove();
                    }
                }

                List<ContactItem> contactItems = new ArrayList<>();
                for (UserInfo userInfo : searchResult) {
                    ContactItem contactItem = new ContactItem(userInfo);
                    // This group name later becomes the text of the label that search places above
                    // the contact block.
                    contactItem.setBelongGroup("Contacts");
                    contactItems.add(contactItem);
                }

                return contactItems;
            }
        });
    }

    /**
     * Teams match only when the key is a case-sensitive substring of the team name; no account or
     * lower-case comparison is made.
     */
    private rx.Observable<List<TeamItem>> searchTeams(final String key) {
        return RxHelper.fromSupplier(new RxHelper.Supplier<List<TeamItem>>() {
            @Override
            public List<TeamItem> get() throws Exception {

                List<Team> teams = TeamManager.getInstance().getTeams();
                List<Team> searchResult = new ArrayList<>(teams.size());
                if (!teams.isEmpty()) {
                    searchResult.addAll(teams);
                }
                Iterator<Team> it = searchResult.iterator();
                while (it.hasNext()) {
                    Team team = it.next();
                    final String name = team.getName();
                    if (!name.contains(key)) {
                        it.remove();
                    }
                }

                List<TeamItem> contactItems = new ArrayList<TeamItem>();
                for (Team userInfo : searchResult) {
                    TeamItem contactItem = new TeamItem(userInfo);
                    // Read back by search as the label text for the team block.
                    contactItem.setBelongGroup("Groups");
                    contactItems.add(contactItem);
                }

                return contactItems;
            }
        });
    }

    public void search(String key) {

        // Cancelling first means results for an older key can no longer reach the view once a
        // newer or empty key arrives.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }

        // A null or empty key clears the results at once without reading either cache.
        if (TextUtils.isEmpty(key)) {
            view.showSearchResults(new ArrayList<IMSearchItem>());
            return;
        }

        // zip emits once both lookups have produced their list, pairing them into a SearchResult.
        searchSubscription = rx.Observable.zip(searchContacts(key),
                searchTeams(key), new Func2<List<ContactItem>, List<TeamItem>, SearchResult>() {
            @Override
            public SearchResult call(List<ContactItem> friendList,
                                  List<TeamItem> groupList) {
                SearchResult previewFriendList = new SearchResult();
                previewFriendList.contacts = friendList;
                previewFriendList.teams = groupList;
                return previewFriendList;
            }
        }).flatMap(new Func1<SearchResult, rx.Observable<List<IMSearchItem>>>() {
            @Override
            public rx.Observable<List<IMSearchItem>> call(SearchResult searchResult) {

                // each non-empty group is preceded by a label item
                List<IMSearchItem> previewList = new ArrayList<>();
                // Example: two matching friends and no teams give [label "Contacts", friend1,
                // friend2]; no matches at all give an empty list.
                if (searchResult.contacts != null && searchResult.contacts.size() > 0) {
                    previewList.add(new LabelItem(searchResult.contacts.get(0).getBelongGroup()));
                    previewList.addAll(searchResult.contacts);
                }
                if (searchResult.teams != null && searchResult.teams.size() > 0) {
                    previewList.add(new LabelItem(searchResult.teams.get(0).getBelongGroup()));
                    previewList.addAll(searchResult.teams);
                }
                return rx.Observable.<List<IMSearchItem>>just(previewList);
            }
        }).compose(SchedulerTransformer.create())
                             .subscribe(new DefaultSubscriber<List<IMSearchItem>>() {
                                 @Override
                                 public void onNext(List<IMSearchItem> result) {
                                     view.showSearchResults(result);
                                 }
                             });

        addSubscription(searchSubscription);
    }

    /**
     * Carries the two lookup results from zip to flatMap; either list may be empty.
     */
    public static class SearchResult {
        public List<TeamItem> teams;
        public List<ContactItem> contacts;
    }
}
