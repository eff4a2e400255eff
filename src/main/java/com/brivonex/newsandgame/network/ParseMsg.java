/*
 * Decodes server replies carried as WebSocketEvent byte payloads into the matching protobuf
 * message from Common and turns each into app effects. Each handler parses the bytes with its own
 * message type. Most handlers then wrap the message in an event and post it to the default
 * EventBus. A few instead update shared state in LLWData (user data, inviter) or show a coin
 * toast. Login starts a chain of requests: loginRsp starts the heartbeat and asks for user data
 * and the inviter attribute. Those answers land in userDataRsp, which stores UserData and posts a
 * LoginEvent, and in attrRsp, which stores the inviter or binds the installer as inviter.
 */
package com.brivonex.newsandgame.network;

import android.util.Log;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.bean.ClockDrawRspEvent;
import com.brivonex.newsandgame.bean.ClockInRspEvent;
import com.brivonex.newsandgame.bean.DrawExtraEvent;
import com.brivonex.newsandgame.bean.DrawMultiEvent;
import com.brivonex.newsandgame.bean.FriendsRspEvent;
import com.brivonex.newsandgame.bean.GameRspEvent;
import com.brivonex.newsandgame.bean.InviteRspEvent;
import com.brivonex.newsandgame.bean.LoginEvent;
import com.brivonex.newsandgame.bean.SignRspEvent;
import com.brivonex.newsandgame.bean.TaskRspEvent;
import com.brivonex.newsandgame.bean.UserAttrEvent;
import com.brivonex.newsandgame.bean.UserData;
import com.brivonex.newsandgame.bean.UserDrawEvent;
import com.brivonex.newsandgame.bean.WithdrawRspEvent;
import com.brivonex.newsandgame.config.FinalType;
import com.brivonex.newsandgame.data.LLWData;
import com.llwan.message.Common;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseMsg {

    /**
     * Shared instance, created on the first getInstance call and reused by every later one;
     * ParseMsgMgr reaches it through reflection.
     */
    private static ParseMsg instance;
    private String TAG = "parsemsg";

    public static ParseMsg getInstance(){
        if (instance == null){
            instance = new ParseMsg();
        }
        return instance;
    }
    /**
     * Handles the login reply; a successful decode starts the post-login sequence whose answers
     * come back through userDataRsp and attrRsp.
     */
    public void loginRsp(WebSocketEvent event){
        Common.LoginRsp_100001 msg = null;
        try {
            msg = Common.LoginRsp_100001.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            // On a bad payload the stack trace is printed and msg stays null, so the block below
            // is skipped; every handler in this class follows this same pattern.
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d msg:%s", event.getCmd(), msg.toString()));
            // The heartbeat starts only once login has been answered; heartRsp then just logs each
            // beat the server sends.
            LLWData.getInstance().getWebSocketService().startHeartBeat();
            SendMsg.getInstance().getUserData();
            // Requests the inviter attribute so that attrRsp can decide whether this user still
            // needs an inviter bound.
            SendMsg.getInstance().getAttr(FinalType.INVITER);
        }
    }

    /**
     * Only logs the decoded beat; it changes no state and posts no event.
     */
    public void heartRsp(WebSocketEvent event){
        Common.S_HEARTBEAT_100000 msg = null;
        try {
            msg = Common.S_HEARTBEAT_100000.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d msg:%s", event.getCmd(), msg.toString()));
        }
    }

    public void attrRsp(WebSocketEvent event){
        Common.UserAttributeRsp_100005 msg = null;
        try {
            msg = Common.UserAttributeRsp_100005.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            // Only the inviter attribute has side effects here; any other attribute is just logged
            // and posted.
            if (FinalType.INVITER.equals(msg.getAtt())){
                // Example: data "0" or "1234567" (seven characters) takes the first branch, while
                // "12345678" goes to setInviter(12345678).
                String inviter = msg.getData();
                // No valid inviter yet: bind the installer as inviter if one is known
                if ("0".equals(inviter) || inviter.length() < 8){
                    String installer = LLWData.getInstance().getInstaller();
                    // With no known installer, nothing is bound and no inviter is stored;
                    // installer must be a decimal int string for parseInt to succeed.
                    if (installer != null){
                        // The result arrives later in bindInvite, which stores the inviter only
                        // when the server returns ret 1.
                        SendMsg.getInstance().bindInvite(Integer.parseInt(installer));
                    }
                } else {
                    // The id must be a decimal string that fits in an int (at most 2147483647) for
                    // parseInt to succeed.
                    LLWData.getInstance().setInviter(Integer.parseInt(inviter));
                }
            }
            Log.d(TAG, String.format("cmd: %d msg:%s", event.getCmd(), msg.getData()));
            // Posted for every attribute, the inviter included, after the inviter handling above
            // has run.
            EventBus.getDefault().post(new UserAttrEvent(msg));
        }
    }

    /**
     * Replaces the cached UserData with the server's snapshot; this reply, not loginRsp, is what
     * posts the LoginEvent.
     */
    public void userDataRsp(WebSocketEvent event){
        Common.UserDataRsp_100013 msg = null;
        try {
            msg = Common.UserDataRsp_100013.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            UserData userData = new UserData();
            userData.setSign(msg.getSign());
            userData.setSignNum(msg.getSignNum());
            userData.setCoin(msg.getCoin());
            userData.setCoinToday(msg.getCoinToday());
            userData.setNewerDayLeft(msg.getNewerDayLeft());
            userData.setNewersign(msg.getNewersign());
            userData.setNewersignStat(msg.getNewersignStat());
            userData.setNewertaskStat(msg.getNewertaskStat());
            userData.setDailytaskStat(msg.getDailytaskStat());
            userData.setAdvancetaskStat(msg.getAdvancetaskStat());
            userData.setDrawNum(msg.getDrawNum());
            userData.setDrawExtraRecord(msg.getDrawExtraRecord());
            userData.setDrawMaxNum(msg.getDrawMaxNum());

            // Stored before LoginEvent is posted so that subscribers reacting to the event read
            // the new data; getCoinRsp later edits this same object.
            LLWData.getInstance().setUserData(userData);
            LoginEvent loginEvent = new LoginEvent();
            // This is the only place in the class that posts a LoginEvent, and it always carries
            // ret 1.
            loginEvent.setRet(1);
            EventBus.getDefault().post(loginEvent);

        }
    }

    public void signRsp(WebSocketEvent event){
        Common.SignRsp_100004 msg = null;
        try {
            msg = Common.SignRsp_100004.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new SignRspEvent(msg));
        }
    }

    public void cashRecordRsp(WebSocketEvent event){
        Common.CashRecordRsp_100003 msg = null;
        try {
            msg = Common.CashRecordRsp_100003.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));

            // Shares WithdrawRspEvent with cashRsp, so one subscriber receives both the cash
            // record and cash replies.
            EventBus.getDefault().post(new WithdrawRspEvent(msg));

        }
    }

    public void cashRsp(WebSocketEvent event){
        Common.UserCashRsp_100008 msg = null;
        try {
            msg = Common.UserCashRsp_100008.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new WithdrawRspEvent(msg));
        }
    }

    public void taskRsp(WebSocketEvent event){
        Common.UserTaskRsp_100007 msg = null;
        try {
            msg = Common.UserTaskRsp_100007.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new TaskRspEvent(msg));

        }
    }

    /**
     * Applies a coin award: on ret 1 the JSON in data carries the new totals and the amount
     * gained.
     */
    public void getCoinRsp(WebSocketEvent event){
        Common.RedbagRsp_100002 msg = null;
        try {
            msg = Common.RedbagRsp_100002.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            // Expects userDataRsp to have stored UserData already; the setters below change that
            // shared object in place.
            UserData userData = LLWData.getInstance().getUserData();
            // Any other ret is ignored: no balance change, no toast and no event.
            if (msg.getRet() == 1){
                String data = msg.getData();
                JSONObject jsobj;
                try {
                    jsobj = new JSONObject(data);
                    // optInt returns 0 for a missing or non-numeric key. Example: data
                    // {"coin":150,"coinToday":40,"num":10} sets coin to 150 and coinToday to 40,
                    // and toasts a gain of 10.
                    userData.setCoin(jsobj.optInt("coin"));
                    userData.setCoinToday(jsobj.optInt("coinToday"));
                    // Shown from the main thread, where ParseMsgMgr's subscriber runs every
                    // handler.
                    Toast.makeText(LLWApp.getApp(), String.format("金币+%d", jsobj.optInt("num")), Toast.LENGTH_SHORT).show();
                    // Only type 4 awards are forwarded as a GameRspEvent; other types stop after
                    // the toast.
                    if (msg.getType() == 4){
                        EventBus.getDefault().post(new GameRspEvent(msg));
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    public void userDraw(WebSocketEvent event){
        Common.UserDrawRsp_100014 msg = null;
        try {
            msg = Common.UserDrawRsp_100014.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new UserDrawEvent(msg));
        }
    }

    public void drawMulti(WebSocketEvent event){
        Common.drawMultiRsp_100023 msg = null;
        try {
            msg = Common.drawMultiRsp_100023.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new DrawMultiEvent(msg));
        }
    }

    public void drawExtra(WebSocketEvent event){
        Common.drawExtraRsp_100024 msg = null;
        try {
            msg = Common.drawExtraRsp_100024.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new DrawExtraEvent(msg));
        }
    }

    public void clockDraw(WebSocketEvent event){
        Common.ClockDrawRsp_100025 msg = null;
        try {
            msg = Common.ClockDrawRsp_100025.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new ClockDrawRspEvent(msg));
        }
    }

    public void clockIn(WebSocketEvent event){
        Common.ClockInRsp_100026 msg = null;
        try {
            msg = Common.ClockInRsp_100026.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new ClockInRspEvent(msg));
        }
    }

    public void bindInvite(WebSocketEvent event){
        Common.BindInviterRsp_100027 msg = null;
        try {
            msg = Common.BindInviterRsp_100027.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            // Only ret 1 stores the inviter; data must then be the bound id as a decimal int
            // string.
            if (msg.getRet() == 1){
                LLWData.getInstance().setInviter(Integer.parseInt(msg.getData()));
            }
        }
    }

    public void friendInfo(WebSocketEvent event){
        Common.FriendInfoRsp_100028 msg = null;
        try {
            msg = Common.FriendInfoRsp_100028.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            // friendInfo, delFriend, invitePacket, friendSignRedbag and friendShareRedbag all post
            // FriendsRspEvent, so one subscriber receives all five reply types.
            EventBus.getDefault().post(new FriendsRspEvent(msg));
        }
    }

    public void delFriend(WebSocketEvent event){
        Common.DelFriendRsp_100029 msg = null;
        try {
            msg = Common.DelFriendRsp_100029.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new FriendsRspEvent(msg));
        }
    }

    public void inviteRank(WebSocketEvent event){
        Common.InviteRankRsp_100030 msg = null;
        try {
            msg = Common.InviteRankRsp_100030.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            // Shares InviteRspEvent with myInvite, so both the rank and the own-invite replies
            // reach the same subscribers.
            EventBus.getDefault().post(new InviteRspEvent(msg));
        }
    }

    public void myInvite(WebSocketEvent event){
        Common.MyInviteRsp_100031 msg = null;
        try {
            msg = Common.MyInviteRsp_100031.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new InviteRspEvent(msg));
        }
    }

    public void invitePacket(WebSocketEvent event){
        Common.InvitePacketRsp_100032 msg = null;
        try {
            msg = Common.InvitePacketRsp_100032.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new FriendsRspEvent(msg));
        }
    }

    /**
     * Shows a coin toast for invite gold; it posts no event and changes no stored data.
     */
    public void updateInviteGold(WebSocketEvent event){
        Common.UpdateInviteGoldRsp_100033 msg = null;
        try {
            msg = Common.UpdateInviteGoldRsp_100033.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            String data = msg.getData();
            try {
                JSONObject jsobj = new JSONObject(data);
                int num = jsobj.optInt("num");
                // A missing num reads as 0 through optInt, so zero or negative amounts show
                // nothing.
                if (num > 0){
                    Toast.makeText(LLWApp.getApp(), String.format("金币+%d", num), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    public void friendSignRedbag(WebSocketEvent event){
        Common.FriendSignPacketRsp_100034 msg = null;
        try {
            msg = Common.FriendSignPacketRsp_100034.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new FriendsRspEvent(msg));
        }
    }

    public void friendShareRedbag(WebSocketEvent event){
        Common.FriendShareRsp_100035 msg = null;
        try {
            msg = Common.FriendShareRsp_100035.parseFrom(event.getBytes());
        } catch (InvalidProtocolBufferException e){
            e.printStackTrace();
        }
        if (msg != null){
            Log.d(TAG, String.format("cmd: %d ", event.getCmd()));
            EventBus.getDefault().post(new FriendsRspEvent(msg));
        }
    }
}
