/*
 * Tests WebSocketService's framing and its connection checks. One test sends a frame through
 * sendMsg and feeds the captured bytes back into the client's onMessage, checking that ParseMsg
 * stored the inviter. The other starts the checks with no client, waits for a real connection,
 * then destroys the service and checks that no new client appears.
 */
package com.brivonex.newsandgame.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivonex.newsandgame.TestApp;

import com.brivonex.newsandgame.data.LLWData;
import com.llwan.message.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SocketFrameTest {

    @Test
    public void frameSentByServiceReachesTheRegisteredParseMsgHandler() {
        WebSocketService service = Robolectric.setupService(WebSocketService.class);
        CapturingSocket client = new CapturingSocket();
        service.client = client;
        byte[] body = Common.UserAttributeRsp_100005.newBuilder()
                .setAtt("inviter").setData("12345678").build().toByteArray();

        // sendMsg wraps the body in a frame with the CMD_ATTR id.
        service.sendMsg(CMDDefine.CMDID.CMD_ATTR.getId(), body);
        // The frame is the body plus 6 bytes: a 2-byte short and a 4-byte command id.
        assertEquals(body.length + 6, client.sent.get(0).remaining());
        // The captured frame is replayed as an incoming message, so one round trip covers both
        // encoding and decoding.
        client.onMessage(client.sent.get(0));

        // ParseMsg.attrRsp stores a valid inviter.
        assertEquals(12345678, LLWData.getInstance().getInviter());
    }

    @Test
    public void checkWithNoClientConnectsOneAndDestroyEndsTheChecks() {
        ServiceController<WebSocketService> controller = Robolectric.buildService(WebSocketService.class).create();
        WebSocketService service = controller.get();

        service.startHeartBeat();
        // Ten seconds of main-looper time let the started check run and open a connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestApp.await(() -> service.client != null && service.client.isOpen());

        // Destroyed while open: the close callback must not start the checks again.
        JWebSocket socket = service.client;
        controller.destroy();
        TestApp.await(socket::isClosed);
        // Thirty seconds of main-looper time give any scheduled check the chance to reconnect. The
        // client staying null shows that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(service.client);
    }
}
