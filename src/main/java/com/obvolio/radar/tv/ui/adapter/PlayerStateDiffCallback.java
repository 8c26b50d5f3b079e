/*
 * Tells DiffUtil how two snapshots of seat states differ, so only changed seats are redrawn. Seats
 * are matched by guest index, then compared by occupant uid, mute, speaking and, for unmuted
 * seats, volume-icon visibility. When the role and occupant both stay the same, the change is
 * described as a Bundle of flags for a partial rebind.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.obvolio.radar.tv.battle.model.SeatState;
import com.obvolio.radar.tv.battle.model.UserInfo2;

import java.util.List;
import java.util.Objects;

public class PlayerStateDiffCallback extends DiffUtil.Callback {
    private List<SeatState> oldList;
    private List<SeatState> newList;

    public PlayerStateDiffCallback(List<SeatState> oldList, List<SeatState> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override public int getOldListSize() {
        return oldList.size();
    }

    @Override public int getNewListSize() {
        return newList.size();
    }

    /**
     * DiffUtil calls this only for pairs judged the same item with different contents.
     */
    @Override public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        SeatState oldState = oldList.get(oldItemPosition);
        SeatState newState = newList.get(newItemPosition);
        // A role or occupant change returns no payload, so the seat is fully rebound instead of patched.
        if(oldState.getRole() != newState.getRole() || !Objects.equals(oldState.getUserInfo(), newState.getUserInfo())){
            return null;
        }
        // The keys are plain literals, so any reader of the payload must use the same spelling.
        // PAUSE_STATE_KEY carries the speaking flag.
        Bundle bundle = new Bundle();
        bundle.putBoolean("MUTE", newState.getMute());
        bundle.putBoolean("END_STATE_VISIBLE_KEY", newState.getEndStateVisible());
        bundle.putBoolean("VOLUME_VISIBLE_KEY", newState.getVolumeIconVisible());
        bundle.putBoolean("PAUSE_STATE_KEY", newState.getSpeaking());
        return bundle;
    }

    @Override public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final SeatState oldSeat = oldList.get(oldItemPosition);
        final SeatState newSeat = newList.get(newItemPosition);
        final UserInfo2 oldUser = oldSeat.getUserInfo();
        final UserInfo2 newUser = newSeat.getUserInfo();
        // Two empty seats count as unchanged, whatever their flags are.
        if(oldUser == null && newUser == null){
            return true;
        }else if(!newSeat.getMute() && oldSeat.getVolumeIconVisible() != newSeat.getVolumeIconVisible()){
            return false;
        }else if((oldUser != null && newUser == null)
                || (oldUser == null && newUser != null)){
            return false;
        }else if(!TextUtils.equals(oldUser.getUid(), newUser.getUid())){
            return false;
        }else if(oldSeat.getMute() != newSeat.getMute()
                || oldSeat.getSpeaking() != newSeat.getSpeaking()){
            return false;
        }

        return true;
    }

    @Override public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final SeatState oldSeat = oldList.get(oldItemPosition);
        final SeatState newSeat = newList.get(newItemPosition);

        // A new occupant in the same seat is therefore the same item with changed contents.
        return TextUtils.equals(oldSeat.getGuestIndex(), newSeat.getGuestIndex());
    }
}
