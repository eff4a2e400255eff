/*
 * Shows a games page with three horizontal lists (cash games, casual games and videos) and keeps
 * their rows in step with downloads, installs and award records. In onCreateView each list comes
 * from the LLWData cache when present. Otherwise a SendMsg request is sent, and the list is parsed
 * and bound when onMessage(UserAttrEvent) gets the reply. Two maps from game id to position are
 * filled when a game list is built, and they let the EventBus handlers find the row for a game id,
 * trying the cash list before the casual one. Events arrive on the main thread, only between
 * onResume, which registers, and onStop, which unregisters.
 */
package com.brivonex.newsandgame.ui.games;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.GeneratedMessageV3;
import com.liulishuo.okdownload.StatusUtil;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.DownloadEvent;
import com.brivonex.newsandgame.bean.GameInfo;
import com.brivonex.newsandgame.bean.GameRspEvent;
import com.brivonex.newsandgame.bean.InstallEvent;
import com.brivonex.newsandgame.bean.UserAttrEvent;
import com.brivonex.newsandgame.bean.VideoInfo;
import com.brivonex.newsandgame.config.FinalType;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.utils.Utils;
import com.llwan.message.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamesFragment extends Fragment implements View.OnClickListener {

    private GamesViewModel gamesViewModel;
    private RecyclerView mRecycleCashGame;
    private RecyclerView mRecycleCasualGame;

    private RecyclerView mRecycleVideo;
    private GameAdapter mAdapterCashGame;
    private VideoAdapter mAdapterVideo;
    private GameAdapter mAdapterCasualGame;
    private View root;
    private List<GameInfo> mListCasualGame;
    private List<GameInfo> mListCashGame;
    private List mListVideo;

    private Map<Integer, Integer> cashgameIdToPos = new HashMap<>();//记录gameId和位置的对应关系
    private Map<Integer, Integer> casualgameIdToPos = new HashMap<>();//记录gameId和位置的对应关系
    private String goldRecord; // the last award record, applied again when the cash list is built

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        gamesViewModel =
                ViewModelProviders.of(this).get(GamesViewModel.class);
        root = inflater.inflate(R.layout.fragment_games, container, false);

        initUI();

        // A cached list is shown at once, while a missing one is requested here and bound later by
        // onMessage(UserAttrEvent); the award record is requested each time, whatever the cache
        // holds.
        if (LLWData.getInstance().getCashGame() != null) {
            mListCashGame = LLWData.getInstance().getCashGame();
            cashGameInfo();
        } else {
            SendMsg.getInstance().getAttr(FinalType.CASHGAME);
        }

        if (LLWData.getInstance().getCasualGame() != null) {
            mListCasualGame = LLWData.getInstance().getCasualGame();
            casualGameInfo();
        } else {
            SendMsg.getInstance().getAttr(FinalType.CASUALGAME);
        }

        if (LLWData.getInstance().getVideos() != null) {
            mListVideo = LLWData.getInstance().getVideos();
            videoInfo();
        } else {
            SendMsg.getInstance().getAttr(FinalType.VIDEOS);
        }

        //奖励情况
        SendMsg.getInstance().getAttr(FinalType.GAMEGOLDRECORD);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check avoids registering twice when the fragment resumes again without having been
        // stopped.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Re-checks pending installs, because no events reach this fragment between onStop and
        // onResume.
        updateInstallStat(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so no handler runs again until the next resume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With a package name, it handles one finished install: that entry is taken out of the install
     * map and the matching row gets an open button. With null, every entry in the install map is
     * checked against the system, and each installed game whose row is on screen switches to the
     * open state and leaves the map; the rest stay for a later pass.
     */
    private void updateInstallStat(String deletePackName){
        //判断安装完成的游戏，找到item并更新UI
        if(LLWData.getInstance().getInstallMap().size() <= 0){
            return;
        }

        // Both game lists must be built first, and one of them hold games. Otherwise nothing changes
        // and the entries stay in the install map for a later call.
        if((cashgameIdToPos.size() <= 0 && casualgameIdToPos.size() <= 0) || mRecycleCashGame == null || mRecycleCasualGame==null){
            return;
        }

        if (deletePackName != null) {
            // The entry is removed before the row is looked up, so it leaves the map even when the
            // row turns out to be off screen.
            int gameId = LLWData.getInstance().removeInstallValueByKey(deletePackName);
            RecyclerView recyclerView;
            // The cash map is tried first, and the casual map is used only when the cash map has
            // no entry for this id.
            Integer position = cashgameIdToPos.get(gameId);
            if (position != null) {
                recyclerView = mRecycleCashGame;
            } else {
                position = casualgameIdToPos.get(gameId);
                recyclerView = mRecycleCasualGame;
            }
            if(position  != null){
                // findViewHolderForAdapterPosition gives null for a row that is not laid out, so
                // an off-screen row is left as it is.
                final GameHolder holder = (GameHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if(holder == null){
                    return;
                }
                holder.rlProgress.setVisibility(View.GONE);
                holder.btnOpen.setText("打开");
                holder.btnOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.getInstance().startGame(LLWApp.getMainActivity(), deletePackName, holder.gameinfo);
                    }
                });
            }
        }else {
            for (Map.Entry<String, Integer> entry : LLWData.getInstance().getInstallMap().entrySet()) {
                String pkname = entry.getKey();
                int gameId = entry.getValue();

                Integer position = cashgameIdToPos.get(gameId);
                RecyclerView recyclerView;
                if (position != null) {
                    recyclerView = mRecycleCashGame;
                } else {
                    position = casualgameIdToPos.get(gameId);
                    recyclerView = mRecycleCasualGame;
                }

                if(position  != null){
                    final GameHolder holder = (GameHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    if(holder == null){
                        continue;
                    }
                    // Only packages the system reports as installed switch to the open state and
                    // leave the map; the others remain for a later call.
                    if(Utils.getInstance().isPackageInstalled(LLWApp.getMainActivity(),pkname)){
                        holder.rlProgress.setVisibility(View.GONE);
                        holder.addGold.setVisibility(View.GONE);
                        holder.open.setVisibility(View.VISIBLE);
                        holder.btnOpen.setText("打开");
                        LLWData.getInstance().removeInstallValueByKey(pkname);
                        holder.btnOpen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.getInstance().startGame(LLWApp.getMainActivity(), pkname, holder.gameinfo);
                            }
                        });
                    }
                }
            }
        }
    }
    /**
     * A single install finished, so only that package's row is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(InstallEvent message) {
        updateInstallStat(message.getPackageName());
    }

    /**
     * Events for an id found in neither map, or for a row not on screen, are dropped without any
     * change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(DownloadEvent message) {
        //下载进度条跟新，这个跟服务器无关，只跟local有关
        Log.d("ricardo", String.format("download url: %s," +
                "percent: %.2f, tag: %d" + " status: %s", message.getUrl(), message.getProgress(), message.getTag(), message.getStat().toString()));
        // 更新对应item的progress进度条，tag就是gameId
        int gameId = message.getTag();
        RecyclerView recyclerView;
        Integer position = cashgameIdToPos.get(gameId);
        if (position != null) {
            recyclerView = mRecycleCashGame;
        } else {
            position = casualgameIdToPos.get(gameId);
            recyclerView = mRecycleCasualGame;
        }

        if (position == null) {
            return;
        }

        final GameHolder holder = (GameHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        holder.rlProgress.setVisibility(View.VISIBLE);
        // The bar moves only for a positive value, and the cast truncates, while the text keeps
        // two decimals: 42.567 puts the bar at 42 and shows "42.57%".
        if (message.getProgress() > 0) {
            holder.progress.setProgress((int) message.getProgress());
        }
        holder.progressTxt.setText(String.format("%.2f%%", message.getProgress()));
        // On completion the row switches to an install button and installation starts at once. The
        // package name is read from the downloaded file here and captured by the listener, so a
        // later tap launches the game if it is installed and otherwise starts the install again.
        if (message.getStat() == StatusUtil.Status.COMPLETED) {
            //如果下载完成，则进行安装
            holder.rlProgress.setVisibility(View.GONE);
            holder.addGold.setVisibility(View.GONE);
            holder.open.setVisibility(View.VISIBLE);
            holder.btnOpen.setText("安装");
            Utils.getInstance().installGameCheck(LLWApp.getMainActivity(), message.getPath(), gameId);
            final String packageName = Utils.getInstance().getAppPackageName(LLWApp.getMainActivity(), message.getPath());
            holder.btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Utils.getInstance().isPackageInstalled(LLWApp.getMainActivity(), packageName)) {
                        Utils.getInstance().startGame(LLWApp.getMainActivity(), packageName, holder.gameinfo);
                    } else{
                        Utils.getInstance().installGameCheck(LLWApp.getMainActivity(),message.getPath(),  gameId);
                    }
                }
            });
        }
    }

    /**
     * Only a RedbagRsp_100002 response is handled; its data is a JSON object whose "gameRecord"
     * field holds the award record, and a parse failure is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GameRspEvent gameRspEvent) {
        GeneratedMessageV3 rspParam = gameRspEvent.getParam();
        if(rspParam instanceof Common.RedbagRsp_100002){
            String content = ((Common.RedbagRsp_100002)rspParam).getData();
            try {
                JSONObject jsonObject = new JSONObject(content);
                updateGoldRecordInfo(jsonObject.optString("gameRecord"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Routes the reply by its attribute name to the matching parser or to the award record update;
     * an attribute that matches none of the four cases is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserAttrEvent userAttiEvent) {
        Common.UserAttributeRsp_100005 rspParam = userAttiEvent.getParam();
        Log.d("ricardo", "useratt" + rspParam);
        String att = rspParam.getAtt();
        String content = rspParam.getData();
        rspParam.getMsg();
        switch (att) {
            case FinalType.CASHGAME:
                parsecashGameInfo(content);
                break;
            case FinalType.CASUALGAME:
                parsecasualGameInfo(content);
                break;
            case FinalType.VIDEOS:
                parsevideoInfo(content);
                break;
            case FinalType.GAMEGOLDRECORD:
                updateGoldRecordInfo(content);
                break;
        }
    }

    /**
     * The record is a JSON array of game ids to mark as awarded. A null record, or one that parses
     * to null or to an empty array, returns at once and leaves the stored goldRecord unchanged.
     * Otherwise each cash game with a listed id is marked. For example, record [3,7] against cash
     * games 7 and 9 marks game 7 only.
     */
    private void updateGoldRecordInfo(String record){
        ArrayList<Integer> goldGot;
        if(record!=null){
            goldGot = new Gson().fromJson(record, new TypeToken<ArrayList<Integer>>(){}.getType());
            if(goldGot == null){
                goldGot = new ArrayList<Integer>();
            }
        }else{
            goldGot = new ArrayList<Integer>();
        }

        if(goldGot.size()<=0){
            return;
        }
        goldRecord = record;
        // If the cash list is not loaded yet, the record waits in goldRecord for cashGameInfo. Casual
        // games are already marked as awarded when parsed.
        if (mListCashGame != null && mListCashGame.size() > 0) {
            boolean needUpdate = false;
            for(int i=0;i<goldGot.size();i++){
                int id = goldGot.get(i);
                for(int l=0;l<mListCashGame.size();l++){
                    GameInfo gameinfo = mListCashGame.get(l);
                    if(id == gameinfo.getGameId()){
                        gameinfo.setAwardGot(true);
                        needUpdate = true;
                    }
                }
            }

            // The whole list is redrawn only when at least one id matched.
            if(needUpdate){
                mAdapterCashGame.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds the cash adapter and fills the id map only when the map is empty, because
     * parsecashGameInfo has already filled it on the network path.
     */
    private void cashGameInfo() {
        mRecycleCashGame = root.findViewById(R.id.recycle_cashgame);
        if (cashgameIdToPos.size() <= 0) {
            for (int i = 0; i < mListCashGame.size(); i++) {
                cashgameIdToPos.put(mListCashGame.get(i).getGameId(), i);
            }
        }
        mAdapterCashGame = new GameAdapter(mListCashGame);
        mRecycleCashGame.setLayoutManager(new LinearLayoutManager(LLWApp.getCurActivity(), RecyclerView.HORIZONTAL, false));
        mRecycleCashGame.setAdapter(mAdapterCashGame);
        // The award record may arrive before the list, so the stored one is applied now; with no
        // stored record this returns without change.
        updateGoldRecordInfo(goldRecord);
    }

    /**
     * Works like cashGameInfo but applies no award record, because casual games are marked as
     * awarded while they are parsed and the cached list keeps that mark.
     */
    private void casualGameInfo() {
        mRecycleCasualGame = root.findViewById(R.id.recycle_casualgame);
        if (casualgameIdToPos.size() <= 0) {
            for (int i = 0; i < mListCasualGame.size(); i++) {
                casualgameIdToPos.put(mListCasualGame.get(i).getGameId(), i);
            }
        }
        mAdapterCasualGame = new GameAdapter(mListCasualGame);
        mRecycleCasualGame.setLayoutManager(new LinearLayoutManager(LLWApp.getCurActivity(), RecyclerView.HORIZONTAL, false));
        mRecycleCasualGame.setAdapter(mAdapterCasualGame);
    }

    /**
     * Videos get no id map, because no download or install event looks them up.
     */
    private void videoInfo() {
        mRecycleVideo = root.findViewById(R.id.recycle_video);
        mAdapterVideo = new VideoAdapter(mListVideo);
        mRecycleVideo.setLayoutManager(new LinearLayoutManager(LLWApp.getCurActivity(), RecyclerView.HORIZONTAL, false));
        mRecycleVideo.setAdapter(mAdapterVideo);
    }

    /**
     * The reply is a JSON array. Each element is read back as text and decoded by Gson into a
     * GameInfo, and its index becomes its position in the id map.
     */
    private void parsecashGameInfo(String data) {
        mListCashGame = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                String gameStr = jsonArray.getString(i);
                GameInfo gameInfo = new Gson().fromJson(gameStr, GameInfo.class);
                mListCashGame.add(gameInfo);
                cashgameIdToPos.put(gameInfo.getGameId(), i);
            }
            // The list is cached only when the whole array parsed; after a JSONException,
            // cashGameInfo still shows the games parsed so far, but they are not cached.
            LLWData.getInstance().setCashGame(mListCashGame);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cashGameInfo();
    }

    private void parsecasualGameInfo(String data) {
        mListCasualGame = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                String gameStr = jsonArray.getString(i);
                GameInfo gameInfo = new Gson().fromJson(gameStr, GameInfo.class);
                // Every casual game is marked as awarded, so the award record never needs to touch
                // this list.
                gameInfo.setAwardGot(true);
                mListCasualGame.add(gameInfo);
                casualgameIdToPos.put(gameInfo.getGameId(), i);
            }
            LLWData.getInstance().setCasualGame(mListCasualGame);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        casualGameInfo();
    }

    /**
     * Builds the video list the same way but with no id map; after a JSONException, the videos
     * parsed so far are shown but not cached.
     */
    private void parsevideoInfo(String data) {
        mListVideo = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                String videoStr = jsonArray.getString(i);
                VideoInfo videoInfo = new Gson().fromJson(videoStr, VideoInfo.class);
                mListVideo.add(videoInfo);
            }
            LLWData.getInstance().setVideos(mListVideo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        videoInfo();
    }

    /**
     * Routes the two "more" labels and the video tips button to onClick.
     */
    private void initUI() {
        TextView cashgame_more = root.findViewById(R.id.cashgame_more);
        cashgame_more.setOnClickListener(this);
        TextView casualgame_more = root.findViewById(R.id.casualgame_more);
        casualgame_more.setOnClickListener(this);
        Button video_tips = root.findViewById(R.id.video_tips);
        video_tips.setOnClickListener(this);
    }

    /**
     * Opens GameMoreActivity with the list type as the "type" extra.
     */
    private void moreGame(int type) {
        Intent intent = new Intent();
        //1:现金游戏 2：休闲小游戏
        intent.putExtra("type", type);
        intent.setClass(LLWApp.getCurActivity(), GameMoreActivity.class);
        startActivity(intent);
    }

    private void videoTips() {
        View view = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_game_videotips, null, false);

        // 通过创建AlertDialog.Buidler对象创建对话框
        AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity(), R.style.Translucent_NoTitle).setView(view).create();
        // The dialog stays open on an outside touch, and only the close icon dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dispatches by view id; an id not wired in initUI is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cashgame_more) {
            moreGame(1);
        } else if (id == R.id.casualgame_more) {
            moreGame(2);
        } else if (id == R.id.video_tips) {
            videoTips();
        }
    }

}
