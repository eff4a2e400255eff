/*
 * Android service that owns one WebSocket client and keeps it connected. initSocketClient must run
 * before connect, which opens the socket on a new thread; onOpen then sends the login request.
 * Requests from SendMsg pass through sendMsg, which frames each as a 2-byte length, a 4-byte
 * command id and the body. A Handler loop, started by startHeartBeat or by a close or error,
 * checks the client every 10 seconds: it sends a heartbeat while open, reconnects a closed client
 * and rebuilds a missing one. closeConnect stops the loop and releases the client, and onDestroy
 * calls it.
 */
package com.brivonex.newsandgame.network;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.brivonex.newsandgame.config.BuildConfig;
import com.llwan.message.Common;

import java.net.URI;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.handshake.ServerHandshake;

public class WebSocketService extends Service {

    private final static String TAG = "WebSocketService";

    /**
     * Null until initSocketClient and again after closeConnect; socket callbacks compare
     * themselves with this field to tell whether they still belong to the current client.
     */
    public JWebSocket client;
    private JWebSocketClientBinder mBinder = new JWebSocketClientBinder();

    //灰色保活
    public static class GrayInnerService extends Service {

        /**
         * Enters the foreground with an empty notification under GRAY_SERVICE_ID, leaves it at
         * once removing that notification, then stops itself.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            //开启前台服务后立即停止
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {return null;}
    }

    /**
     * Returns the outer service itself, so a caller bound in the same process can invoke its
     * methods directly.
     */
    public class JWebSocketClientBinder extends Binder {
        public WebSocketService getService() { // 获取service对象
            return WebSocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "WebSocketService onBind");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Notification id for GrayInnerService's startForeground call, which requires a non-zero id.
     */
    private static final int GRAY_SERVICE_ID = 1001;

    //被系统杀掉后自动重启
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Creates no client here, so a restarted service stays idle until initSocketClient and
        // connect are called.
        return START_STICKY;
    }

    /**
     * 初始化websocket连接
     */
    public void initSocketClient() {
        // Each call replaces the client field with a new, unconnected client; the check loop calls
        // this when the field is null.
        String address = BuildConfig.WSS_ADDRESS;
        URI mUri = URI.create(address);
        client = new JWebSocket(mUri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                Log.i(TAG, "WebSocket 连接成功");
                // Runs on the socket's thread after every successful open, including reopens by
                // reconnectBlocking.
                SendMsg.getInstance().sendLogin();
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e(TAG, "onClose() 连接断开_reason：" + reason);
                // A client that closeConnect let go of (or that was replaced) starts no checks.
                if (client != this) return;
                // Removing first leaves one pending check; it fires after 5 seconds instead of 10,
                // then the loop re-posts itself every 10.
                mHandler.removeCallbacks(heartBeatRunnable);
                mHandler.postDelayed(heartBeatRunnable, CLOSE_RECON_TIME);//开启心跳检测
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "onError() 连接出错：" + ex.getMessage());
                if (client != this) return;
                mHandler.removeCallbacks(heartBeatRunnable);
                mHandler.postDelayed(heartBeatRunnable, CLOSE_RECON_TIME);//开启心跳检测
            }
        };

        // Only addresses containing "wss" get the TLS socket factory; other addresses keep the
        // client's default socket.
        if (address.contains("wss")) {
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLS");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            try {
                // 使用系统默认的证书校验
                sslContext.init(null, null, new SecureRandom());
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            SSLSocketFactory factory = sslContext.getSocketFactory();
            client.setSocketFactory(factory);
        }
    }

    /**
     * 通过线程连接
     */
    public void connect() {
        // connectBlocking waits for the handshake, so it runs off the caller's thread; the thread
        // reads client, which initSocketClient must already have set.
        new Thread() {
            @Override
            public void run() {
                try {
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 发送消息：2字节长度 + 4字节命令号 + 消息体
     */
    public void sendMsg(int cmd, byte[] msg) {
        if (null != client) {
            try {
                // Example: a 10-byte body gives a 16-byte buffer whose length field holds 14,
                // counting the command id and body but not itself; both numbers are big-endian,
                // ByteBuffer's default.
                int length = msg.length;
                ByteBuffer buffer = ByteBuffer.allocate(msg.length + 6);
                // The cast keeps only the low 16 bits of length + 4.
                buffer.putShort((short)(length + 4));
                buffer.putInt(cmd);
                buffer.put(msg);
                // Sets the limit to the bytes written and the position to 0, so send reads the
                // whole frame from its start.
                buffer.flip();
                client.send(buffer);
            } catch (Exception e) {
                // Any exception, such as from a null msg or from send, is printed and the frame is
                // dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "Service onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        closeConnect();
        super.onDestroy();
    }

    //断开连接
    public void closeConnect() {
        // Stops the check loop first, so it does not rebuild the client. client is nulled before
        // the close, so the close callback sees it let go and does not start the loop again.
        mHandler.removeCallbacks(heartBeatRunnable);
        // The local copy lets the old client be closed after the field is already cleared.
        JWebSocket closing = client;
        client = null;
        try {
            if (null != closing) {
                closing.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startHeartBeat() {
        // Unlike the close and error paths it removes no pending check first, so each call adds
        // one more repeating chain.
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//开启心跳检测
    }

    /**
     * Bound to the looper of the thread that creates the service, so every check runs there, even
     * those posted from socket callbacks.
     */
    private Handler mHandler = new Handler();
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (client != null) {
                if (client.isClosed()) {
                    // reconnectWs clears pending checks, then the post at the end of run adds the
                    // next one, so exactly one check stays queued.
                    reconnectWs();
                    Log.e(TAG,"心跳包检测WebSocket连接状态：已关闭");
                } else if (client.isOpen()){
                    heartbeat();
                } else {
                    // Neither open nor closed, so the client is still connecting or closing;
                    // nothing is done and the next check looks again.
                    Log.e(TAG,"心跳包检测WebSocket连接状态：已断开");
                }
            } else {
                //如果client已为空，重新初始化连接
                initSocketClient();
                // connect starts its own thread, so this check returns at once and schedules the
                // next one as usual.
                connect();
                Log.e(TAG,"心跳包检测WebSocket连接状态：client已为空，重新初始化连接");
            }
            //每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    private void heartbeat(){
        // Sent only when the check finds the client open; the body is the serialised heartbeat
        // message.
        byte[] bytes = Common.C_HEARTBEAT_100000.newBuilder().build().toByteArray();
        sendMsg(CMDDefine.CMDID.CMD_HEARTBEAT.getId(), bytes);
    }

    private void reconnectWs() {
        mHandler.removeCallbacks(heartBeatRunnable);
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.e(TAG,"开启重连");
                    // Reuses the same client object, so its callbacks still match the field;
                    // client is read when this thread runs.
                    client.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Ten seconds between checks; CLOSE_RECON_TIME is the shorter first delay of 5 seconds after a
     * close or error.
     */
    private static final long HEART_BEAT_RATE = 10*1000;
    private static final long CLOSE_RECON_TIME = 5*1000;

}
