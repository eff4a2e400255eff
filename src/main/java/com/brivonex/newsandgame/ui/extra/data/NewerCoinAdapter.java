/*
 * Shows the new-user sign-in reward days, one row per SigninInfo, and decides each row's state
 * from the user data in LLWData. Each row has four blocks, for not yet reachable, claimable today,
 * already claimed and missed, and setData makes one of them visible. The claim button calls
 * SendMsg.userSign when a user id is set and otherwise shows a login toast. Row text comes from
 * the list item while row state comes from the shared user data, so both must describe the same
 * days.
 */
package com.brivonex.newsandgame.ui.extra.data;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.SigninInfo;
import com.brivonex.newsandgame.bean.UserData;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewerCoinAdapter extends RecyclerView.Adapter<NewerCoinHolder> {
    private List<SigninInfo> mList;

    public NewerCoinAdapter(List mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public NewerCoinHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_coinitem, parent, false);
        return new NewerCoinHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NewerCoinHolder holder, int position) {
        final SigninInfo info = mList.get(position);
        // The blocks that setData can reveal get their day labels and values here first.
        holder.ungetDay.setText(String.format("第%d天", info.getId()));
        holder.gotDay.setText(String.format("第%d天", info.getId()));
        // getValue is divided by 100.0 and shown with one decimal, so 150 shows 1.5元 and 200 shows
        // 2.0元.
        double value = (info.getValue() / 100.0);
        holder.gotValue.setText(String.format("%.1f元", value));
        holder.cangetValue.setText(String.format("%.1f元", value));
        holder.ungetValue.setText(String.format("%.1f元", value));
        setData(holder, position);
        holder.canget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //领取新人签到奖励
                if (LLWData.getInstance().getUserId() == -1) {
                    Toast.makeText(LLWApp.getApp(),"您还未登录，请先去登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                SendMsg.getInstance().userSign(2);
            }
        });

    }

    //判断每个day对应什么状态
    private void setData(@NonNull NewerCoinHolder holder, int position) {
        UserData userData = LLWData.getInstance().getUserData();
        int newersign = userData.getNewersign();
        int days = userData.getNewerDayLeft();
        int newerAward = 7 - days;
        if (position > newerAward) {
            holder.unget.setVisibility(View.VISIBLE);
            holder.canget.setVisibility(View.GONE);
            holder.got.setVisibility(View.GONE);
            holder.outdate.setVisibility(View.GONE);
        } if (position == newerAward) {
            if (newersign == 0) {//今日可以领
                holder.unget.setVisibility(View.GONE);
                holder.canget.setVisibility(View.VISIBLE);
                holder.got.setVisibility(View.GONE);
                holder.outdate.setVisibility(View.GONE);
            }else {//今日已领
                holder.unget.setVisibility(View.GONE);
                holder.canget.setVisibility(View.GONE);
                holder.got.setVisibility(View.VISIBLE);
                holder.outdate.setVisibility(View.GONE);
            }
        }
        // A past row counts as claimed only if newersignStat, a JSON array of objects, holds one
        // whose day equals this row index; empty text or no match marks the row missed. Example:
        // [{"day":0}] shows row 0 as claimed and row 1 as missed.
        if (position < newerAward) {//有的领有的没有，按newersignStat判断
            String sstat = userData.getNewersignStat();
            if (TextUtils.isEmpty(sstat)) {//没有一个获得的
                holder.unget.setVisibility(View.GONE);
                holder.canget.setVisibility(View.GONE);
                holder.got.setVisibility(View.GONE);
                holder.outdate.setVisibility(View.VISIBLE);
            }else {
                try {
                    JSONArray array = new JSONArray(sstat);
                    int i=0;
                    // The counter is declared outside the loop so that i reaching array.length
                    // afterwards tells that no entry matched.
                    for (i=0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        int id = object.optInt("day");
                        if (id == position) {
                            holder.unget.setVisibility(View.GONE);
                            holder.canget.setVisibility(View.GONE);
                            holder.got.setVisibility(View.VISIBLE);
                            holder.outdate.setVisibility(View.GONE);
                            break;
                        }
                    }
                    if (i >= array.length()) {
                        holder.unget.setVisibility(View.GONE);
                        holder.canget.setVisibility(View.GONE);
                        holder.got.setVisibility(View.GONE);
                        holder.outdate.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
