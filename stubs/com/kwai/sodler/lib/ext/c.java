// Stand-in for the Kuaishou Sodler plugin loader's settings object (ext.c), which no registry
// serves: the app's plugin class (kwai/a) only stores the one j.a().b() hands out.
package com.kwai.sodler.lib.ext;

public class c {
}
