/*
 * Shows the full list of cash games (type 1) or casual games (type 2) from LLWData through
 * GameMoreAdapter. While started, it is subscribed to EventBus. A DownloadEvent updates the
 * matching row's progress and, on completion, switches the row to an install button. An
 * InstallEvent or a resume calls updateInstallStat, which turns rows of newly installed packages
 * into open buttons. Rows are reached by mapping game id to position through gameIdToPos and
 * asking the RecyclerView for the bound holder, so rows off screen are left for the adapter's next
 * bind.
 */
package com.brivonex.newsandgame.ui.games;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.StatusUtil;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.DownloadEvent;
import com.brivonex.newsandgame.bean.GameInfo;
import com.brivonex.newsandgame.bean.InstallEvent;
import com.brivonex.newsandgame.config.ExtraConfig;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameMoreActivity extends AppCompatActivity {

    private List<GameInfo> mListGameMore; // 列表数据
    private GameMoreAdapter mAdapterGameMore;
    private RecyclerView mRecycleGameMore;
    private  int type;  // 区分好赚游戏列表 1， 休闲游戏列表 2

    /**
     * Maps game id to row index and is filled by initData from the chosen list. If two games share
     * an id, the later index wins.
     */
    private Map<Integer,Integer> gameIdToPos = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_more);
        getSupportActionBar().hide();
        type = getIntent().getIntExtra("type",1);
        // Registered here, and again in onStart only when not already registered, so the first
        // start does not register twice.
        EventBus.getDefault().register(this);
        initUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ExtraConfig.REQUEST_CODE_INSTALL){ // 刷新按钮页面
            EventBus.getDefault().post(new InstallEvent());
        }
    }

    public void onBackClick(View view){
        onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop unregisters, so a page that comes back (e.g. from the installer) registers again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null package name makes updateInstallStat check every entry of the install map.
        updateInstallStat(null);

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void updateInstallStat(final String packageName){
        // Nothing to do when the install map is empty, or before setData has found the
        // RecyclerView.
        if(LLWData.getInstance().getInstallMap().size() <= 0)return;
        if(mRecycleGameMore == null)return;
        // With a package name, that entry is removed from the install map and only its game's row
        // is switched to open.
        if(packageName != null){ // 已经安装
            int gameId = LLWData.getInstance().removeInstallValueByKey(packageName);
            Integer position = gameIdToPos.get(gameId);
            if(position != null){
                final GameMoreHolder holder = (GameMoreHolder) mRecycleGameMore.findViewHolderForAdapterPosition(position);
                // A row that is not laid out has no holder. The adapter's installed check sets its
                // state on the next bind.
                if(holder == null)return;
                holder.rlProgress.setVisibility(View.GONE);
                holder.btnOpen.setText("打开");
                holder.btnOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.getInstance().startGame(LLWApp.getMainActivity(), packageName, holder.gameinfo);
                    }
                });
            }
            return;
        }
        // Each mapped, on-screen row whose package is installed is switched to open and its entry
        // is removed. Entries whose row is off screen, or whose package is not installed, stay in
        // the map for a later pass.
        for(Map.Entry<String,Integer> entry : LLWData.getInstance().getInstallMap().entrySet()){
            String pkgname = entry.getKey();
            int gameid = entry.getValue();
            Integer position = gameIdToPos.get(gameid);
            if(position == null)continue;
            final GameMoreHolder holder = (GameMoreHolder) mRecycleGameMore.findViewHolderForAdapterPosition(position);
            if(holder == null)continue;
            if( Utils.getInstance().isPackageInstalled(LLWApp.getMainActivity(), pkgname)){
                holder.rlProgress.setVisibility(View.GONE);
                holder.btnOpen.setText("打开");
                LLWData.getInstance().removeInstallValueByKey(pkgname);
                holder.btnOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.getInstance().startGame(LLWApp.getMainActivity(), pkgname, holder.gameinfo);
                    }
                });
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, where the holder's views may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(InstallEvent event) {
        updateInstallStat(event.getPackageName());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(DownloadEvent event) {
        Log.d("gamemore", String.format("download url: %s,percent: %.2f, tag: %d",event.getUrl(),event.getProgress(),event.getTag()));
        // The event tag is looked up as a game id in gameIdToPos.
        int gameId = event.getTag();
        Integer position = gameIdToPos.get(gameId);
        if(position == null)return;
        GameMoreHolder holder = (GameMoreHolder) mRecycleGameMore.findViewHolderForAdapterPosition(position);
        if(holder == null)return;
        holder.rlProgress.setVisibility(View.VISIBLE);
        holder.beforedownload.setVisibility(View.GONE);
        // Progress is applied only above zero and is truncated, e.g. 42.8 sets the bar to 42 and
        // the text to "42%". A zero leaves the previous values.
        if(event.getProgress() > 0){
            holder.progress.setProgress((int)event.getProgress());
            holder.progressDesc.setText(String.format("%d%%",(int)event.getProgress()));
        }
        // On completion the row switches to the install button and the install check starts at
        // once. The package name read from the downloaded file lets a later click open the game if
        // it is installed, or repeat the check if not.
        if(event.getStat() == StatusUtil.Status.COMPLETED){
            holder.rlProgress.setVisibility(View.GONE);
            holder.addGold.setVisibility(View.GONE);
            holder.open.setVisibility(View.VISIBLE);
            holder.btnOpen.setText("安装");
            Utils.getInstance().installGameCheck(LLWApp.getCurActivity(), event.getPath(),gameId);
            final String packageName = Utils.getInstance().getAppPackageName(LLWApp.getMainActivity(),event.getPath());
            holder.btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Utils.getInstance().isPackageInstalled(LLWApp.getMainActivity(),packageName)){
                        Utils.getInstance().startGame(LLWApp.getMainActivity(),packageName,holder.gameinfo);
                    }else{
                        Utils.getInstance().installGameCheck(LLWApp.getMainActivity(),event.getPath(),gameId);
                    }
                }
            });
        }
    }

    private void initUI(){
        setData();
    }

    /**
     * initData replaces the empty list for types 1 and 2. It must run before the adapter is built,
     * since the adapter keeps the list it is given. Any other type leaves the list empty and the
     * title unchanged.
     */
    private void setData(){
        this.mRecycleGameMore = findViewById(R.id.recycle_more);
        this.mListGameMore = new ArrayList<>();
        initData();
        this.mAdapterGameMore = new GameMoreAdapter(mListGameMore);
        mRecycleGameMore.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mRecycleGameMore.setAdapter(mAdapterGameMore);

    }

    private void initData(){
        TextView title = findViewById(R.id.title);
        if(type == 1){
            this.mListGameMore = LLWData.getInstance().getCashGame();
            title.setText("边玩边赚");
        }
        if(type == 2){
            title.setText("休闲玩玩");
            this.mListGameMore = LLWData.getInstance().getCasualGame();
        }
        for(int i=0; i<mListGameMore.size(); i++){
            gameIdToPos.put(mListGameMore.get(i).getGameId(),i);
        }
    }


}
