/*
 * Lists friends with a delete checkbox on each row and keeps the tick state in a boolean array
 * indexed by position, which a caller reads through isChecked. Each row shows the avatar, name and
 * sign-day status as the plain friend list does. The array is sized once from the list in the
 * constructor, so the list length must stay the same while the adapter is in use.
 */
package com.brivonex.newsandgame.ui.extra.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.FriendInfo;

import java.util.List;

public class FriendDeleteAdapter extends RecyclerView.Adapter<FriendsDeleteHolder> {
    private List<FriendInfo> mList;
    // The checks are kept by position: a row off the screen has no holder to read one from.
    private boolean[] checked;

    public FriendDeleteAdapter(List mList) {
        this.mList = mList;
        checked = new boolean[mList.size()];
    }

    /**
     * Valid for 0 up to the list size at construction minus one; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean isChecked(int position) {
        return checked[position];
    }

    @NonNull
    @Override
    public FriendsDeleteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_friends_deleteitem, parent, false);
        return new FriendsDeleteHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendsDeleteHolder holder, int position) {
        FriendInfo info = mList.get(position);
        Glide.with(LLWApp.getCurActivity()).load(info.getAvatar()).into(holder.icon);
        holder.name.setText(info.getName());
        int signDays = info.getSignDays();
        if (signDays <= 0) {
            holder.status.setText("未签到，红包不可领");
        }else {
            holder.status.setText(String.format("连续签到%d天", signDays));
        }
        // The old listener is removed before setChecked because it still writes to the position
        // this recycled holder last showed; if it stayed, this row's state would be copied into
        // that slot.
        holder.checkDelete.setOnCheckedChangeListener(null);
        holder.checkDelete.setChecked(checked[position]);
        holder.checkDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Stores each user toggle so that it survives scrolling and rebinding.
                checked[position] = isChecked;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
