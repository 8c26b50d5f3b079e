/*
 * Shows a contact picker for reposting, and asks the user to confirm the recipients in a dialog
 * before accepting the choice. start puts the option, the search type and the caller's own "type"
 * extra into an intent, then opens this activity for a result. confirmSelection builds a label
 * from the first selected account. It passes the list to the parent's confirmSelection only when
 * the dialog's click listener fires.
 */
package com.obvolio.radar.tv.present.uikit.contact_selector.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.util.im.ImUtil;

import java.util.ArrayList;

public class RepostContactSelectActivity extends ContactSelectActivity {
    public static void start(
            Activity activity,
            Option option,
            int requestCode,
            int type
    ) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", option);
        intent.putExtra("search_type", type);
        intent.setClass(activity, RepostContactSelectActivity.class);
        // Passes the caller's "type" extra through unchanged; the value is null when the caller's
        // intent has no such extra.
        intent.putExtra("type", activity.getIntent().getStringExtra("type"));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void confirmSelection(final ArrayList<String> selected){
        // Needs at least one account, because an empty list throws IndexOutOfBoundsException here.
        String account = selected.get(0);
        String name = "" ;
        // With several accounts the label names only the first. A nick of "Ann" gives "Ann and
        // others". If the cache returns null or the account id itself, the label is "the user and
        // others".
        if (selected.size() > 1) {
            String nick = UserInfoCache.getInstance().getUserDisplayName(account);
            if (nick == null || account.equals(nick)) {
                name += "the user";
            } else {
                name += nick;
            }
            name = String.format("%s and others",name);
        } else {
            // For a single account the display name is used as it is, even if null, with no "the
            // user" fallback.
            name = UserInfoCache.getInstance().getUserDisplayName(account);
        }
        ImUtil.showConfirmDialog(
                RepostContactSelectActivity.this,
                name,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls the parent's version explicitly, because calling confirmSelection
                        // here would open this dialog again instead of finishing the selection.
                        RepostContactSelectActivity.super.confirmSelection(selected);
                    }
                }
        );
    }
}
