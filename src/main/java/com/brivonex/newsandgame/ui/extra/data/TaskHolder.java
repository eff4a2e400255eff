/*
 * Holds the views of one task row, found by id once in the constructor. TaskAdapter reads these
 * package-private fields directly and fills the row on each bind without searching the layout
 * again.
 */
package com.brivonex.newsandgame.ui.extra.data;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;

public class TaskHolder   extends RecyclerView.ViewHolder{
    TextView desc;
    Button btnMission;
    TextView title;
    TextView progress;
    TextView award;
    /**
     * Loaded with the packet image when the award type is 2.
     */
    ImageView awardType; // 奖励类型
    ImageView tag;

    /**
     * 构造方法
     */
    public TaskHolder(View itemView) {
        super(itemView);
        desc = itemView.findViewById(R.id.desc);
        btnMission = itemView.findViewById(R.id.btnMission);
        title = itemView.findViewById(R.id.title);
        progress  = itemView.findViewById(R.id.progress);
        award = itemView.findViewById(R.id.award);
        awardType= itemView.findViewById(R.id.awardtype);
        tag = itemView.findViewById(R.id.tag);

    }
}
