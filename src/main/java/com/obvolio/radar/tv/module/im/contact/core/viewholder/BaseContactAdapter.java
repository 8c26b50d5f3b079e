package com.obvolio.radar.tv.module.im.contact.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;

import com.obvolio.radar.tv.module.im.contact.core.adapter.ContactListAdapter;

/**
 * The view of one kind of contact row: made once (inflate, or createView where a holder names it
 * so), then bound to each item it shows.
 */
public abstract class BaseContactAdapter<T> {
    protected Context context;
    private View view;

    public View inflate(LayoutInflater inflater) {
        return createView(inflater);
    }

    public View createView(LayoutInflater inflater) {
        throw new IllegalStateException(getClass().getName() + " makes no view");
    }

    /** Makes the row's view in the given context and keeps both for bind. */
    public final View makeView(Context context) {
        this.context = context;
        view = inflate(LayoutInflater.from(context));
        return view;
    }

    protected View getView() {
        return view;
    }

    /** Shows the account's avatar, the default one until it is loaded. */
    protected void loadAvatar(String account, ImageView avatarView) {
        Glide.with(context).load(UserInfoCache.getInstance().getAvatar(account))
                .placeholder(R.drawable.message_user_avatar_default).into(avatarView);
    }

    public abstract void bind(ContactListAdapter entry, int position, T data);
}
