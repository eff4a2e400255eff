/*
 * Wraps one ClockInRsp_100026 message as an event object, holding it by reference and allowing it
 * to be replaced through setParam.
 */
package com.brivonex.newsandgame.bean;

import com.llwan.message.Common;

public class ClockInRspEvent {

    private Common.ClockInRsp_100026 param;

    public ClockInRspEvent(Common.ClockInRsp_100026 param) {
        this.param = param;

    }




    public Common.ClockInRsp_100026 getParam() {
        return param;
    }

    public void setParam(Common.ClockInRsp_100026 param) {
        this.param = param;
    }
}
