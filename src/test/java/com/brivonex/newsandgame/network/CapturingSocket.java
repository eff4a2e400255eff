package com.brivonex.newsandgame.network;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** A socket client that keeps the frames WebSocketService.sendMsg hands it instead of sending them. */
public class CapturingSocket extends JWebSocket {
    public final List<ByteBuffer> sent = new ArrayList<>();

    public CapturingSocket() {
        super(URI.create("ws://127.0.0.1:1/game_ws"));
    }

    @Override
    public void send(ByteBuffer bytes) {
        sent.add(bytes);
    }
}
