// Stand-in for the Kuaishou Sodler plugin loader's entry singleton (j), which no registry serves:
// a() gives the instance and b() its settings object, as the app's kwai/a constructor calls.
package com.kwai.sodler.lib;

import com.kwai.sodler.lib.ext.c;

public final class j {
    private static final j INSTANCE = new j();

    private final c settings = new c();

    private j() {
    }

    public static j a() {
        return INSTANCE;
    }

    public c b() {
        return settings;
    }
}
