/*
 * Looks up the three views of a lucky-packet row once per holder, so FriendLuckyAdapter can fill
 * them on each bind.
 */
package com.brivonex.newsandgame.ui.extra.data;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivonex.newsandgame.R;

public class FriendLuckyHolder extends RecyclerView.ViewHolder {
    /**
     * A Fresco SimpleDraweeView, so it accepts setImageURI and also serves as a Glide target.
     */
    SimpleDraweeView imgtype;
    TextView rank;
    TextView desc;
    public FriendLuckyHolder(@NonNull View view) {
        super(view);
        desc = view.findViewById(R.id.desc);
        rank = view.findViewById(R.id.rank);
        imgtype =view.findViewById(R.id.imgtype);
    }
}
