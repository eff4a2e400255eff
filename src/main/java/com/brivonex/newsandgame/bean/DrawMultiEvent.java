/*
 * Wraps one drawMultiRsp_100023 message as an event object, holding it by reference and letting
 * setParam replace it.
 */
package com.brivonex.newsandgame.bean;

import com.llwan.message.Common;

public class DrawMultiEvent {

    private Common.drawMultiRsp_100023 param;

    public DrawMultiEvent(Common.drawMultiRsp_100023 param) {
        this.param = param;

    }

    public Common.drawMultiRsp_100023 getParam() {
        return param;
    }

    public void setParam(Common.drawMultiRsp_100023 param) {
        this.param = param;
    }
}
