/*
 * Runs a prize-wheel screen where a tap on the start button asks the server for a draw, and the
 * reply, delivered through EventBus on the main thread, updates the shared user data and spins the
 * wheel to a slot whose parity follows the won amount. When the spin ends, an even slot opens a
 * reward dialog and an odd slot opens an ad dialog. The reward dialog can ask for a doubled
 * reward, or start the next draw while auto mode is on. Four boxes claim bonuses at thresholds 5,
 * 20, 60 and 100, measured against getDrawMaxNum minus getDrawNum, and a JSON record of claimed
 * boxes marks them as taken. The response handlers, the animation listener and the dialogs share
 * the isRunning flag, the chosen index and the won amount through fields.
 */
package com.brivonex.newsandgame.ui.extra;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.DrawExtraEvent;
import com.brivonex.newsandgame.bean.DrawMultiEvent;
import com.brivonex.newsandgame.bean.UserData;
import com.brivonex.newsandgame.bean.UserDrawEvent;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.utils.Utils;
import com.llwan.message.Common;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView turnable;
    private ImageView btnstart;
    private ProgressBar myProgress;
    private TextView remain;
    private TextView gold;
    private ImageView autoswitch;
    private ImageView box1;
    private ImageView box2;
    private ImageView box3;
    private ImageView box4;
    private ImageView box1Got;
    private ImageView box2Got;
    private ImageView box3Got;
    private ImageView box4Got;



    private Animation mStartAnim;
    private Animation mEndAnim;
    /**
     * True from lotteryStart until the spin's onAnimationEnd; while set, userDraw sends nothing
     * and lotteryStart ignores new spins.
     */
    private boolean isRunning;
    /**
     * Starts true, so the continue button in the reward dialog requests the next draw until the
     * switch is tapped.
     */
    private boolean isAuto = true;

    /**
     * Wheel slot 0..7 chosen by adOrLottery; getRotation turns it into an angle, and its parity
     * picks the reward or the ad dialog after the spin.
     */
    int index = 0;

    /**
     * Replaced on each award() call; the double-reward reply writes into dialoggold and hides
     * btnmulti through these fields once any reward dialog has been built.
     */
    private AlertDialog awardDialog;
    private TextView dialoggold;
    private Button btnmulti;
    /**
     * Amount from the last successful draw reply; the reward dialog shows it and the double button
     * passes it to drawMulti.
     */
    private int num;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_lottery);

        getSupportActionBar().hide();

        // Registered here so replies are received from creation on; onStart checks isRegistered
        // before registering again, since EventBus rejects a second registration of the same
        // subscriber.
        EventBus.getDefault().register(this);
        initUI();
    }

    private void initUI(){
        SimpleDraweeView headimg = findViewById(R.id.rlTop_info_head);
        headimg.setImageURI(LLWData.getInstance().getUserInfo().getAvator());

        turnable = findViewById(R.id.turnable);

        btnstart = findViewById(R.id.btnlott);
        btnstart.setOnClickListener(this);

        myProgress = findViewById(R.id.my_progress);
        remain = findViewById(R.id.remain);
        gold = findViewById(R.id.gold);

        autoswitch = findViewById(R.id.autoswitch);
        autoswitch.setOnClickListener(this);


        box1 = findViewById(R.id.box1);
        box2 = findViewById(R.id.box2);
        box3 = findViewById(R.id.box3);
        box4 = findViewById(R.id.box4);

        box1.setOnClickListener(this);
        box2.setOnClickListener(this);
        box3.setOnClickListener(this);
        box4.setOnClickListener(this);

        box1Got = findViewById(R.id.box1Got);
        box2Got = findViewById(R.id.box2Got);
        box3Got = findViewById(R.id.box3Got);
        box4Got = findViewById(R.id.box4Got);

        // Both read the shared user data into views, so the findViewById calls above must come
        // first.
        updateGold();
        updateRecord();


        mStartAnim = AnimationUtils.loadAnimation(this, R.anim.lottery_anim);
        mStartAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });



    }

    /**
     * Shows getDrawNum as the remaining count and the coin total, then snaps the progress bar to a
     * step derived from the same difference that boxExtra compares against the box thresholds.
     */
    private void updateGold(){
        UserData data = LLWData.getInstance().getUserData();
        remain.setText(data.getDrawNum()+"");
        gold.setText(String.format("金币:"+data.getCoin()));


        // Example: max 80 with 10 remaining gives 70, which sets 60; a value of 30 sets 40; under
        // 5 the bar keeps whatever progress it already had.
        int canDraw = data.getDrawMaxNum() - data.getDrawNum();
        if (canDraw >= 100){
            myProgress.setProgress(100);
        }else if (canDraw >= 60){
            myProgress.setProgress(60);
        }else if (canDraw >= 20){
            myProgress.setProgress(40);
        }else if (canDraw >= 5){
            myProgress.setProgress(5);
        }
    }

    /**
     * Parses the claimed-box record, a JSON array of ints, and reveals the mark for each value of
     * 5, 20, 60 or 100. Other values are ignored, and this method only ever shows marks, never
     * hides them. For example, [5,60] shows the first and third marks.
     */
    private void updateRecord(){
        Gson gson = new Gson();

        String sDrawRecord = LLWData.getInstance().getUserData().getDrawExtraRecord();

        ArrayList<Integer> dataList = gson.fromJson(sDrawRecord,new TypeToken<ArrayList<Integer>>(){}.getType());

        // A null list, as Gson returns for a null string, leaves every mark as it is.
        if (dataList != null){
            for (int i = 0; i < dataList.size(); i++) {
                int val =dataList.get(i);
                switch (val){
                    case 5:
                        box1Got.setVisibility(View.VISIBLE);
                        break;
                    case 20:
                        box2Got.setVisibility(View.VISIBLE);
                        break;
                    case 60:
                        box3Got.setVisibility(View.VISIBLE);
                        break;
                    case 100:
                        box4Got.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

    }

    /**
     * Requests a box bonus only when the difference reaches the box's threshold and the box's mark
     * is still hidden; the outcome arrives as a DrawExtraEvent. Example: max 100 with 50 remaining
     * gives 50, so box 20 goes ahead but box 60 shows the toast.
     */
    private void boxExtra(int drawCount){
        UserData userData = LLWData.getInstance().getUserData();
        int nCanDraw =  userData.getDrawMaxNum() - userData.getDrawNum();
        if (nCanDraw < drawCount){
            Toast.makeText(this,"抽奖次数不够", Toast.LENGTH_SHORT).show();
            return;
        }

        // The visible mark doubles as the claimed flag, so a claimed box returns silently; counts
        // other than the four fall through and still send.
        switch (drawCount){
            case 5:
                if (box1Got.getVisibility() == View.VISIBLE){return;}
                break;
            case 20:
                if (box2Got.getVisibility() == View.VISIBLE){return;}
                break;
            case 60:
                if (box3Got.getVisibility() == View.VISIBLE){return;}
                break;
            case 100:
                if (box4Got.getVisibility() == View.VISIBLE){return;}
                break;
        }
        SendMsg.getInstance().drawExtra(drawCount);
    }

    private void drawMulti(int numIndex){
        SendMsg.getInstance().drawMulti(numIndex);
    }

    /**
     * Only sends the request; isRunning is set when the UserDrawEvent reply starts the spin, not
     * here.
     */
    private void userDraw(){
        UserData userData = LLWData.getInstance().getUserData();
        // A draw while the wheel turns would be spent without a spin of its own.
        if (isRunning){
            return;
        }
        // getDrawNum is the count shown as remaining; zero or below stops with a toast.
        if (userData.getDrawNum() <= 0){
            Toast.makeText(this,"抽奖次数不足，请明日再来",Toast.LENGTH_SHORT).show();
            return;
        }

        SendMsg.getInstance().userDraw();
    }

    /**
     * Flips auto mode and loads the matching switch image; the reward dialog's continue button
     * reads the flag.
     */
    private void setAutoswitch(){
        isAuto = !isAuto;
        if (isAuto){
            Glide.with(this).load(R.mipmap.lott_auto_open).into(autoswitch);
        }else{
            Glide.with(this).load(R.mipmap.lott_auto_close).into(autoswitch);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered on every stop, so replies arriving while the screen is hidden are not
        // delivered here; onStart registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Maps the won amount to a wheel slot using the random value as an array index: a positive
     * amount gets an even slot (0, 2, 4, 6), and zero or less gets an odd slot (1, 3, 5, 7).
     * Example: num 50 with a random value of 2 gives index 4, which spins 2700 degrees and opens
     * the reward dialog.
     */
    private void adOrLottery(int num){

        if (num > 0){
            int idx = Utils.getInstance().getRandomNumberInRange(0,3);
            int slotsRateZ[] = {0,2,4,6};
            index = slotsRateZ[idx];
        }else {
            int idx = Utils.getInstance().getRandomNumberInRange(0,3);
            int slotsRateF[] = {1,3,5,7};
            index = slotsRateF[idx];
        }
        lotteryStart();
    }




    /**
     * On ret 1, stores the new draw count, the coin totals and the won amount, then spins. optInt
     * gives 0 for a missing "num", which lands on an odd slot and the ad dialog. If the data is
     * not valid JSON, only the draw count is stored and no spin starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserDrawEvent event) {
        Common.UserDrawRsp_100014 rsp = event.getParam();

        if (rsp.getRet() == 1){
            /* 更新本地用户信息 */
            LLWData.getInstance().getUserData().setDrawNum(rsp.getDrawNum());

            int coin;
            int coinToday;
            int num;

            String sUser = rsp.getData();

            try {
                JSONObject jsonObject = new JSONObject(sUser);

                coin = jsonObject.optInt("coin");
                coinToday = jsonObject.optInt("coinToday");
                num = jsonObject.optInt("num");

                LLWData.getInstance().getUserData().setCoin(coin);
                LLWData.getInstance().getUserData().setCoinToday(coinToday);

                // Kept in a field because award() and the double button read it after the
                // five-second spin.
                this.num = num;

                //显示拆开礼包
                adOrLottery(this.num);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            Toast.makeText(this,"请重试",Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Bonus-box reply: stores the new claimed record and coins, then redraws marks and counters
     * from the stored data. updateRecord must run after setDrawExtraRecord, or the new mark would
     * not appear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(DrawExtraEvent event) {
        Common.drawExtraRsp_100024 rsp = event.getParam();

        if (rsp.getRet() == 1){
            int coin;
            int coinToday;
            int num;

            String sUser = rsp.getData();

            try {
                JSONObject jsonObject = new JSONObject(sUser);

                coin = jsonObject.optInt("coin");
                coinToday = jsonObject.optInt("coinToday");
                num = jsonObject.optInt("num");
                String drawExtraRecord = jsonObject.optString("drawExtraRecord");

                LLWData.getInstance().getUserData().setDrawExtraRecord(drawExtraRecord);
                LLWData.getInstance().getUserData().setCoin(coin);
                LLWData.getInstance().getUserData().setCoinToday(coinToday);

                Toast.makeText(LotteryActivity.this, String.format("+%d金币", num),Toast.LENGTH_SHORT).show();

                updateRecord();
                updateGold();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            Toast.makeText(this,"请重试",Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Double-reward reply: stores the coins and, once a reward dialog has been built, rewrites its
     * amount text and hides its double button before refreshing the counters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(DrawMultiEvent event) {
        Common.drawMultiRsp_100023 rsp = event.getParam();
        if (rsp.getRet() == 1){
            int coin;
            int coinToday;
            int num;

            String sUser = rsp.getData();

            try {
                JSONObject jsonObject = new JSONObject(sUser);

                coin = jsonObject.optInt("coin");
                coinToday = jsonObject.optInt("coinToday");
                num = jsonObject.optInt("num");

                LLWData.getInstance().getUserData().setCoin(coin);
                LLWData.getInstance().getUserData().setCoinToday(coinToday);

                if (awardDialog!=null){
                    dialoggold.setText(String.format("翻倍领取+%d金币", num));
                    btnmulti.setVisibility(View.GONE);
                }

                updateGold();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            Toast.makeText(this,"请重试",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the reward dialog on the activity that LLWApp.getCurActivity() returns and keeps it,
     * its amount view and its double button in fields for the DrawMulti reply. Touches outside do
     * not close it. Continue closes it and, in auto mode, first requests the next draw, which goes
     * through because isRunning was cleared before this dialog opened.
     */
    private void award(){
        View rootView = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_lottery_award,null,false);
        awardDialog = new AlertDialog.Builder(LLWApp.getCurActivity(), R.style.Translucent_NoTitle).setView(rootView).create();
        awardDialog.setCanceledOnTouchOutside(false);

       dialoggold = rootView.findViewById(R.id.gold);
       Button btncontinue = rootView.findViewById(R.id.btncontinue);
       btnmulti = rootView.findViewById(R.id.btnmulti);

        dialoggold.setText(String.format("+%d金币", num));

        btnmulti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Passes the won amount held in num, read at click time.
                    drawMulti(num);
            }
        });

        btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAuto){
                    userDraw();
                }

                awardDialog.dismiss();
            }
        });


       awardDialog.show();

       updateGold();
    }

    /**
     * Ad dialog for odd slots; this method wires no button, and the counters refresh after it
     * opens.
     */
    private void ad(){
        View rootView = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_lottery_ad,null,false);
        AlertDialog adDialog = new AlertDialog.Builder(LLWApp.getCurActivity(), R.style.Translucent_NoTitle).setView(rootView).create();
        adDialog.setCanceledOnTouchOutside(false);
        adDialog.show();

        updateGold();
    }

    private void firstEnter(){
        View rootView = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_lottery_firstenter,null,false);
        AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity(), R.style.Translucent_NoTitle).setView(rootView).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Does nothing while a spin runs; otherwise it marks the spin and cancels any previous end
     * animation before endAnimation builds a new one.
     */
    private void lotteryStart() {
        if (!isRunning) {
            isRunning = true;

            if (mEndAnim != null) {
                mEndAnim.cancel();
            }

            endAnimation();
        }
    }

    /**
     * Each slot adds 45 degrees to seven full turns (2520). Slot 1 is -405 + 2970 = 2565, slot 2
     * is 2610, and so on up to slot 7 at 3240 - 405 = 2835. An index outside 0..7 yields 0.
     */
    private float getRotation(int idx){
        float result = 0;
        switch (idx){
            case 0:
                result = 2520;
                break;
            case 1:
                result =  -405 + 2970;
                break;
            case 2:
                result =  360*7+90;
                break;
            case 3:

                result =  2655;
                break;
            case 4:
                result =  2700;
                break;
            case 5:

                result =  -405 + 3150;
                break;
            case 6:

                result =   2790;
                break;
            case 7:

                result =   3240 - 405;
                break;
        }

        Log.d("ricardo",String.format("idx:%d rotation: %.2f", idx, result));
        return result;
    }

    private void endAnimation() {



        // adOrLottery only sets 0..7; the modulo keeps any other value inside getRotation's cases.
        float rotation = getRotation(index % 8);

        // RELATIVE_TO_SELF with 0.5f/0.5f pivots on the
        // image centre. Each spin starts from 0°, and fillAfter keeps the wheel at the landed
        // angle until the next spin.
        mEndAnim = new RotateAnimation(0, rotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Five seconds with a decelerating curve; isRunning blocks new draws for that span.
        mEndAnim.setDuration(5000);
        mEndAnim.setRepeatCount(0);
        mEndAnim.setFillAfter(true);
        mEndAnim.setInterpolator(new DecelerateInterpolator());
        mEndAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before a dialog opens so that userDraw from the continue button is not
                // turned away.
                isRunning = false;

                // The same parity rule adOrLottery used to pick the slot from the amount.
                if (index%2 == 0){
                    award();
                }else{
                    ad();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        turnable.startAnimation(mEndAnim);
        mStartAnim.cancel();
    }

    private void stopAnimation() {
        if (isRunning) {
            mStartAnim.cancel();
            turnable.clearAnimation();
            isRunning = false;
        }
    }


    @Override
    public void onClick(View view) {

        // Each box id passes the threshold that updateRecord matches in the claimed record.
        switch (view.getId()) {
            case R.id.btnlott:
                userDraw();
                break;
            case R.id.autoswitch:
                setAutoswitch();
                break;
            case R.id.box1:
                boxExtra(5);
                break;
            case R.id.box2:
                boxExtra(20);
                break;
            case R.id.box3:
                boxExtra(60);
                break;
            case R.id.box4:
                boxExtra(100);
                break;


        }

    }
}
