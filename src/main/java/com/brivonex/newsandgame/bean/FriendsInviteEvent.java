package com.brivonex.newsandgame.bean;

/**
 * A tap on a friend row's share button, asking to remind that friend to sign in. The index is the
 * row's position in the friend list.
 */
public class FriendsInviteEvent {

    private int index;

    public FriendsInviteEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
