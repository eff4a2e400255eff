/*
 * Binds GameInfo entries into game_list_item rows showing the name, hot badge, award and an icon
 * loaded with Glide, plus one action state per row. After a reset, checkInstalled shows an open
 * button for an installed package. Otherwise recoverDownload asks DownloadMgr for the saved
 * download status and restores paused progress or an install button. The install button starts a
 * download keyed by game id, and tapping the progress ring pauses or restarts it through
 * DownloadMgr.
 */
package com.brivonex.newsandgame.ui.games;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.GameInfo;
import com.brivonex.newsandgame.download.DownloadMgr;
import com.brivonex.newsandgame.utils.Utils;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameHolder> {
    private List<GameInfo> mList;

    GameAdapter(List list){
        this.mList = list;
    }

    @Override
    public GameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_list_item, parent, false);
        return new GameHolder(v);
    }

    @Override
    public void onBindViewHolder(final GameHolder holder, int position) {
        final GameInfo info = mList.get(position);
        holder.name.setText(info.getName());
        // Only a hot value of 1 shows the badge. Any other value hides it, which also clears what
        // a recycled row showed.
        if(info.getHot() == 1){
            holder.hot.setVisibility(View.VISIBLE);
        }else{
            holder.hot.setVisibility(View.GONE);
        }
        holder.award.setText(String.format("+%d",info.getAward()));
        Glide.with(LLWApp.getMainActivity())
                .load(info.getIcon())
                .into(holder.icon);
        // The installed check runs first. Download state is restored only when the package is
        // absent, so an installed game shows "打开" even if a finished download file exists. A
        // recycled row first gets the layout's own state back, not the last game's.
        holder.open.setVisibility(View.GONE);
        holder.addGold.setVisibility(View.VISIBLE);
        holder.rlProgress.setVisibility(View.GONE);
        if (!checkInstalled(holder, info, position)) recoverDownload(holder, info, position);
        // Set on every bind, so the captured info is this row's game and not one a recycled holder
        // showed before.
        holder.btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadMgr.getInstance().downloadFile(info.getUrl(),info.getGameId());
            }
        });
        holder.gameinfo = info;

        // Pauses when DownloadMgr holds a task for this game with a tag set. With no task or no
        // tag, the ring resumes and downloadFile is called again with the same url and game id.
        holder.progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadTask task = DownloadMgr.getInstance().getDownloadTask(info.getGameId());
                if(task != null && task.getTag() != null){ // 暂停
                    holder.progress.pause();
                    DownloadMgr.getInstance().pauseDownload(info.getGameId());
                }else{
                    holder.progress.resume();
                    DownloadMgr.getInstance().downloadFile(info.getUrl(),info.getGameId());
                }
            }
        });

        if(info.isAwardGot()){
            holder.maskaddgold.setVisibility(View.GONE);
        }else{
            holder.maskaddgold.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true for an installed package, so the caller skips the download state. The open
     * button launches the game through Utils.
     */
    private boolean checkInstalled(final GameHolder holder, final GameInfo info, int position) {
        if (Utils.getInstance().isPackageInstalled(LLWApp.getMainActivity(), info.getPackageName())) {
            holder.addGold.setVisibility(View.GONE);
            holder.open.setVisibility(View.VISIBLE);
            holder.btnOpen.setText("打开");
            holder.btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.getInstance().startGame(LLWApp.getMainActivity(), info.getPackageName(), info);
                }
            });
            return true;
        }
        return false;
    }

    private void recoverDownload(final GameHolder holder, final GameInfo info, int position) {
        // The task is built from the url and the row position. It is used here only to read
        // status, progress and, after completion, the file path.
        final DownloadTask task = DownloadMgr.getInstance().createTask(info.getUrl(),position);
        StatusUtil.Status status = DownloadMgr.getInstance().getDownloadStat(task);
        switch (status) {
            case IDLE:
                holder.rlProgress.setVisibility(View.VISIBLE);
                // Stored progress shows as text with two decimals and on the ring as a truncated
                // integer, e.g. 37.58 gives "37.58%" and 37. The ring is then paused.
                float ret= DownloadMgr.getInstance().getDownloadProgress(task);
                holder.progressTxt.setText(String.format("%.2f%%",ret));
                holder.progress.setProgress((int)ret);
                holder.progress.pause();
                break;
            case COMPLETED:
                holder.addGold.setVisibility(View.GONE);
                holder.open.setVisibility(View.VISIBLE);
                holder.btnOpen.setText("安装");
                holder.btnOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked at click time, so a game installed after this bind opens instead
                        // of installing again.
                        if(!Utils.getInstance().isPackageInstalled(LLWApp.getMainActivity(),info.getPackageName())){ // 需要安装
                            Utils.getInstance().installGameCheck(LLWApp.getMainActivity(), task.getFile().getAbsolutePath(),info.getGameId());
                        }else{
                            Utils.getInstance().startGame(LLWApp.getMainActivity(),info.getPackageName(),info);
                        }

                    }
                });
                break;
            // PENDING, RUNNING and statuses with no case leave the row as it was reset.
            case PENDING:
                break;
            case RUNNING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
