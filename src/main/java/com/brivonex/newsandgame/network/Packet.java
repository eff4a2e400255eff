/*
 * Pairs a command id with a message body; the array is kept and handed back as given, not copied.
 */
package com.brivonex.newsandgame.network;

public class Packet {
    private final int cmd;
    private final byte[]bytes;

    public Packet(int cmd, byte[] bytes) {
        this.cmd = cmd;
        this.bytes = bytes;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
