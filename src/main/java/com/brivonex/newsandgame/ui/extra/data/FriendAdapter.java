/*
 * Binds each FriendInfo in the list to one friend row: the avatar through Glide, the name, and a
 * status line built from the friend's sign-in day count. The day count and the packet flag decide
 * which of the share button, packet button and tips view is shown. Taps are handled outside the
 * adapter. The packet button asks SendMsg for that friend's sign packet by user id, and the share
 * button posts a FriendsInviteEvent carrying the row position on the default EventBus.
 */
package com.brivonex.newsandgame.ui.extra.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.FriendInfo;
import com.brivonex.newsandgame.bean.FriendsInviteEvent;
import com.brivonex.newsandgame.network.SendMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendAdapter extends RecyclerView.Adapter<FriendsHolder> {
    private List<FriendInfo> mList;
    /**
     * Keeps the caller's list itself, so later changes to that list show only after the caller
     * notifies the adapter.
     */
    public FriendAdapter(List mList){
        this.mList = mList;
    }

    @Override
    public FriendsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_friends_item,parent,false);
        return new FriendsHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendsHolder holder, int position) {
        final FriendInfo info = mList.get(position);
        Glide.with(LLWApp.getCurActivity()).load(info.getAvatar()).into(holder.icon);
        holder.name.setText(info.getName());
        int signDays = info.getSignDays();
        // Tips is hidden first so that a recycled holder never keeps it visible; only the branch
        // for a packet that is already got turns it back on.
        holder.tips.setVisibility(View.GONE);
        // Zero or negative days shows share and hides packet. Example: signDays 3 with packetGot 1
        // hides both share and packet and shows tips.
        if (signDays <= 0) {
            holder.status.setText("未签到，红包不可领");
            holder.share.setVisibility(View.VISIBLE);
            holder.packet.setVisibility(View.GONE);
        }else {
            holder.status.setText(String.format("连续签到%d天", signDays));
            holder.share.setVisibility(View.GONE);
            holder.packet.setVisibility(View.VISIBLE);
            if (info.getPacketGot() == 1) {
                holder.packet.setVisibility(View.GONE);
                holder.tips.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are set again on every bind, so a recycled row acts for its current friend and
        // not for the one it showed before.
        holder.packet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               //领取红包
                SendMsg.getInstance().getFriendSignRedbag(info.getUserId());
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the position at bind time; if rows move without a rebind, the event
                // carries the old index.
                EventBus.getDefault().post(new FriendsInviteEvent(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
