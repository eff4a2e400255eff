/*
 * Pairs a command id with a raw byte payload, both fixed at construction, plus a text message that
 * stays null until setMessage is called.
 */
package com.brivonex.newsandgame.network;

public class WebSocketEvent {

    private int cmd;
    private byte[] bytes;
    private String message;

    public WebSocketEvent(int cmd, byte[] bytes){
        this.bytes = bytes;
        this.cmd = cmd;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getCmd() {
        return cmd;
    }

    public void setMessage(String message){
        this.message = message;
    }
}
