package com.brivonex.newsandgame.ui.extra.data;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;

/**
 * One friend row of FriendAdapter: avatar, name, sign-in status, and either the invite-back
 * button (share), the packet claim button (packet) or the already-claimed tips.
 */
public class FriendsHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name, status, tips;
    public Button share, packet;
    public FriendsHolder(@NonNull View view) {
        super(view);
        icon = view.findViewById(R.id.icon);
        name = view.findViewById(R.id.name);
        status = view.findViewById(R.id.status);
        share = view.findViewById(R.id.share);
        packet = view.findViewById(R.id.packet);
        tips = view.findViewById(R.id.tips);
    }
}
