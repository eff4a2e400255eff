/*
 * Binds GameInfo entries into game_more_item rows with name, description, award, icon, star rating
 * and size, plus one action state per row. After a reset, checkInstalled shows an open button and
 * the after-download area for an installed package. Otherwise recoverDownload reads the saved
 * download status from DownloadMgr and restores progress, an install button or the pre-download
 * area. Changes after binding come from GameMoreActivity, which finds these holders by position
 * and uses the gameinfo stored on each.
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

public class GameMoreAdapter extends RecyclerView.Adapter<GameMoreHolder> {
    private List<GameInfo> mList;

    /**
     * Keeps the list reference it is given. GameMoreActivity's gameIdToPos indexes that same list.
     */
    GameMoreAdapter(List list){
        this.mList = list;
    }

    @Override
    public GameMoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_more_item, parent, false);
        return new GameMoreHolder(v);
    }

    @Override
    public void onBindViewHolder(final GameMoreHolder holder, int position) {
        final GameInfo info = mList.get(position);
        holder.name.setText(info.getName());
        holder.desc.setText(info.getDesc());
        holder.award.setText(String.format("+%d",info.getAward()));
        Glide.with(LLWApp.getCurActivity())
                .load(info.getIcon())
                .into(holder.icon);
        // The installed state takes precedence over any download state. A recycled row first gets
        // the layout's own state back, not the last game's.
        holder.open.setVisibility(View.GONE);
        holder.addGold.setVisibility(View.VISIBLE);
        holder.rlProgress.setVisibility(View.GONE);
        // Both the pre-download and after-download areas start hidden. Only an installed,
        // completed or UNKNOWN state reveals one of them.
        holder.beforedownload.setVisibility(View.GONE);
        holder.afterdownload.setVisibility(View.GONE);
        if (!checkInstalled(holder, info, position)) recoverDownload(holder, info, position);
        // Replaced on every bind, so the captured info is this row's game. It starts a download
        // keyed by game id.
        holder.btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadMgr.getInstance().downloadFile(info.getUrl(),info.getGameId());
            }
        });
        holder.gameinfo = info;
        // The mask shows until the game's award is collected.
        if(info.isAwardGot()){
            holder.maskaddgold.setVisibility(View.GONE);
        }else{
            holder.maskaddgold.setVisibility(View.VISIBLE);
        }
        // Both values use one decimal, e.g. a star of 4.5 shows "★4.5" and a size of 12.34 shows
        // "大小:12.3M".
        holder.star.setText(String.format("★%.1f",info.getStar()));
        holder.size.setText(String.format("大小:%.1fM",info.getSize()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Returns true for an installed package, so the caller skips the download state. The open
     * button launches the game with the current activity.
     */
    private boolean checkInstalled(final GameMoreHolder holder, final GameInfo info, int position) {
        if (Utils.getInstance().isPackageInstalled(LLWApp.getCurActivity(), info.getPackageName())) {
            holder.addGold.setVisibility(View.GONE);
            holder.open.setVisibility(View.VISIBLE);
            holder.btnOpen.setText("打开");
            holder.btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.getInstance().startGame(LLWApp.getCurActivity(), info.getPackageName(), info);
                }
            });
            holder.afterdownload.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private void recoverDownload(final GameMoreHolder holder, final GameInfo info, int position) {
        // Built from the url and the row position, the task is used here only to read status,
        // progress and, once complete, the file path.
        final DownloadTask task = DownloadMgr.getInstance().createTask(info.getUrl(),position);
        StatusUtil.Status status = DownloadMgr.getInstance().getDownloadStat(task);
        switch (status) {
            case IDLE:
                holder.rlProgress.setVisibility(View.VISIBLE);
                // The stored progress is truncated for both the bar and the text, e.g. 37.9 shows
                // 37 and "37%".
                float ret = DownloadMgr.getInstance().getDownloadProgress(task);
                holder.progress.setProgress((int)ret);
                holder.progressDesc.setText(String.format("%d%%",(int)ret));
                break;
            case COMPLETED:
                // A finished download becomes an install button. The click checks the package
                // again, so a game installed since this bind opens instead.
                holder.addGold.setVisibility(View.GONE);
                holder.open.setVisibility(View.VISIBLE);
                holder.btnOpen.setText("安装");
                holder.btnOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!Utils.getInstance().isPackageInstalled(LLWApp.getCurActivity(),info.getPackageName())){ // 需要安装
                            Utils.getInstance().installGameCheck(LLWApp.getCurActivity(), task.getFile().getAbsolutePath(),info.getGameId());
                        }else{
                            Utils.getInstance().startGame(LLWApp.getCurActivity(),info.getPackageName(),info);
                        }

                    }
                });
                holder.afterdownload.setVisibility(View.VISIBLE);
                break;
            case PENDING:
                break;
            case RUNNING:
                break;
            // UNKNOWN reveals the pre-download area. PENDING and RUNNING leave the views
            // unchanged; live progress arrives through the activity's DownloadEvent handler.
            case UNKNOWN:
                holder.beforedownload.setVisibility(View.VISIBLE);
                break;
        }
    }
}
