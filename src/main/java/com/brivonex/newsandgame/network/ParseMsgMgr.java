/*
 * Routes incoming WebSocketEvents to ParseMsg handlers by command id. init must run first: it
 * subscribes this singleton to the default EventBus and fills a table mapping each CMDDefine id to
 * a handler method name. Each event is then received on the main thread. If its cmd is in the
 * table, the named ParseMsg method is looked up and invoked by reflection. destroy unsubscribes,
 * after which no more events are dispatched.
 */
package com.brivonex.newsandgame.network;

import android.util.Log;
import android.util.SparseArray;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

public class ParseMsgMgr {

    private static ParseMsgMgr instance;

    public static ParseMsgMgr getInstance(){
        if (instance == null){
            instance = new ParseMsgMgr();
        }
        return instance;
    }

    /**
     * Maps a cmd id to a ParseMsg method name; a cmd with no entry is dropped without logging, and
     * put keeps only the last name if one id is registered twice.
     */
    SparseArray<String> methodNames = new SparseArray<>();

    public void init(){
        EventBus.getDefault().register(this);
        registMsg();
    }

    private void registMsg(){
        methodNames.put(CMDDefine.CMDID.CMD_LOGIN.getId(), "loginRsp");
        methodNames.put(CMDDefine.CMDID.CMD_HEARTBEAT.getId(), "heartRsp");
        methodNames.put(CMDDefine.CMDID.CMD_ATTR.getId(), "attrRsp");
        methodNames.put(CMDDefine.CMDID.CMD_USERDATA.getId(), "userDataRsp");
        methodNames.put(CMDDefine.CMDID.CMD_SIGN.getId(), "signRsp");
        methodNames.put(CMDDefine.CMDID.CMD_CASHRECORD.getId(), "cashRecordRsp");
        methodNames.put(CMDDefine.CMDID.CMD_CASH.getId(), "cashRsp");
        methodNames.put(CMDDefine.CMDID.CMD_TASK.getId(), "taskRsp");
        methodNames.put(CMDDefine.CMDID.CMD_GETCOIN.getId(), "getCoinRsp");
        methodNames.put(CMDDefine.CMDID.CMD_USERDRAW.getId(), "userDraw");
        methodNames.put(CMDDefine.CMDID.CMD_DRAWMULTI.getId(), "drawMulti");
        methodNames.put(CMDDefine.CMDID.CMD_DRAWEXTRA.getId(), "drawExtra");
        methodNames.put(CMDDefine.CMDID.CMD_CLOCKDRAW.getId(), "clockDraw");
        methodNames.put(CMDDefine.CMDID.CMD_CLOCKIN.getId(), "clockIn");
        methodNames.put(CMDDefine.CMDID.CMD_BINDINVITE.getId(), "bindInvite");
        methodNames.put(CMDDefine.CMDID.CMD_FRIENDINFO.getId(), "friendInfo");
        methodNames.put(CMDDefine.CMDID.CMD_DELFRIEND.getId(), "delFriend");
        methodNames.put(CMDDefine.CMDID.CMD_INVITERANK.getId(), "inviteRank");
        methodNames.put(CMDDefine.CMDID.CMD_MYINVITE.getId(), "myInvite");
        methodNames.put(CMDDefine.CMDID.CMD_INVITEPACKET.getId(), "invitePacket");
        methodNames.put(CMDDefine.CMDID.CMD_UPDATE_INVITEGOLD.getId(), "updateInviteGold");
        methodNames.put(CMDDefine.CMDID.CMD_FRIEND_SIGNREDBAG.getId(), "friendSignRedbag");
        methodNames.put(CMDDefine.CMDID.CMD_FRIEND_SHARE.getId(), "friendShareRedbag");
    }

    public void destroy(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers on the Android main thread, so every ParseMsg handler, including its
     * Toast calls, runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(WebSocketEvent event){
        parseFromMsg(event);
    }

    // Dispatches the message by reflection to the ParseMsg handler registered for its cmd
    private  void parseFromMsg(WebSocketEvent event){
        String methodName = methodNames.get(event.getCmd());
        if (methodName != null){
            try{
                // The class is fixed, so every table entry must name a public ParseMsg method that
                // takes exactly one WebSocketEvent.
                Class<?> clazz = Class.forName(String.format("com.brivonex.newsandgame.network.%s", "ParseMsg"));
                Method method = clazz.getMethod("getInstance");
                // getInstance is static, so the receiver passed to invoke is ignored and the
                // shared ParseMsg instance is returned.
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
