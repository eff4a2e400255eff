package com.brivonex.newsandgame.ui.extra.data;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivonex.newsandgame.R;

/**
 * One ranking row from the fourth place on. icon is a Fresco view, so it takes the avatar URL
 * directly.
 */
public class InviteRankHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView icon;
    public TextView rank, name, desc;
    public InviteRankHolder(@NonNull View view) {
        super(view);
        rank = view.findViewById(R.id.rank);
        icon = view.findViewById(R.id.icon);
        name = view.findViewById(R.id.name);
        desc = view.findViewById(R.id.desc);
    }
}
