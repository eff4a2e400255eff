/*
 * Builds client requests and hands them to the WebSocket service. Each public request method fills
 * a generated Common message builder with the channel id, game id, user id and version read from
 * LLWData at the moment of the call. It then adds its own arguments, serialises the message to
 * bytes and passes them with a command id to the WebSocketService held by LLWData, which frames
 * and sends them. No method waits for or returns a reply, and WebSocketService.sendMsg drops the
 * frame when its client is null. Only getCoin and bindInvite check for a user id of -1 before
 * sending.
 */
package com.brivonex.newsandgame.network;

import com.brivonex.newsandgame.data.LLWData;
import com.llwan.message.Common;

/**
 * Holds no per-request state of its own: identity fields come from LLWData on every call, so a
 * user id changed there applies to all later requests.
 */
public class SendMsg {

    /**
     * Set by getInstance on first use and never reset in this class.
     */
    private static SendMsg instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SendMsg getInstance() {
        if (instance == null){
            instance = new SendMsg();
        }
        return instance;
    }

    /**
     * WebSocketService calls this from onOpen, so it runs again after every reconnect. Avatar,
     * IDFA, IMEI, open id and nickname go as empty strings and inviter as 0, so only the LLWData
     * identity fields and version carry values.
     */
    public void sendLogin(){
        byte[] bytes = Common.LoginReq_100001.newBuilder().setAvatar("")
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setIdfa("").setImei("").setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setInviter(0)
                .setOpenId("").setNickName("")
                .build()
                .toByteArray();
        // The service prefixes these bytes with a 2-byte length and the 4-byte login command id
        // before sending.
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_LOGIN.getId(),bytes);
    }

    /**
     * Asks for the attribute named by att, which is copied into the request unchanged next to the
     * four identity fields.
     */
    public void getAttr(String att){
        byte[] bytes = Common.UserAttributeReq_100005.newBuilder()
                .setAtt(att)
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setVersion(LLWData.getInstance().getVersion())
                .setUserId(LLWData.getInstance().getUserId())
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_ATTR.getId(),bytes);
    }

    /**
     * Requests the user's data record; the message carries only the identity fields and version.
     */
    public void getUserData(){
        byte[] bytes = Common.UserDataReq_100013.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_USERDATA.getId(),bytes);
    }

    /**
     * type is copied into the request without any check, so its meaning is decided entirely by the
     * receiver.
     */
    public void userSign(int type){
        byte[] bytes = Common.SignReq_100004.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setType(type)
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_SIGN.getId(),bytes);
    }

    /**
     * Sends a task request for item aid with action type; neither value is range-checked here.
     */
    public void userTask(int aid, int type){
        byte[] bytes = Common.UserTaskReq_100007.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setType(type)
                .setAid(aid)
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_TASK.getId(),bytes);
    }

    /**
     * imei, name, rid and type come from the caller rather than LLWData, so the IMEI sent here can
     * differ from the empty one sent at login.
     */
    public void userCash(String imei, String name, int rid, int type){
        byte[] bytes = Common.UserCashReq_100008.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setImei(imei)
                .setName(name)
                .setRid(rid)
                .setType(type)
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_CASH.getId(),bytes);
    }

    /**
     * Requests cash records of the given type; type is passed through unchecked.
     */
    public void cashRecord(int type){
        byte[] bytes = Common.CashRecordReq_100003.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setType(type)
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_CASHRECORD.getId(),bytes);
    }

    /**
     * type, repeat, index and coin are copied as given; no request is built at all while the user
     * id is -1.
     */
    public void getCoin(int type, int repeat, int index, int coin){
        // -1 is the only user id rejected; 0 or other negative ids still produce a request.
        if (LLWData.getInstance().getUserId() == -1 ){
            return;
        }
        byte[] bytes = Common.RedbagReq_100002.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setType(type)
                .setRepeat(repeat)
                .setIndex(index)
                .setCoin(coin)
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_GETCOIN.getId(),bytes);
    }

    // 抽奖
    public void userDraw(){
        // Takes no arguments, so the draw request carries only the identity fields and version.
        byte[] bytes = Common.UserDrawReq_100014.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_USERDRAW.getId(),bytes);
    }

    // 是否累加抽奖次数
    public void drawMulti(int value) {
        // value is forwarded as is; this method does not interpret it or check its range.
        byte[] bytes = Common.drawMultiReq_100023.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setValue(value)
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_DRAWMULTI.getId(),bytes);
    }

    // 额外抽奖次数
    public void drawExtra(int drawCount) {
        // drawCount is sent unchecked, including zero or negative counts.
        byte[] bytes = Common.drawExtraReq_100024.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setDrawCount(drawCount)
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_DRAWEXTRA.getId(),bytes);
    }

    // 时间点抽奖次数
    public void clockDraw(){
        // Like userDraw, the request holds nothing beyond the identity fields and version.
        byte[] bytes = Common.ClockDrawReq_100025.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_CLOCKDRAW.getId(),bytes);
    }

    // 打卡
    public void clockIn(int type){
        // type is copied into the clock-in request without validation.
        byte[] bytes = Common.ClockInReq_100026.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setType(type)
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_CLOCKIN.getId(),bytes);
    }

    // 邀请绑定
    public void bindInvite(int inviter){
        // Same guard as getCoin: with a user id of -1 nothing is sent; otherwise inviter goes out
        // unchecked, 0 included.
        if (LLWData.getInstance().getUserId() == -1 ){
            return;
        }
        byte[] bytes = Common.BindInviterReq_100027.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setInviter(inviter)
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_BINDINVITE.getId(),bytes);
    }

    /**
     * Requests friend information using only the identity fields.
     */
    public void friendInfo(){
        byte[] bytes = Common.FriendInfoReq_100028.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_FRIENDINFO.getId(),bytes);
    }

    /**
     * friendList travels as one string, so any list format must already be built by the caller.
     */
    public void delFriend(String friendList) {
        byte[] bytes = Common.DelFriendReq_100029.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setFriendList(friendList)
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_DELFRIEND.getId(),bytes);
    }

    /**
     * type selects the ranking and is sent as given.
     */
    public void inviteRank(int type){
        byte[] bytes = Common.InviteRankReq_100030.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setType(type)
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_INVITERANK.getId(),bytes);
    }

    /**
     * Requests the user's own invite data with only the identity fields.
     */
    public void myInvite(){
        byte[] bytes = Common.MyInviteReq_100031.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_MYINVITE.getId(),bytes);
    }

    /**
     * Identity-only request sent under the invite-packet command id.
     */
    public void invitePacket(){
        byte[] bytes = Common.InvitePacketReq_100032.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_INVITEPACKET.getId(),bytes);
    }

    /**
     * Identity-only request sent under the update-invite-gold command id.
     */
    public void updateInviteGold(){
        byte[] bytes = Common.UpdateInviteGoldReq_100033.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_UPDATE_INVITEGOLD.getId(),bytes);
    }

    /**
     * signUserId names the other user, while the sender's own id still comes from LLWData.
     */
    public void getFriendSignRedbag(int signUserId){
        byte[] bytes = Common.FriendSignPacketReq_100034.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setSignUserId(signUserId)
                .build().toByteArray();
        LLWData.getInstance().getWebSocketService().sendMsg(CMDDefine.CMDID.CMD_FRIEND_SIGNREDBAG.getId(),bytes);
    }

    /**
     * shareId is passed through unchanged next to the identity fields.
     */
    public void getFriendShareRecbag(String shareId){
        byte[] bytes = Common.FriendShareReq_100035.newBuilder()
                .setChannelId(LLWData.getInstance().getChannelId())
                .setGameId(LLWData.getInstance().getGameid())
                .setUserId(LLWData.getInstance().getUserId())
                .setVersion(LLWData.getInstance().getVersion())
                .setShareId(shareId)
                .build().toByteArray();
        // The command number 100035 is written directly here instead of coming from CMDDefine;
        // framing in sendMsg is the same.
        LLWData.getInstance().getWebSocketService().sendMsg(100035,bytes);
    }

}
