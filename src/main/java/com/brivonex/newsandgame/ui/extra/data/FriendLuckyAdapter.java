/*
 * Shows one row per ShareRecordUser with a 1-based rank, a default description and image, then
 * overrides them from the user's data. Row index 4, the fifth row, is handled as a packet row and
 * every other row as a coin row.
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
import com.brivonex.newsandgame.bean.ShareRecordUser;

import java.util.List;

public class FriendLuckyAdapter extends RecyclerView.Adapter<FriendLuckyHolder> {
    private List<ShareRecordUser> mList;

    public FriendLuckyAdapter(List mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public FriendLuckyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_luckypacketitem, parent, false);
        return new FriendLuckyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendLuckyHolder holder, int position) {
        // Example: position 0 shows 第1位.
        holder.rank.setText(String.format("第%d位", position+1));
        if (position == 4) {
           holder.desc.setText("随机红包");
            Glide.with(LLWApp.getCurActivity()).load(R.mipmap.friends_packet).into(holder.imgtype);
        }else {
            holder.desc.setText("随机金币");
            // Clearing the other rows stops a recycled holder from keeping the packet image loaded
            // for row 4.
            Glide.with(LLWApp.getCurActivity()).clear(holder.imgtype);
        }
        ShareRecordUser user = mList.get(position);
        // A non-null avatar replaces whatever the lines above put into imgtype.
        if (user.getAvatar() != null) {
            holder.imgtype.setImageURI(user.getAvatar());
        }
        // A positive num replaces the default text. Coin rows show it as an integer; row 4 divides
        // it by 10000 and shows two decimals, so 12500 shows 红包+1.25元. Zero or less keeps the
        // default text.
        if (user.getNum() > 0) {
            holder.desc.setText(String.format("金币+%d", user.getNum()));
            if (position == 4) {
               double value = user.getNum() / 10000.0;
                holder.desc.setText(String.format("红包+%.2f元", value));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
