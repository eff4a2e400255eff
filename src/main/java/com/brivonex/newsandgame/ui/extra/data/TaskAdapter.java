/*
 * Binds ExtraTask entries into extra_missionitem rows with title, description, award, an optional
 * step count and a tag image. Each row's button either sends a claim request through SendMsg when
 * the task's stat is 1, or posts a TaskEvent with the task's action type and row position to
 * EventBus for a subscriber to act on. While collapsed, only the first mCount rows are shown.
 * setExpand and setShowOnlyCount change that and rebind the whole list.
 */
package com.brivonex.newsandgame.ui.extra.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.ExtraTask;
import com.brivonex.newsandgame.bean.TaskEvent;
import com.brivonex.newsandgame.network.SendMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskAdapter extends RecyclerView.Adapter<TaskHolder> {
    private List<ExtraTask> mList;

    private boolean mIsExpand; //是否展开
    private int mCount = 4; // 最多显示数量


    public TaskAdapter(List list){
        this.mList = list;
    }

    @Override
    public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_missionitem, parent, false);
        return new TaskHolder(v);
    }

    @Override
    public void onBindViewHolder(final TaskHolder holder, final int position) {
        final ExtraTask taskInfo = mList.get(position);
        holder.desc.setText(taskInfo.getDesc());
        holder.title.setText(taskInfo.getTitle());
        holder.btnMission.setText(taskInfo.getBtnText());
        // A recycled holder may still be disabled or still show a tag from its last task, so the
        // button, progress and tag start from the default state on every bind.
        holder.btnMission.setEnabled(true);
        holder.award.setText(String.format("+%d",taskInfo.getAward()));
        holder.progress.setVisibility(View.GONE);
        holder.tag.setVisibility(View.GONE);
        // The step count appears only for a positive target, e.g. finishStep 2 and target 5 give
        // "(2/5)".
        if(taskInfo.getTarget() > 0){
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setText(String.format("(%d/%d)",taskInfo.getFinishStep(),taskInfo.getTarget()));
        }

        if(taskInfo.getAwardType() == 2){
            Glide.with(LLWApp.getCurActivity())
                .load(R.mipmap.extra_mission_packet)
                .into(holder.awardType);
            holder.award.setText(String.format("+%d元",taskInfo.getAward()));

            holder.tag.setVisibility(View.VISIBLE);
            Glide.with(LLWApp.getCurActivity())
                    .load(R.mipmap.extra_tag_award)
                    .into(holder.tag);
        }

        // These checks depend on the row position as well as the type, and they run after the
        // award-type block. So a type 2 task at row 0 with award type 2 ends with the "/次" text
        // and the daily tag, replacing the "元" text and the award tag.
        if(taskInfo.getType() == 3 && position == 1){
            holder.award.setText(String.format("+%d/次",taskInfo.getAward()));
        }

        if(taskInfo.getType() == 2 && position == 0){
            holder.award.setText(String.format("+%d/次",taskInfo.getAward()));
            holder.tag.setVisibility(View.VISIBLE);
            Glide.with(LLWApp.getCurActivity())
                    .load(R.mipmap.extra_tag_daily)
                    .into(holder.tag);
        }

        holder.btnMission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(taskInfo.getStat() == 1){ // 可以领取获得奖励
                    SendMsg.getInstance().userTask(taskInfo.getId(), taskInfo.getType());
                }else{
                    EventBus.getDefault().post(new TaskEvent(taskInfo.getActionType(),position));
                }
            }
        });

        // These run after the label from getBtnText, so stat 2 and stat 1 override it. Any other
        // stat keeps the task's own label, with the button enabled.
        if(taskInfo.getStat() == 2){ // 已领取
            holder.btnMission.setEnabled(false);
            holder.btnMission.setText("已领取");
        }

        if(taskInfo.getStat() == 1){ // 未领取
            holder.btnMission.setEnabled(true);
            holder.btnMission.setText("领取奖励");
        }
    }


    @Override
    public int getItemCount() {
        // A list shorter than the cap is shown whole. Otherwise expanding shows every row. With a
        // cap of 4, ten tasks give 4 collapsed and 10 expanded, and three tasks give 3.
        if(mCount > mList.size())return mList.size();
        return mIsExpand ? mList.size() : mCount;
    }

    /**
     * Also puts the cap back to 4, discarding any count set earlier.
     */
    public void setExpand(boolean isExpand) {
        setShowOnlyCount(isExpand,4);
    }

    public void setShowOnlyCount(boolean isExpand,int count){
        this.mIsExpand = isExpand;
        this.mCount = count;
        notifyDataSetChanged();
    }
}
