/*
 * Wraps one ClockDrawRsp_100025 message as a single event object; the message is kept by reference
 * and can be swapped later through setParam.
 */
package com.brivonex.newsandgame.bean;

import com.llwan.message.Common;

public class ClockDrawRspEvent {

    private Common.ClockDrawRsp_100025 param;

    public ClockDrawRspEvent(Common.ClockDrawRsp_100025 param) {
        this.param = param;

    }

    public Common.ClockDrawRsp_100025 getParam() {
        return param;
    }

    public void setParam(Common.ClockDrawRsp_100025 param) {
        this.param = param;
    }
}
