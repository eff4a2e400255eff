/*
 * A callback that receives a status with a JSON result, or an error message.
 */
package com.brivonex.wechat;

import org.json.JSONObject;

public interface LLWCallback {
    /**数据获取事件处理 */
    void onFinished(int status, JSONObject jsonObject);

    /**数据请求失败事件处理 */
    void onError(String msg);
}
