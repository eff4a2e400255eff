package com.brivonex.newsandgame.network;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

/**
 * The game server's socket client. Each binary message holds frames of a 2-byte length (command
 * plus body), a 4-byte command and the body, big-endian, as WebSocketService.sendMsg writes them;
 * every frame is posted on EventBus as a WebSocketEvent, which ParseMsgMgr dispatches. It logs to
 * System.out, so that LLWWebSocket.main runs it as a plain Java program.
 */
public class JWebSocket extends WebSocketClient {

    public JWebSocket(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        System.out.println("JWebSocket open");
    }

    @Override
    public void onMessage(String message) {
        System.out.println("JWebSocket text: " + message);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        while (bytes.remaining() >= 6) {
            int length = bytes.getShort() & 0xFFFF;
            int cmd = bytes.getInt();
            byte[] body = new byte[length - 4];
            bytes.get(body);
            EventBus.getDefault().post(new WebSocketEvent(cmd, body));
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        System.out.println("JWebSocket closed: " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        System.out.println("JWebSocket error: " + ex);
    }
}
