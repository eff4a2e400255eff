/*
 * Wraps one UserTaskRsp_100007 message as an event object, holding it by reference and letting
 * setParam replace it.
 */
package com.brivonex.newsandgame.bean;

import com.llwan.message.Common;

public class TaskRspEvent {

    private Common.UserTaskRsp_100007 param;

    public TaskRspEvent(Common.UserTaskRsp_100007 param) {
        this.param = param;

    }
    public Common.UserTaskRsp_100007 getParam() {
        return param;
    }

    public void setParam(Common.UserTaskRsp_100007 param) {
        this.param = param;
    }
}
