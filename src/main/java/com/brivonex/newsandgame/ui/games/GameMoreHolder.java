/*
 * Caches the child views of one game row so binding code can set its name, award, progress and
 * button state without looking them up again. The constructor finds each view once by id in the
 * inflated row, and leaves gameinfo for the binding code to set.
 */
package com.brivonex.newsandgame.ui.games;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.GameInfo;

public class GameMoreHolder extends RecyclerView.ViewHolder {
    TextView name;
    TextView desc;
    TextView award;
    ImageView icon;
    ProgressBar progress;
    Button btndownload;
    RelativeLayout open;//已领取金币情况,显示这个
    RelativeLayout addGold;//没领取金币情况，显示这个
    Button btnOpen;
    RelativeLayout maskaddgold;//蒙版，激活时陈现
    Button beforedownload;
    Button afterdownload;//分别是下载前和下载后的按钮
    RelativeLayout rlProgress;
    TextView progressDesc;
    TextView star;//几颗星
    TextView size;//几个人玩
    /**
     * Not set by the constructor, so it stays null until a binder assigns it.
     */
    GameInfo gameinfo;

    /**
     * Any id absent from the inflated layout leaves its field null, because findViewById returns
     * null when nothing matches.
     */
    public GameMoreHolder(View view) {
        super(view);
        name = view.findViewById(R.id.name);
        desc = view.findViewById(R.id.desc);
        award = view.findViewById(R.id.award);
        icon = view.findViewById(R.id.icon);
        progress = view.findViewById(R.id.progress);
        btndownload = view.findViewById(R.id.download);
        open = view.findViewById(R.id.open);
        addGold = view.findViewById(R.id.addgold);
        btnOpen = view.findViewById(R.id.open_btn);
        maskaddgold = view.findViewById(R.id.maskaddgold);
        beforedownload = view.findViewById(R.id.befordownload);
        afterdownload = view.findViewById(R.id.afterdownload);
        rlProgress = view.findViewById(R.id.rlprogress);
        progressDesc = view.findViewById(R.id.progressdesc);
        star = view.findViewById(R.id.star);
        size = view.findViewById(R.id.size);
    }
}
