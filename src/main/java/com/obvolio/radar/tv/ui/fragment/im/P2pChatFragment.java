/*
 * Narrows the message fragment to one-to-one chats. newInstance stores only the peer id as
 * "session_id", and createPresenter builds an AddFriendPresenter with the P2P session type instead
 * of reading "type". Since no "type" argument is stored, the inherited onViewCreated reads its
 * default of 0. openP2pChat opens a P2P chat for the given id and finishes the current activity.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.os.Bundle;
import android.view.View;

import com.obvolio.radar.tv.chat.AddFriendPresenter;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class P2pChatFragment extends ImMessageFragment implements com.obvolio.radar.tv.friend.view.IMMessageView {

    public static BaseChatFragment newInstance(String friend) {
        Bundle arguments = new Bundle();
        arguments.putString("session_id", friend);
        P2pChatFragment fragment = new P2pChatFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void openP2pChat(String msg) {


        ImUtil.openChatDefault(getActivity(), msg, SessionTypeEnum.P2P.getValue());
        // Finishing the host activity leaves the newly opened chat in its place.
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivPhoto.setVisibility(View.GONE);
    }

    @Override
    protected AddFriendPresenter createPresenter() {
        String sessionId = getArguments().getString("session_id");
        return new AddFriendPresenter(sessionId, SessionTypeEnum.P2P.getValue(), this);
    }


}
