/*
 * Carries any protobuf GeneratedMessageV3 as its payload, so receivers must check or cast to the
 * concrete response type before reading fields.
 */
package com.brivonex.newsandgame.bean;

import com.google.protobuf.GeneratedMessageV3;

public class WithdrawRspEvent {
    private GeneratedMessageV3 param;

    public WithdrawRspEvent(GeneratedMessageV3 param) {
        this.param = param;
    }

    public GeneratedMessageV3 getParam() {
        return param;
    }

    public void setParam(GeneratedMessageV3 param) {
        this.param = param;
    }
}
