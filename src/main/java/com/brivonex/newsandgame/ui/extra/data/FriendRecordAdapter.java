/*
 * Shows award records, one row per FriendAwardInfo, with the friend's name, the avatar loaded
 * through Glide and the award amount.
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
import com.brivonex.newsandgame.bean.FriendAwardInfo;

import java.util.List;

public class FriendRecordAdapter extends RecyclerView.Adapter<FriendsRecordHolder> {
    private List<FriendAwardInfo> mList;
    public FriendRecordAdapter(List mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public FriendsRecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_friends_recorditem, parent, false);
        return new FriendsRecordHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendsRecordHolder holder, int position) {
        FriendAwardInfo info = mList.get(position);
        holder.name.setText(info.getName());
        Glide.with(LLWApp.getCurActivity()).load(info.getAvatar()).into(holder.icon);
        // The award is divided by 10000.0 and printed with two decimals and a plus sign, so 30000
        // shows +3.00元 and 12345 shows +1.23元.
        holder.desc.setText(String.format("+%.2f元",info.getAward()/10000.0));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
