/*
 * Holds fixed request codes, each a distinct int from 100 to 103, and a lazily created single
 * instance that has no other state.
 */
package com.brivonex.newsandgame.config;

/**
 * 常量和变量
 */
public class ExtraConfig {
    private static ExtraConfig _instance;

    public static final int REQUEST_CODE_OVERLAY = 100;
    public static final int REQUEST_CODE_READ_WRITE_SD = 101;
    public static final int REQUEST_CODE_INSTALL_UNKNOWN = 102;
    public static final int REQUEST_CODE_INSTALL = 103;

    public static ExtraConfig getInstance() {
        if (_instance == null) {
            _instance = new ExtraConfig();
        }
        return _instance;
    }
}
