/*
 * Carries any protobuf GeneratedMessageV3 untyped, so a receiver must check or cast it to the
 * message type it expects.
 */
package com.brivonex.newsandgame.bean;

import com.google.protobuf.GeneratedMessageV3;

public class InviteRspEvent{

   private GeneratedMessageV3 param;

    public InviteRspEvent(GeneratedMessageV3 param) {
        this.param = param;

    }

    public GeneratedMessageV3 getParam() {
        return param;
    }

    public void setParam(GeneratedMessageV3 param) {
        this.param = param;
    }
}
