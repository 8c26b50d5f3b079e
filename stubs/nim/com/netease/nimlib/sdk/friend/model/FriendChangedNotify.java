// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.friend.model;

import java.util.List;

public class FriendChangedNotify {
    private final List<String> addedOrUpdatedFriends;
    private final List<String> deletedFriends;

    public FriendChangedNotify(List<String> addedOrUpdatedFriends, List<String> deletedFriends) {
        this.addedOrUpdatedFriends = addedOrUpdatedFriends;
        this.deletedFriends = deletedFriends;
    }

    public List<String> getAddedOrUpdatedFriendAccounts() {
        return addedOrUpdatedFriends;
    }

    public List<String> getDeletedFriends() {
        return deletedFriends;
    }
}
