/*
 * Carries one Common.UserDrawRsp_100014 message as an event object; the message is held by
 * reference and can be replaced through setParam.
 */
package com.brivonex.newsandgame.bean;

import com.llwan.message.Common;

public class UserDrawEvent {
    private Common.UserDrawRsp_100014 param;

    public UserDrawEvent(Common.UserDrawRsp_100014 param) {
        this.param = param;
    }

    public Common.UserDrawRsp_100014 getParam() {
        return param;
    }

    public void setParam(Common.UserDrawRsp_100014 param) {
        this.param = param;
    }
}
