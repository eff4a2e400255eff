/*
 * Wraps one Common.UserAttributeRsp_100005 message in a mutable holder so it can be passed around
 * as a single event value.
 */
package com.brivonex.newsandgame.bean;

import com.llwan.message.Common;

public class UserAttrEvent {
    private Common.UserAttributeRsp_100005 param;

    public UserAttrEvent(Common.UserAttributeRsp_100005 param) {
        this.param = param;
    }

    public Common.UserAttributeRsp_100005 getParam() {
        return param;
    }

    public void setParam(Common.UserAttributeRsp_100005 param) {
        this.param = param;
    }
}
