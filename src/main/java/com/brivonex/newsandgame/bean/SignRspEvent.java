/*
 * Wraps one SignRsp_100004 message as an event object, holding it by reference and letting
 * setParam replace it.
 */
package com.brivonex.newsandgame.bean;

import com.llwan.message.Common;

public class SignRspEvent {

    private Common.SignRsp_100004 param;

    public SignRspEvent(Common.SignRsp_100004 param) {
        this.param = param;

    }

    public Common.SignRsp_100004 getParam() {
        return param;
    }

    public void setParam(Common.SignRsp_100004 param) {
        this.param = param;
    }
}
