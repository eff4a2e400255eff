/*
 * Caches the views of an invited-friend row so that InviteFriendAdapter can fill name, got,
 * createTime, tips and btn on each bind without searching the layout again.
 */
package com.brivonex.newsandgame.ui.extra.data;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;

public class  InviteFriendHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name, createTime, tips, got;
    public Button btn;
    public ProgressBar progressGold;
    /**
     * Each id must exist in the inflated row layout, otherwise findViewById returns null and the
     * field stays null.
     */
    public InviteFriendHolder(@NonNull View view) {
        super(view);
        icon = view.findViewById(R.id.icon);
        name = view.findViewById(R.id.name);
        createTime = view.findViewById(R.id.createtime);
        btn = view.findViewById(R.id.btn);
        tips = view.findViewById(R.id.tips);
        got = view.findViewById(R.id.got);
        progressGold = view.findViewById(R.id.progressGold);
    }
}
