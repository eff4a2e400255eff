/*
 * Wraps one drawExtraRsp_100024 message as an event object, holding it by reference and letting
 * setParam replace it.
 */
package com.brivonex.newsandgame.bean;

import com.llwan.message.Common;

public class DrawExtraEvent {

    private Common.drawExtraRsp_100024 param;

    public DrawExtraEvent(Common.drawExtraRsp_100024 param) {
        this.param = param;

    }

    public Common.drawExtraRsp_100024 getParam() {
        return param;
    }

    public void setParam(Common.drawExtraRsp_100024 param) {
        this.param = param;
    }
}
