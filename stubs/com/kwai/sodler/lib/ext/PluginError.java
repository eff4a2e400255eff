// Stand-in for the Kuaishou Sodler plugin loader's PluginError, which no registry serves: the
// error base whose nested LoadError the app's plugin class (kwai/a) declares it throws.
package com.kwai.sodler.lib.ext;

public class PluginError extends Exception {
    public static class LoadError extends PluginError {
    }
}
