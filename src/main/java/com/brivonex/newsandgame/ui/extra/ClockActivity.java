/*
 * Runs a daily clock-in challenge screen. onCreate requests the CLOCK attribute, and the
 * UserAttrEvent handler parses the reply into info, fills the prize pool, rankings and draw label,
 * and sets the main button by stat. Taps go through onClick: enlisting sends clockIn(1), clocking
 * in sends clockIn(2), and the ClockInRspEvent handler applies the new coins and stat and shows
 * result dialogs. A draw tap sends clockDraw; the ClockDrawRspEvent handler starts the lucky panel
 * spinning, and getLuck stops it on the returned prize id about five seconds later. Every reply
 * arrives through EventBus on the main thread between register in onCreate and unregister in
 * onDestroy, and info stays null until the first attribute reply.
 */
package com.brivonex.newsandgame.ui.extra;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.AttClockInfo;
import com.brivonex.newsandgame.bean.ClockDrawRspEvent;
import com.brivonex.newsandgame.bean.ClockInRspEvent;
import com.brivonex.newsandgame.bean.UserAttrEvent;
import com.brivonex.newsandgame.bean.UserData;
import com.brivonex.newsandgame.config.BuildConfig;
import com.brivonex.newsandgame.config.FinalType;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.ui.extra.clocklucky.LuckyPanelView;
import com.brivonex.newsandgame.utils.TimeUtil;
import com.brivonex.newsandgame.utils.Utils;
import com.brivonex.wechat.WechatSDK;
import com.llwan.message.Common;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Parsed CLOCK attribute; replaced on every attribute reply, while the clock-in and draw
     * handlers only patch stat and drawNum on it.
     */
    private AttClockInfo info;
    /**
     * Static, so it is shared by every instance, and removeCallbacksAndMessages(null) in onDestroy
     * clears everything posted on it.
     */
    private static Handler handler = new Handler();
    /**
     * Seconds left in the enlisted countdown; onTick decrements it and later countdown calls
     * overwrite it.
     */
    private long remainTime;
    private CountDownTimer timer;
    private SimpleDraweeView iconLeft;
    private TextView nameLeft;
    private TextView descLeft;
    private SimpleDraweeView iconCenter;
    private TextView nameCenter;
    private TextView descCenter;
    private SimpleDraweeView iconRight;
    private TextView nameRight;
    private TextView descRight;
    private TextView clockDays;
    private TextView awardTitle;
    private TextView enlistNum;
    private TextView clockRank;
    private TextView succNum;
    private TextView failNum;
    private TextView awardTotal;
    private Button btnEnlist;
    private LuckyPanelView drawView;
    /**
     * Wall-clock milliseconds when the last spin started; starting at 0 lets the first draw pass
     * the five-second guard.
     */
    private long drawTime;
    /**
     * Prize slot from the last draw reply, handed to tryToStop so the panel halts on it.
     */
    private int drawId = 0;
    /**
     * Coin amount from the last draw reply, shown in the toast once the spin ends.
     */
    private int drawValue = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_clock);
        getSupportActionBar().hide();
        WechatSDK.getInstance().init(this);
        // Registering before getAttr is sent ensures the handler exists by the time the reply is
        // posted.
        EventBus.getDefault().register(this);
        initUI();
        //请求用户数据
        SendMsg.getInstance().getAttr(FinalType.CLOCK);

    }

    /**
     * Builds the share JSON for WechatSDK.doShare; a JSONException is only logged, and the object
     * built so far is still shared.
     */
    public void shareFriend(View view) {
        JSONObject js = new JSONObject();
        try {
            // User id plus the current millisecond time gives each share its own shareid.
            String str = LLWData.getInstance().getUserId()+"_"+System.currentTimeMillis();
            String url = String.format("%s?userid=%d&shareid=%s", BuildConfig.SHARE_URL,LLWData.getInstance().getUserId(),str);
            js.putOpt("imgurl", "");
            js.putOpt("title", "青北看点");
            js.putOpt("type", 0);
            js.putOpt("url", url);
            js.putOpt("msg", "看新闻，赚零花，无聊时候看这个");
            js.putOpt("scene", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WechatSDK.getInstance().doShare(js.toString());
    }

    /**
     * Looks up the views that the event handlers later fill and wires the four click targets to
     * onClick.
     */
    private void initUI(){

        ImageView id_draw_btn = findViewById(R.id.id_draw_btn);
        id_draw_btn.setOnClickListener(this);
        drawView = findViewById(R.id.lucky_panel);

        ImageView imgrule = findViewById(R.id.imgrule);
        imgrule.setOnClickListener(this);

        RelativeLayout rl = findViewById(R.id.record);
        rl.setOnClickListener(this);
        Button enlistBtn = findViewById(R.id.btnenlist);
        enlistBtn.setOnClickListener(this);

        awardTitle = findViewById(R.id.awardTitle);
        enlistNum = findViewById(R.id.enlistNum);
        clockRank = findViewById(R.id.clockrank);

        iconLeft = findViewById(R.id.rlBottom_rank_left_icon);
        nameLeft = findViewById(R.id.rlBottom_rank_left_name);
        descLeft = findViewById(R.id.rlBottom_rank_left_desc);

        iconCenter = findViewById(R.id.rlBottom_rank_center_icon);
        nameCenter = findViewById(R.id.rlBottom_rank_center_name);
        descCenter = findViewById(R.id.rlBottom_rank_center_desc);

        iconRight = findViewById(R.id.rlBottom_rank_right_icon);
        nameRight = findViewById(R.id.rlBottom_rank_right_name);
        descRight = findViewById(R.id.rlBottom_rank_right_desc);

        clockDays = findViewById(R.id.clockDays);

        succNum = findViewById(R.id.succNum);
        failNum = findViewById(R.id.failNum);
        awardTotal = findViewById(R.id.awardTotal);
        btnEnlist = findViewById(R.id.btnenlist);
        btnEnlist.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id; ids without a case do nothing.
        switch (view.getId()) {
            //报名action
            case R.id.btnenlist:
                enlistClick();
                break;
            case R.id.imgrule:
                ruleClick();
                break;
            case R.id.record:
                record();
                break;
            case R.id.id_draw_btn:
                draw();
                break;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserAttrEvent event) {
        Common.UserAttributeRsp_100005 param = event.getParam();
        Log.d("ricardo","useratt"+param);
        if(param.getAtt().equals(FinalType.CLOCK)){
            String data = param.getData();
            param.getMsg();
            info = new Gson().fromJson(data,AttClockInfo.class);
            String title = Utils.getInstance().stampToDate2(info.getAwardDate());
            awardTitle.setText(String.format("%s奖池金额",title));
            enlistNum.setText(String.format("当前共%d人报名",info.getEnlistNum()));
            String date = Utils.getInstance().stampToDate2(info.getRecordDate());
            clockRank.setText(String.format("%s日战绩",date));
            succNum.setText(String.format("%d人成功",info.getYesterdaySucc()));
            failNum.setText(String.format("%d人失败",info.getYesterdayFail()));
            // Integer division truncates, so an award of 125000 shows as 12元.
            awardTotal.setText(String.format("%d元",info.getAward()/10000));
            String left = info.getLucky();
            String center = info.getEarly();
            String right = info.getWilling();
            try {
                // Each ranking slot is a JSON string nested in the attribute data; optString gives
                // an empty string for a missing key. A malformed string jumps to the catch and
                // skips the remaining slot and label updates, but updateEnlistStat still runs.
                JSONObject jsLeft = new JSONObject(left);
                JSONObject jsCenter = new JSONObject(center);
                JSONObject jsRight = new JSONObject(right);
                iconLeft.setImageURI(jsLeft.optString("avatar"));
                iconCenter.setImageURI(jsCenter.optString("avatar"));
                iconRight.setImageURI(jsRight.optString("avatar"));
                nameLeft.setText(jsLeft.optString("nickName"));
                nameCenter.setText(jsCenter.optString("nickName"));
                nameRight.setText(jsRight.optString("nickName"));

                descLeft.setText(jsLeft.optString("desc"));
                descCenter.setText(jsCenter.optString("desc"));
                descRight.setText(jsRight.optString("desc"));

                clockDays.setText(String.format("连续打卡%d天",info.getClockDays()));
                // When draws remain, the streak text is replaced by the remaining draw count, e.g.
                // drawNum 2 shows 抽奖(剩余2次).
                if(info.getDrawNum()>0){
                    clockDays.setText(String.format("抽奖(剩余%d次)",info.getDrawNum()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //更新报名状态
            updateEnlistStat();
        }
    }


    /**
     * Time is in seconds. A call while a timer runs just overwrites remainTime, which onTick keeps
     * counting down; otherwise a new timer is created.
     */
    private void remainTimeCountdown(long time){
        // Stored before the null check so a running timer's next tick continues from the new
        // value.
        remainTime = time;
        if(timer!=null){
            return;
        }
        timer = new CountDownTimer(time*1000,1000) {
            @Override
            public void onTick(long l) {
                // One tick per 1000 ms, so remainTime falls by one second per tick.
                remainTime--;
                String contentTime = TimeUtil.timeToHours(remainTime);
                btnEnlist.setText(String.format("倒计时: %s",contentTime));
            }

            @Override
            public void onFinish() {
                // Clearing the field lets the next remainTimeCountdown call create a new timer;
                // the re-request then runs updateEnlistStat again with fresh stat.
                timer = null;
                //时间到了之后重新请求，刷新状态
                SendMsg.getInstance().getAttr(FinalType.CLOCK);
            }
        };
        timer.start();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ClockDrawRspEvent event) {
        Common.ClockDrawRsp_100025 param = event.getParam();
        int ret = param.getRet();
        String data = param.getData();
        if(ret==1){
            try {
                JSONObject js = new JSONObject(data);
                int coin = js.optInt("coin");
                int coinToday = js.optInt("coinToday");
                int drawNum = js.optInt("drawNum");
                int id = js.optInt("id");
                int num = js.optInt("num");

                // Server totals overwrite the cached balances rather than being added to them.
                LLWData.getInstance().getUserData().setCoinToday(coinToday);
                LLWData.getInstance().getUserData().setCoin(coin);

                drawId = id;
                // draw() sends clockDraw only when info is set, so info is present here for
                // replies to this screen's own requests.
                info.setDrawNum(drawNum);
                drawValue = num;
                // Same label rule as the attribute handler, recomputed with the new drawNum.
                clockDays.setText(String.format("连续打卡%d天",info.getClockDays()));
                if(info.getDrawNum()>0){
                    clockDays.setText(String.format("抽奖(剩余%d次)",info.getDrawNum()));
                }
                // A second reply while the panel is spinning updates the draw fields but starts no
                // new spin.
                if(!drawView.isGameRunning()){
                    // Stamping drawTime here both blocks further draws for five seconds and
                    // anchors the delay in getLuck.
                    drawTime = System.currentTimeMillis();
                    drawView.startGame();
                    //开始抽奖
                    getLuck();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ClockInRspEvent event) {
        Common.ClockInRsp_100026 param = event.getParam();
        int type = param.getType();
        int ret = param.getRet();
        if(ret==1){
            //请求成功
            UserData user = LLWData.getInstance().getUserData();
            String data = param.getData();
            try {
                JSONObject js = new JSONObject(data);
                int coin = js.optInt("coin");
                int coinToday = js.optInt("coinToday");
                int stat = js.optInt("stat");

                user.setCoin(coin);
                user.setCoinToday(coinToday);
                // The new stat drives both updateEnlistStat below and the branch taken on the next
                // button tap.
                info.setStat(stat);

                //弹框
                if(type==1){
                    enlistRet(true);
                }else if(type==2){
                    clockRet(true);
                }
                updateEnlistStat();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // A failed clock-in gets the failure dialog; any other failed type only shows a retry
            // toast.
            if(type==2){
                //打卡失败
                clockRet(false);
            }else{
                //提示重试
                Toast.makeText(this,"请重试",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void inviteUser(){
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops ticks from writing to the button after the activity is gone.
        if(timer!=null){
            timer.cancel();
        }
        // Drops any pending getLuck stop or result toast.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * stat 1 opens the enlist dialog, 2 only toasts, 3 sends the clock-in; any other stat, or a
     * tap before the first reply, does nothing.
     */
    private void enlistClick(){
        if(info==null){
            return ;
        }
        if(info.getStat()==1){
            enlist();
        }else if(info.getStat()==2){
            //已经报名成功，点击弹框提示
            Toast.makeText(this,"已报名",Toast.LENGTH_SHORT).show();
        }else if(info.getStat()==3){
            //完成打卡，发起打卡请求
            SendMsg.getInstance().clockIn(2);
        }
    }

    /**
     * Mirrors enlistClick: stat 2 shows the remaining time at once and starts the per-second
     * countdown; other stat values leave the text unchanged.
     */
    private void updateEnlistStat(){
        if(info.getStat()==1){
            btnEnlist.setText("立即报名 瓜分奖金");
        }else if(info.getStat()==2){
            long time = info.getRemainTime();
            String contentTime = TimeUtil.timeToHours(time);
            btnEnlist.setText(String.format("倒计时: %s",contentTime));
            //倒计时
            remainTimeCountdown(time);

        }else if(info.getStat()==3){
            btnEnlist.setText("打卡");
        }
    }

    //打卡记录
    private void record(){
        // Without info there are no totals to show, so the tap is ignored.
        if(info==null){
            return ;
        }
        final View layout = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_clock_record, null, false);
        AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity())
                .setView(layout)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        TextView days = layout.findViewById(R.id.clockTotalDays);
        TextView coin = layout.findViewById(R.id.clockTotalCoins);
        days.setText(String.format("%d天",info.getClockTotalDays()));
        // Dividing by 10000.0 keeps the fraction, e.g. 12345 shows as 1.23元.
        coin.setText(String.format("%.2f元",(info.getClockTotalCoin()/10000.0)));
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    //打卡规则
    private void ruleClick(){
        // Informational only; the dialog has no wired buttons, and touches outside do not close
        // it.
        final View layout = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_clock_rule, null, false);
        AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity())
                .setView(layout)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    //报名
    private void enlist(){
        final View layout = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_clock_enlist, null, false);
        AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity(),R.style.Translucent_NoTitle)
                .setView(layout).create();
        dialog.setCanceledOnTouchOutside(false);

        Button rule = layout.findViewById(R.id.rule);
        Button enlist = layout.findViewById(R.id.enlist);
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打卡规则
                ruleClick();
            }
        });
        enlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断余额是否足够
                UserData userData = LLWData.getInstance().getUserData();
                // Checked locally before any request, e.g. a balance of 1000 shows the failure
                // dialog while 1001 sends clockIn(1); the dialog closes either way.
                if(userData.getCoin()<=1000){
                    enlistRet(false);
                }else{
                    //请求报名
                    SendMsg.getInstance().clockIn(1);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Routes the enlist outcome to the matching dialog; the success path comes from the server
     * reply, the failure path from the local balance check.
     */
    private void enlistRet(boolean success){
        if(success){
            enlistSucc();
        }else{
            enlistFail();
        }
    }

    //报名成功
    private void enlistSucc(){
        // Both buttons in this dialog only dismiss it.
        final View layout = LayoutInflater.from(LLWApp.getCurActivity())
                .inflate(R.layout.dialog_clock_enlist_success, null, false);
        AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity(),R.style.Translucent_NoTitle)
                .setView(layout).create();
        dialog.setCanceledOnTouchOutside(false);

        Button openalert = layout.findViewById(R.id.openalert);
        ImageView close = layout.findViewById(R.id.close);
        openalert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //报名失败
    private void enlistFail(){
        final View layout = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_clock_enlist_fail, null, false);
        AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity(),R.style.Translucent_NoTitle)
                .setView(layout).create();
        dialog.setCanceledOnTouchOutside(false);

        Button close = layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //打卡结果
    private void clockRet(boolean success){
        // On success the layout's own title and tips are shown unchanged; on failure the title is
        // replaced and the tips cleared.
        final View layout = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_clock_clock_ret, null, false);
        AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity(),R.style.Translucent_NoTitle)
                .setView(layout).create();
        dialog.setCanceledOnTouchOutside(false);

        Button btnclose = layout.findViewById(R.id.nextstep);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView title = layout.findViewById(R.id.title);
        TextView contentLine1 = layout.findViewById(R.id.tips);
        if(!success){
            title.setText("打卡失败");
            contentLine1.setText("");
        }
        dialog.show();
    }

    /**
     * Three guards run before sending clockDraw: info must be loaded, at least one draw must
     * remain, and five seconds must have passed since the last spin started.
     */
    private void draw(){
        if(info==null){
            return ;
        }
        if(info.getDrawNum()<=0){
            Toast.makeText(this,"打卡天数不足",Toast.LENGTH_SHORT).show();
            return ;
        }
        // With drawTime 12000 and now 15000 the gap is 3000 ms, so the tap only toasts.
        if(System.currentTimeMillis()-drawTime<5000){
            Toast.makeText(this,"还未开奖，请等会儿再试",Toast.LENGTH_SHORT).show();
            return ;
        }
        SendMsg.getInstance().clockDraw();
    }

    /**
     * Schedules the panel stop so a spin lasts at least five seconds from drawTime; since drawTime
     * is set just before this call, the delay is usually close to the full 5000 ms.
     */
    private void getLuck(){
        long delay = 5000;
        long waitTime = System.currentTimeMillis()-drawTime;
        if(waitTime<5000){
            // E.g. 1200 ms already elapsed gives a 3800 ms delay; 5000 ms or more gives 0.
            delay = 5000-waitTime;
        }else{
            delay = 0;
        }
        //获取抽奖结果
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the stop if the activity is closing, so the panel and listener are not
                // touched.
                if(!isFinishing()){
                    // Stops on the slot from the draw reply; the listener is set right after,
                    // before the stop animation ends.
                    drawView.tryToStop(drawId);
                    //设置停止时的监听
                    drawView.setGameListener(new LuckyPanelView.LuckyMonkeyAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            //弹出结果
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ClockActivity.this,String.format("金币+%d",drawValue),Toast.LENGTH_SHORT).show();
                                }
                            },1000);
                        }
                    });
                }
            }
        },delay);
    }
}
