package com.brivonex.newsandgame.network;

import static org.junit.Assert.assertEquals;

import com.brivonex.newsandgame.data.LLWData;
import com.llwan.message.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class SocketFrameTest {

    @Test
    public void frameSentByServiceReachesTheRegisteredParseMsgHandler() {
        WebSocketService service = Robolectric.setupService(WebSocketService.class);
        ByteBuffer[] sent = new ByteBuffer[1];
        JWebSocket client = new JWebSocket(URI.create("ws://127.0.0.1:1/game_ws")) {
            @Override
            public void send(ByteBuffer bytes) {
                sent[0] = bytes;
            }
        };
        service.client = client;
        byte[] body = Common.UserAttributeRsp_100005.newBuilder()
                .setAtt("inviter").setData("12345678").build().toByteArray();

        service.sendMsg(CMDDefine.CMDID.CMD_ATTR.getId(), body);
        assertEquals(body.length + 6, sent[0].remaining());
        client.onMessage(sent[0]);

        // ParseMsg.attrRsp stores a valid inviter.
        assertEquals(12345678, LLWData.getInstance().getInviter());
    }
}
