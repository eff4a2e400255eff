package com.brivonex.newsandgame.ui.extra.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;

/**
 * One award row of the packet record dialog: the friend's avatar and name and the amount (desc).
 */
public class FriendsRecordHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name, desc;
    public FriendsRecordHolder(@NonNull View view) {
        super(view);
        icon = view.findViewById(R.id.icon);
        name = view.findViewById(R.id.name);
        desc = view.findViewById(R.id.desc);
    }
}
