package com.brivonex.newsandgame.ui.extra.data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;

/**
 * One row of the delete dialog. FriendDeleteAdapter keeps its check by position, which FriendsActivity reads to collect the friends to delete.
 */
public class FriendsDeleteHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name, status;
    public CheckBox checkDelete;
    public FriendsDeleteHolder(@NonNull View view) {
        super(view);
        icon = view.findViewById(R.id.icon);
        name = view.findViewById(R.id.name);
        status = view.findViewById(R.id.status);
        checkDelete = view.findViewById(R.id.checkDelete);
    }
}
