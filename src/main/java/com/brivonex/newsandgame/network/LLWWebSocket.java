/*
 * Holds two standalone routes for trying the game socket login: main uses JWebSocket and connects
 * synchronously, and test uses OkHttp's asynchronous WebSocket. Both send a LoginReq_100001 in one
 * frame layout: a big-endian short holding the body length plus 4, then the int command id, then
 * the protobuf body. Each reads the reply with that layout, and every binary reply is parsed as a
 * LoginRsp_100001 whatever its command.
 */
package com.brivonex.newsandgame.network;

import com.llwan.message.Common;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class LLWWebSocket {
    private String TAG="devlog";
    /**
     * Set by test. mWebSocket is set only in onOpen, and sendMsg needs it, so sending only happens
     * from there.
     */
    private static OkHttpClient client;
    private static Request request;
    private static WebSocket mWebSocket;

    /**
     * The socket address: main's first argument, else the system property llw.wsAddress, else the
     * server's own address.
     */
    private static String address(String[] args) {
        if (args != null && args.length > 0) {
            return args[0];
        }
        return System.getProperty("llw.wsAddress", "ws://203.0.113.20:18809/game_ws");
    }

    public static void main(String[]args) throws InterruptedException {

        try {
            JWebSocket jWebSocket=new JWebSocket(new URI(address(args))) {
                @Override
                public void onMessage(ByteBuffer bytes) {
                    try {
                        // Skips the 2-byte length and the 4-byte command without checking them;
                        // the rest of the buffer is taken as the body.
                        bytes.getShort();
                        bytes.getInt();
                        byte[] body = new byte[bytes.remaining()];
                        bytes.get(body);
                        System.out.println("LoginRsp_100001 rsp " + Common.LoginRsp_100001.parseFrom(body));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Closes after the first message, whether or not it parsed.
                    close();
                }
            };
            // connect() returns before the socket is open; sending then would throw.
            jWebSocket.connectBlocking();
            byte[] bytes = Common.LoginReq_100001.newBuilder().setAvatar("")
                    .setChannelId("bdss.qmazc").setGameId(33058).setIdfa("")
                    .setImei("")
                    .setUserId(55306994).setVersion(100001).setInviter(0).setOpenId("")
                    .setNickName("")
                    .build().toByteArray();
            // E.g. a 20-byte body gives a 26-byte buffer whose length field holds 24. As a signed
            // short, that field fits bodies of up to 32763 bytes.
            int len = bytes.length;
            ByteBuffer buffer = ByteBuffer.allocate(len+6);
            buffer.putShort((short) (len+4));
            buffer.putInt(CMDDefine.CMDID.CMD_LOGIN.getId());
            buffer.put(bytes);
            // flip sets the limit to the bytes written and the position to 0, so send gets the
            // whole frame.
            buffer.flip();
            jWebSocket.send(buffer);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public static void test() {
        client = new OkHttpClient.Builder()
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5,TimeUnit.SECONDS)
                .connectTimeout(10,TimeUnit.SECONDS)
                .build();


        request = new Request.Builder()
                .url(address(null)).build();

        // newWebSocket returns at once; connecting, sending and reading all happen in the listener
        // callbacks.
        client.newWebSocket(request,createListener());
    }

    private static void sendMsg(){
        byte[] bytes = Common.LoginReq_100001.newBuilder().setAvatar("")
                .setChannelId("bdss.qmazc").setGameId(33058).setIdfa("")
                .setImei("")
                .setUserId(55306994).setVersion(100001).setInviter(0).setOpenId("")
                .setNickName("")
                .build().toByteArray();
        int len = bytes.length;
        ByteBuffer buffer = ByteBuffer.allocate(len+6);
        buffer.putShort((short) (len+4));
        buffer.putInt(CMDDefine.CMDID.CMD_LOGIN.getId());
        buffer.put(bytes);
        buffer.flip();
        // The backing array is exactly len+6 bytes and fully written, so it is the whole frame.
        ByteString byteString = ByteString.of(buffer.array());
        mWebSocket.send(byteString);
    }

    private static WebSocketListener createListener() {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                System.out.println("open:"+response.toString());
                mWebSocket=webSocket;
                // mWebSocket is stored first because sendMsg reads it.
                sendMsg();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);

                try {
                    // frame: short length (cmd + body), int cmd, body
                    ByteBuffer binaryMsg = bytes.asByteBuffer();
                    short len = binaryMsg.getShort();
                    int cmd = binaryMsg.getInt();
                    // len counts the command's 4 bytes, so the body is len-4: a length field of 24
                    // gives a 20-byte body.
                    byte[] temp=new byte[len-4];
                    binaryMsg.get(temp);
                    // Only the body is read back from the packet.
                    Packet packet = new Packet((short) cmd, temp);
                    byte[] tmp=packet.getBytes();
                    Common.LoginRsp_100001  rsp = Common.LoginRsp_100001.parseFrom(tmp);
                    System.out.println("rsp.getRet()"+rsp.getRet());
                    System.out.println("LoginRsp_100001 rsp "+rsp.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);

            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                System.out.println("onclosed");
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                System.out.println("onFailure");
            }
        };
    }

}
