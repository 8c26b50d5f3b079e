/*
 * Detail screen for a local group. It reuses DiscoverGroupDetailActivity and its layout, always
 * allows joining, sends the settings button to LocalGroupSettingActivity, and opens the member
 * list in free-join mode. When a team is bound, its server extension JSON is parsed into GroupExt,
 * and the category text picks a label, a tinted background and an icon. Categories are matched
 * against twelve string resources, so the stored text must equal the resource string in the
 * current locale to get anything other than the fallback.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.GroupExt;
import com.obvolio.radar.tv.ui.activity.im.DiscoverGroupDetailActivity;
import com.obvolio.radar.tv.util.JsonUtil;
import com.netease.nimlib.sdk.team.model.Team;

public class LocalGroupDetailActivity extends DiscoverGroupDetailActivity {

    /**
     * Both fields are looked up in initViews after the parent's views exist, and bindTeam uses
     * them.
     */
    private TextView teamCategory;

    private ImageView ivCategory;

    @Override
    protected void initViews() {
        super.initViews();
        teamCategory = (TextView) findViewById(R.id.discover_group_category);
        ivCategory = (ImageView) findViewById(R.id.iv_category);
    }

    @Override
    public boolean canJoin() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own ids first; only the settings id is added here, and it carries
        // the current sessionId.
        super.onClick(v);
        final int i = v.getId();
        if (i == R.id.discover_group_setting) {
            startActivity(LocalGroupSettingActivity.newIntent(this, sessionId));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_discover_group_detail;
    }

    @Override
    protected void bindTeam(Team team) {
        super.bindTeam(team);
        GroupExt groupExt = JsonUtil.parse(team.getExtServer(), GroupExt.class);
        teamCategory.setText(groupExt.category);
        if (!TextUtils.isEmpty(groupExt.category)){
            int categoryColor = colorForCategory(this,groupExt.category);
            final View ll_category = findViewById(R.id.ll_category);
            ll_category.setBackground(tintDrawable(this, R.drawable.category_bg,  categoryColor));
            ivCategory.setImageResource(iconForCategory(groupExt.category));
        }

    }

    /**
     * Wraps the drawable so it can be tinted through the compat API, and applies one colour to
     * every state. The state list's only entry is an empty state set, which matches any state.
     * Bounds are set to the intrinsic size so the result can also be drawn directly.
     */
    public static Drawable tintDrawable(Context context, int ResIdDrawable, int color ){
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[0]},
                new int[]{color }
        );
        Drawable wrappedDrawable= androidx.core.graphics.drawable.DrawableCompat.wrap(ContextCompat.getDrawable(context, ResIdDrawable));
        androidx.core.graphics.drawable.DrawableCompat.setTintList(wrappedDrawable, colorStateList);
        wrappedDrawable.setBounds(0, 0,  wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());
        return wrappedDrawable;
    }

    /**
     * Checks the twelve category strings in order; an unknown or empty category falls back to the
     * icon for the first category.
     */
    private int iconForCategory(String category) {
        if (getString(R.string.group_createLocal_cat01).equals(category)) {
            return R.drawable.icon_food;
        }
        if (getString(R.string.group_createLocal_cat02).equals(category)) {
            return R.drawable.icon_games;
        }
        if (getString(R.string.group_createLocal_cat03).equals(category)) {
            return R.drawable.icon_fitness;
        }
        if (getString(R.string.group_createLocal_cat04).equals(category)) {
            return R.drawable.icon_music;
        }
        if (getString(R.string.group_createLocal_cat05).equals(category)) {
            return R.drawable.icon_nightlife;
        }
        if (getString(R.string.group_createLocal_cat06).equals(category)) {
            return R.drawable.icon_pet;
        }
        if (getString(R.string.group_createLocal_cat07).equals(category)) {
            return R.drawable.icon_date;
        }
        if (getString(R.string.group_createLocal_cat08).equals(category)) {
            return R.drawable.icon_sports;
        }
        if (getString(R.string.group_createLocal_cat09).equals(category)) {
            return R.drawable.icon_books;
        }
        if (getString(R.string.group_createLocal_cat10).equals(category)) {
            return R.drawable.icon_tvmovies;
        }
        if (getString(R.string.group_createLocal_cat11).equals(category)) {
            return R.drawable.icon_travel;
        }
        if (getString(R.string.group_createLocal_cat12).equals(category)) {
            return R.drawable.icon_fashion;
        }
        return R.drawable.icon_food;
    }

    /**
     * Uses the same order as iconForCategory, so each category gets a matching icon and colour,
     * and an unknown value falls back to cat01's colour. It is static and needs a Context only to
     * read the strings.
     */
    public static int colorForCategory(Context context, String category) {
        if (context.getString(R.string.group_createLocal_cat01).equals(category)) {
            return Color.parseColor("#fada2c");
        }
        if (context.getString(R.string.group_createLocal_cat02).equals(category)) {
            return Color.parseColor("#f97344");
        }
        if (context.getString(R.string.group_createLocal_cat03).equals(category)) {
            return Color.parseColor("#1fd367");
        }
        if (context.getString(R.string.group_createLocal_cat04).equals(category)) {
            return Color.parseColor("#4dadf3");
        }
        if (context.getString(R.string.group_createLocal_cat05).equals(category)) {
            return Color.parseColor("#b881f6");
        }
        if (context.getString(R.string.group_createLocal_cat06).equals(category)) {
            return Color.parseColor("#db8bf5");
        }
        if (context.getString(R.string.group_createLocal_cat07).equals(category)) {
            return Color.parseColor("#f64e4e");
        }
        if (context.getString(R.string.group_createLocal_cat08).equals(category)) {
            return Color.parseColor("#ffa42d");
        }
        if (context.getString(R.string.group_createLocal_cat09).equals(category)) {
            return Color.parseColor("#81bc5d");
        }
        if (context.getString(R.string.group_createLocal_cat10).equals(category)) {
            return Color.parseColor("#5d9af6");
        }
        if (context.getString(R.string.group_createLocal_cat11).equals(category)) {
            return Color.parseColor("#2fd3eb");
        }
        if (context.getString(R.string.group_createLocal_cat12).equals(category)) {
            return Color.parseColor("#f450a9");
        }
        return Color.parseColor("#fada2c");
    }

    /**
     * Puts the team's session id under the key "session_id"; nothing else is passed.
     */
    public static Intent createIntent(Context context, String sessionId) {
        Intent intent = new Intent(context, LocalGroupDetailActivity.class);
        intent.putExtra("session_id", sessionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onMembersClick() {
        startActivity(StrangerGroupMemberActivity.newIntent(this, sessionId, StrangerGroupMemberActivity.TYPE_FREE_JOIN));
    }
}
