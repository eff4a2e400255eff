package com.brivonex.newsandgame.bean;

/**
 * Tells the reading progress views what to do. The type is an EnumDefine.GoldAddType id; only type
 * 7 (SaveGoldId) carries a key, the id of the item being read.
 */
public class GoldAddEvent {

    private int type;
    private String key;

    public GoldAddEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
