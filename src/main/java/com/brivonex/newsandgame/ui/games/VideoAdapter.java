/*
 * Binds a list of VideoInfo into rows inflated from game_video_item, showing each row's award and
 * underlining its name. Tapping a row's icon shows a login prompt when the user id is -1, and
 * otherwise sends a video award request through SendMsg with that row's position.
 */
package com.brivonex.newsandgame.ui.games;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.VideoInfo;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoHolder>{
    private List<VideoInfo> mList;

    /**
     * The raw list is kept as given, not copied, so every element must be a VideoInfo or binding
     * fails on the cast.
     */
    VideoAdapter(List list){
        this.mList = list;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_video_item, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, final int position) {
        VideoInfo videoInfo = mList.get(position);
        // Shows the award with a plus sign, so an award of 20 reads "+20".
        holder.award.setText(String.format("+%d",videoInfo.getAward()));
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LLWData.getInstance().getUserId() == -1){
                    Toast.makeText(LLWApp.getApp(), "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                }else{
                    // The position is captured when the row is bound, so the request carries the
                    // row's index at that time.
                    SendMsg.getInstance().getCoin(5, 1, position, -1);//小视频奖励
                }
            }
        });

        // setFlags replaces every paint flag, which clears anti-aliasing, so the next line has to
        // turn it back on afterwards.
        holder.name.getPaint().setFlags (Paint.UNDERLINE_TEXT_FLAG ); //下划线
        holder.name.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
