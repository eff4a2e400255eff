/*
 * Holds the views of one game_list_item row, found by id once in the constructor and read directly
 * by GameAdapter in the same package. addGold and open are alternative areas the adapter switches
 * between, and rlProgress wraps the progress ring and its percent text.
 */
package com.brivonex.newsandgame.ui.games;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.GameInfo;
import com.brivonex.newsandgame.tools.CircleProgressView;

public class GameHolder   extends RecyclerView.ViewHolder{
    TextView name;
    ImageView icon;
    ImageView hot;
    /**
     * The adapter sets its label and click action to either open or install the game.
     */
    Button btnOpen;
    TextView award;
    RelativeLayout rlProgress;
    CircleProgressView progress;
    TextView progressTxt;
    Button btnInstall;
    RelativeLayout addGold;
    RelativeLayout open;
    /**
     * Shown while the game's award has not been collected, and hidden once it has.
     */
    RelativeLayout maskaddgold;
    GameInfo gameinfo; // 记录当前view相关数据
    View itemView;
    /**
     * 构造方法
     */
    public GameHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        icon = itemView.findViewById(R.id.icon);
        hot = itemView.findViewById(R.id.hot);
        btnOpen = itemView.findViewById(R.id.open_btn);
        award = itemView.findViewById(R.id.award);
        rlProgress = itemView.findViewById(R.id.rlprogress);
        progress = itemView.findViewById(R.id.rlprogress_progress);
        progressTxt = itemView.findViewById(R.id.rlprogress_text);
        btnInstall = itemView.findViewById(R.id.btninstall);
        addGold = itemView.findViewById(R.id.addgold);
        open = itemView.findViewById(R.id.open);
        maskaddgold = itemView.findViewById(R.id.maskaddgold);
    }
}
