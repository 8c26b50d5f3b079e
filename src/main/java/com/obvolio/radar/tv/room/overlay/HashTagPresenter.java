/*
 * Suggests hash tags while the user types in a room text box. The constructor loads a default tag
 * list from resources and shows it; initSubscriptions may then replace that list with a non-empty
 * one from the server. onInputChanged finds every #tag-shaped run in the text, takes the last one
 * as the tag being edited and passes the matching tags to the view. insertHashTag cuts that last
 * run's length from the end of the text and appends the chosen tag plus a space.
 */
package com.obvolio.radar.tv.room.overlay;

import android.widget.EditText;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.HashTagResponse;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.mvp.room.callback.RoomListView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashTagPresenter extends BasePresenter {
    private RoomListView view;

    public HashTagPresenter(RoomListView view) {
        this.view = view;
        hashTags = Arrays.asList(App.getAppContext().getResources().getStringArray(R.array.hash_tags));
        this.view.showTags(hashTags);
    }

    public void initSubscriptions() {
        addSubscription(ObvoLioApi.ApiClient.getService().getHashTag("hashTag")
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<HashTagResponse>(view) {
                    @Override
                    public void onNext(HashTagResponse hashTagResponse) {
                        // An empty server list keeps the resource defaults, and onFail does
                        // nothing, so a failed request keeps them too.
                        if (hashTagResponse.getData().getArray().size() > 0) {
                            hashTags = hashTagResponse.getData().getArray();
                        }
                    }

                    @Override
                    protected void onFail(Throwable e, String errorCode) {

                    }
                }));
    }

    /**
     * Matches a '#' followed by up to 26 word characters, CJK ideographs or hyphens; a bare '#'
     * also matches.
     */
    Pattern hashTagPattern = Pattern.compile("#[\\w\\p{InCJKUnifiedIdeographs}-]{0,26}");
    private List<String> matchedTags = new ArrayList<>();
    private List<String> hashTags;
    // 过滤后的标签
    private List<String> filteredTags = new ArrayList<>();
    // 当前正在编辑的标签
    private String currentTag;

    public void onInputChanged(CharSequence s) {
        matchedTags.clear();
        // 取出所有符合格式的文字
        Matcher matcher = hashTagPattern.matcher(s);
        while (matcher.find()) {
            matchedTags.add(matcher.group());
        }
        // If the text holds no '#', the earlier filtered list and currentTag are left as they were
        // and the view is not called.
        if (matchedTags.size() == 0) {
            return;
        }
        currentTag = matchedTags.get(matchedTags.size() - 1);
        String editingPrefix = currentTag.replace("#", "");
        filteredTags.clear();
        // 从hashTags中过滤
        for (String t : hashTags) {
            // A tag matches if it contains the typed text or its uppercase form: typing #mus
            // matches MUSIC through the uppercase check. A bare '#' gives an empty prefix, which
            // matches every tag.
            if (t.contains(editingPrefix) || t.contains(editingPrefix.toUpperCase())) {
                filteredTags.add(t);
            }
        }
        view.hideTags(filteredTags);
    }

    public boolean insertHashTag(EditText editText, String tag) {
        boolean handled = false;
        // 取出所有符合格式的文字
        Matcher matcher = hashTagPattern.matcher(editText.getText().toString());
        matchedTags.clear();
        while (matcher.find()) {
            matchedTags.add(matcher.group());
        }
        // With no match, currentTag is "" and nothing is cut. Otherwise its length is removed from
        // the end of the text, so "hi #mu" becomes "hi " + tag + " ".
        currentTag = matchedTags.isEmpty() ? "" : matchedTags.get(matchedTags.size() - 1);
        // 删除之前正在编辑的tag
        editText.setText(editText.getText().toString().substring(0, editText.getText().toString().length() - currentTag.length())
                + tag + " ");
        // Puts the cursor at the end, after the appended space.
        editText.setSelection(editText.getText().length());
        // The result is true on every path.
        handled = true;
        return handled;
    }
}
