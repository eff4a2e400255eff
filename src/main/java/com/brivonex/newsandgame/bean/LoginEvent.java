/*
 * Carries one int result code, which is 0 until setRet is called.
 */
package com.brivonex.newsandgame.bean;

public class LoginEvent {
    int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
