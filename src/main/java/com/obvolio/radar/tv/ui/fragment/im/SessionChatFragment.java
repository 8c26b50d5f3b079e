/*
 * Adapts the chat fragment for a session whose type is supplied by the caller: newInstance stores
 * both "session_id" and "type". It swaps in LiveMessageTimeAdapter, paints the root view with the
 * live chat background colour and hides the photo view. Clicks on avatar, level or name views, and
 * item taps on the avatar, shared-live image and invitation card, are swallowed before reaching
 * the superclass; all other clicks go up unchanged. Friend additions and removals are ignored
 * here.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.ui.adapter.LiveMessageTimeAdapter;
import com.obvolio.radar.tv.ui.adapter.MessageAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;

import java.util.List;

public class SessionChatFragment extends RelationshipChatFragment {

    public static BaseChatFragment newInstance(String sessionId, int type) {
        Bundle arguments = new Bundle();
        arguments.putString("session_id", sessionId);
        arguments.putInt("type", type);
        SessionChatFragment fragment = new SessionChatFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected BaseListAdapter<IMMessageWrap, MessageAdapter.BaseMessageHolder> createAdapter() {
        // Replaces the adapter the parent would create, so every message row in this chat is
        // rendered by LiveMessageTimeAdapter.
        return new LiveMessageTimeAdapter(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_avatar || v.getId() == R.id.iv_level || v.getId() == R.id.tv_name) {
            // Profile views are not clickable in this chat
        } else {
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Applied after the parent inflates the view, so it overrides whatever background the
        // parent layout sets.
        view.setBackgroundColor(getResources().getColor(R.color.live_chat_bg));
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivPhoto.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(View view, int position) {
        // These item taps return before super.onItemClick, so none of the parent's handling,
        // including its own base call, runs for them.
        if (view.getId() == R.id.iv_avatar) {
            return;
        } else if (view.getId() == R.id.fl_image) {
            return;
        } else if (view.getId() == R.id.ll_invita) {
            return;
        } else {
            super.onItemClick(view, position);
        }
    }

    @Override
    public void onFriendsAdded(List<String> followings) {

    }

    @Override
    public void onFriendsDeleted(List<String> followings) {

    }
}
