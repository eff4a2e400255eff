// Stand-in for the Baidu content SDK's CPUAdRequest, which no registry serves: the parameters of
// one feed request, built with the Builder calls the news screens make. NativeCPUManager reads the
// city (used for the local channel) and the search words; the rest is kept as given.
package com.baidu.mobads.sdk.api;

public final class CPUAdRequest {
    final int downloadAppConfirmPolicy;
    final boolean popDialogIfDownloadAd;
    final String customUserId;
    final String cityIfLocalChannel;
    final int listScene;
    final String keyWords;

    private CPUAdRequest(Builder b) {
        downloadAppConfirmPolicy = b.downloadAppConfirmPolicy;
        popDialogIfDownloadAd = b.popDialogIfDownloadAd;
        customUserId = b.customUserId;
        cityIfLocalChannel = b.cityIfLocalChannel;
        listScene = b.listScene;
        keyWords = b.keyWords;
    }

    public static final class Builder {
        private int downloadAppConfirmPolicy;
        private boolean popDialogIfDownloadAd;
        private String customUserId;
        private String cityIfLocalChannel;
        private int listScene;
        private String keyWords;

        public Builder setDownloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public Builder setPopDialogIfDownloadAd(boolean pop) {
            popDialogIfDownloadAd = pop;
            return this;
        }

        public Builder setCustomUserId(String userId) {
            customUserId = userId;
            return this;
        }

        public Builder setCityIfLocalChannel(String city) {
            cityIfLocalChannel = city;
            return this;
        }

        public Builder setListScene(int scene) {
            listScene = scene;
            return this;
        }

        /** Turns the request into a search: only items whose title holds these words come back. */
        public Builder setKeyWords(String words) {
            keyWords = words;
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest(this);
        }
    }
}
