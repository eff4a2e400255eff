/*
 * Fills invite ranking rows from FriendAwardInfo records with the nickname, reward and avatar URI.
 */
package com.brivonex.newsandgame.ui.extra.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.FriendAwardInfo;

import java.util.List;

public class InviteRankAdapter extends RecyclerView.Adapter<InviteRankHolder> {
    private List<FriendAwardInfo> mList;

    public InviteRankAdapter(List mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public InviteRankHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_invite_rank_item, parent, false);
        return new InviteRankHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull InviteRankHolder holder, int position) {
        FriendAwardInfo friend = mList.get(position);
        holder.name.setText(friend.getNickName());
        // The reward is printed with %d, so it shows as a whole number of 元.
        holder.desc.setText(String.format("奖金%d元", friend.getRewards()));
        // Numbering starts at 4: position 0 shows 4 and position 1 shows 5.
        holder.rank.setText(String.format("%d", position + 4));
        holder.icon.setImageURI(friend.getAvatar());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
