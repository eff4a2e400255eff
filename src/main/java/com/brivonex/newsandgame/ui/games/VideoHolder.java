package com.brivonex.newsandgame.ui.games;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;

/**
 * Holds the views of one game_video_item row: the picture that a tap watches for the reward, the
 * underlined name and the award.
 */
public class VideoHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView name;
    TextView award;

    public VideoHolder(View view) {
        super(view);
        icon = view.findViewById(R.id.icon);
        name = view.findViewById(R.id.name);
        award = view.findViewById(R.id.award);
    }
}
