package com.brivonex.newsandgame.bean;

/**
 * The logged-in user, parsed by Gson from the whole login reply of HttpUtil.webLogin. The user's
 * fields sit in the reply's "data" object, where webLogin also reads "userId", so the getters read
 * them from there. With no "data" in the reply they return 0 or null.
 */
public class UserInfo {

    private Data data;

    public int getUserId() {
        return data == null ? 0 : data.userId;
    }

    public String getNickName() {
        return data == null ? null : data.nickName;
    }

    public String getAvator() {
        return data == null ? null : data.avator;
    }

    /**
     * The "data" object of the login reply. The keys follow the login request's parameter names.
     */
    private static class Data {
        private int userId;             //用户id，也是邀请码
        private String nickName;
        private String avator;          //头像url
    }
}
