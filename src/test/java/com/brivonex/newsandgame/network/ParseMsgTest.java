/*
 * Tests two ParseMsg reply handlers by feeding them WebSocketEvents built from protobuf messages.
 * getCoinRsp applies a coin reply to the stored UserData only when ret is 1. attrRsp with an
 * inviter value of "0" makes the service send a bind request that names the stored installer. The
 * request is read back from a capturing client that replaces the real socket.
 */
package com.brivonex.newsandgame.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.bean.UserData;
import com.brivonex.newsandgame.data.LLWData;
import com.llwan.message.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class ParseMsgTest {

    @Test
    public void getCoinReplyCreditsOnlyWithRetOne() {
        UserData userData = new UserData();
        userData.setCoin(100);
        LLWData.getInstance().setUserData(userData);
        String data = "{\"num\":50,\"coin\":150,\"coinToday\":50}";

        ParseMsg.getInstance().getCoinRsp(new WebSocketEvent(100002,
                Common.RedbagRsp_100002.newBuilder().setRet(0).setType(1).setData(data).build().toByteArray()));
        // With ret 0 the reply is ignored, and the coin count stays at 100.
        assertEquals(100, userData.getCoin());

        ParseMsg.getInstance().getCoinRsp(new WebSocketEvent(100002,
                Common.RedbagRsp_100002.newBuilder().setRet(1).setType(1).setData(data).build().toByteArray()));
        // With ret 1 the values come from the data JSON: coin becomes 150 and coinToday 50.
        assertEquals(150, userData.getCoin());
        assertEquals(50, userData.getCoinToday());
    }

    @Test
    public void noInviterBindsTheStoredInstaller() throws Exception {
        CapturingSocket client = new CapturingSocket();
        // Waits for the real socket to open, then swaps in the capturing client.
        TestApp.connectedService().client = client;
        LLWData.getInstance().setUserId(10000001);
        // The installer is stored as a string; the bind request is expected to carry it as the
        // number 10000002.
        LLWData.getInstance().saveInstaller("10000002");

        ParseMsg.getInstance().attrRsp(new WebSocketEvent(100005,
                Common.UserAttributeRsp_100005.newBuilder().setAtt("inviter").setData("0").build().toByteArray()));

        // The socket's own login may still be on its way out through the same client.
        for (ByteBuffer frame : client.sent) {
            // Skips the leading short and reads the 4-byte command id. 100027 marks the bind
            // request, whose body follows.
            frame.getShort();
            if (frame.getInt() == 100027) {
                byte[] body = new byte[frame.remaining()];
                frame.get(body);
                assertEquals(10000002, Common.BindInviterReq_100027.parseFrom(body).getInviter());
                return;
            }
        }
        // Reached only if none of the captured frames is a bind request.
        fail("no bind request sent");
    }
}
