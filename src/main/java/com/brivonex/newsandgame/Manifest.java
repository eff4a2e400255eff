package com.brivonex.newsandgame;

public final class Manifest {
  public static final class permission {
    /**
     * These permission names use the com.brivonex.opqbkd prefix, not this class's package.
     */
    public static final String KW_SDK_BROADCAST="com.brivonex.opqbkd.permission.KW_SDK_BROADCAST";
    public static final String TT_PANGOLIN="com.brivonex.opqbkd.openadsdk.permission.TT_PANGOLIN";
  }
}
