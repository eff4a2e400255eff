/*
 * Lists invited friends, one row per InviteAwardInfo, with the name, total award received, invite
 * date and a reminder text chosen by the record's stat. Every row's button sends the same invite
 * share through WechatSDK. It is built from the logged-in user's id in LLWData and the share URL
 * in BuildConfig, so the friend on the row does not change what is shared. The share request is
 * passed as a JSON string with fixed title, message and image fields.
 */
package com.brivonex.newsandgame.ui.extra.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.InviteAwardInfo;
import com.brivonex.newsandgame.config.BuildConfig;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.utils.Utils;
import com.brivonex.wechat.WechatSDK;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendAdapter extends RecyclerView.Adapter<InviteFriendHolder> {
    private List<InviteAwardInfo> mList;
    public InviteFriendAdapter(List mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public InviteFriendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_invite_frienditem,parent,false);
        return new InviteFriendHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull InviteFriendHolder holder, int position) {
        final InviteAwardInfo info = mList.get(position);
        holder.name.setText(info.getName());
        // awardTotal is divided by 10000.0 and shown with two decimals, so 20000 shows 已到账2.00元.
        holder.got.setText(String.format("已到账%.2f元", info.getAwardTotal()/10000.0));
        holder.createTime.setText(Utils.getInstance().stampToDate3(info.getCreateTime()));
        int stat = info.getStat();
        // Stat 1 and 2 give the same reminder text and button label, and 3 gives the share
        // reminder. Any other value sets neither, so the views keep what they showed before.
        switch (stat) {
            case 1:
                holder.tips.setText("提醒好友明日阅读1分钟，可再得2元现金");
                holder.btn.setText("提醒阅读");
                break;
                case 2:
                    holder.tips.setText("提醒好友明日阅读1分钟，可再得2元现金");
                    holder.btn.setText("提醒阅读");
                    break;
                case 3:
                    holder.tips.setText("提醒好友分享文章被阅读，今日可再得200金币");
                    holder.btn.setText("提醒分享");
                    break;
        }
        //通过微信分享邀请链接提醒好友
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject object = new JSONObject();
                try {
                    // The share id joins the user id and the current milliseconds, so user 42 at
                    // time 1000 gets 42_1000, and taps in different milliseconds get different
                    // ids.
                    String shareId = LLWData.getInstance().getUserId() + "_" +System.currentTimeMillis();
                    // The user id and the share id go into the URL as query parameters; %d needs
                    // the user id to be an integer type.
                    String shareUrl = String.format("%s?userid=%d&shareid=%s", BuildConfig.SHARE_URL,LLWData.getInstance().getUserId(),shareId);
                    object.putOpt("imgurl","");
                    object.putOpt("title","青北看点");
                    object.putOpt("type",0);
                    object.putOpt("url",shareUrl);
                    object.putOpt("msg","看新闻，赚零花，无聊时候看这个");
                    object.putOpt("scene",0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WechatSDK.getInstance().doShare(object.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
