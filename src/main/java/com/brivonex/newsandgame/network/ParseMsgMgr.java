package com.brivonex.newsandgame.network;

import android.util.Log;
import android.util.SparseArray;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

/**
 * Routes decoded WebSocketEvents by cmd id to the ParseMsg method whose name is registered for
 * that id.
 */
public class ParseMsgMgr {

    private static ParseMsgMgr instance;

    public static ParseMsgMgr getInstance(){
        if (instance == null){
            instance = new ParseMsgMgr();
        }
        return instance;
    }

    /**
     * Keyed by cmd id. Registering an id twice overwrites it, so the last name put wins.
     */
    SparseArray<String> arr = new SparseArray<>();

    /**
     * Call once. EventBus throws if this object is registered again before destroy.
     */
    public void init(){
        EventBus.getDefault().register(this);
        registMsg();
    }

    private void registMsg(){
        arr.put(CMDDefine.CMDID.CMD_LOGIN.getId(), "loginRsp");
        arr.put(CMDDefine.CMDID.CMD_HEARTBEAT.getId(), "heartRsp");
        arr.put(CMDDefine.CMDID.CMD_ATTR.getId(), "attrRsp");
        arr.put(CMDDefine.CMDID.CMD_USERDATA.getId(), "userDataRsp");
        arr.put(CMDDefine.CMDID.CMD_SIGN.getId(), "signRsp");
        arr.put(CMDDefine.CMDID.CMD_CASHRECORD.getId(), "cashRecordRsp");
        arr.put(CMDDefine.CMDID.CMD_CASH.getId(), "cashRsp");
        arr.put(CMDDefine.CMDID.CMD_TASK.getId(), "taskRsp");
        arr.put(CMDDefine.CMDID.CMD_GETCOIN.getId(), "getCoinRsp");
        arr.put(CMDDefine.CMDID.CMD_USERDRAW.getId(), "userDraw");
        arr.put(CMDDefine.CMDID.CMD_DRAWMULTI.getId(), "drawMulti");
        arr.put(CMDDefine.CMDID.CMD_DRAWEXTRA.getId(), "drawExtra");
        arr.put(CMDDefine.CMDID.CMD_CLOCKDRAW.getId(), "clockDraw");
        arr.put(CMDDefine.CMDID.CMD_CLOCKIN.getId(), "clockIn");
        arr.put(CMDDefine.CMDID.CMD_BINDINVITE.getId(), "bindInvite");
        arr.put(CMDDefine.CMDID.CMD_FRIENDINFO.getId(), "friendInfo");
        arr.put(CMDDefine.CMDID.CMD_DELFRIEND.getId(), "delFriend");
        arr.put(CMDDefine.CMDID.CMD_INVITERANK.getId(), "inviteRank");
        arr.put(CMDDefine.CMDID.CMD_MYINVITE.getId(), "myInvite");
        arr.put(CMDDefine.CMDID.CMD_INVITEPACKET.getId(), "invitePacket");
        arr.put(CMDDefine.CMDID.CMD_UPDATE_INVITEGOLD.getId(), "updateInviteGold");
        arr.put(CMDDefine.CMDID.CMD_FRIEND_SIGNREDBAG.getId(), "friendSignRedbag");
        arr.put(CMDDefine.CMDID.CMD_FRIEND_SHARE.getId(), "friendShareRedbag");
    }

    public void destroy(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode means every ParseMsg handler runs on the UI thread, which its toasts need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(WebSocketEvent event){
        parseFromMsg(event);
    }

    // Dispatches the message by reflection to the ParseMsg handler registered for its cmd
    private  void parseFromMsg(WebSocketEvent event){
        String methodName = arr.get(event.getCmd());
        // Cmd ids with no registered name are ignored without logging.
        if (methodName != null){
            try{
                Class<?> clazz = Class.forName(String.format("com.brivonex.newsandgame.network.%s", "ParseMsg"));
                Method method = clazz.getMethod("getInstance");
                // getInstance is static, so the receiver passed to invoke is ignored.
                Object object = method.invoke(clazz);
                method = clazz.getMethod(methodName, WebSocketEvent.class);
                method.invoke(object, event);
            } catch (Exception e){
                Log.d("devlog", "parseFromMsg error " + e);
                e.printStackTrace();
            }
        }
    }
}
