package com.brivonex.newsandgame.bean;

/**
 * Asks the games screens to refresh install state. With a package name, that package has just
 * been installed. Without one (null), every pending install is checked again.
 */
public class InstallEvent {

    private String packageName;

    public InstallEvent() {
    }

    public InstallEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
