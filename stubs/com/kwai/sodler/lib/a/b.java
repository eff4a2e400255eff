// Stand-in for the Kuaishou Sodler plugin loader's callback type (a.b), which no registry serves:
// the app's plugin class (kwai/a) only stores it through a(b).
package com.kwai.sodler.lib.a;

public interface b {
}
