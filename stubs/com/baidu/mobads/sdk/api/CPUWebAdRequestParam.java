// Stand-in for the Baidu content SDK's CPUWebAdRequestParam, which no registry serves: the page
// settings CpuAdView builds its channel page with (text size, dark mode, city for the local
// channel); the user id is kept as given.
package com.baidu.mobads.sdk.api;

public final class CPUWebAdRequestParam {
    final CpuLpFontSize lpFontSize;
    final boolean lpDarkMode;
    final String cityIfLocalChannel;
    final String customUserId;

    private CPUWebAdRequestParam(Builder b) {
        lpFontSize = b.lpFontSize;
        lpDarkMode = b.lpDarkMode;
        cityIfLocalChannel = b.cityIfLocalChannel;
        customUserId = b.customUserId;
    }

    public static final class Builder {
        private CpuLpFontSize lpFontSize = CpuLpFontSize.REGULAR;
        private boolean lpDarkMode;
        private String cityIfLocalChannel;
        private String customUserId;

        public Builder setLpFontSize(CpuLpFontSize size) {
            lpFontSize = size;
            return this;
        }

        public Builder setLpDarkMode(boolean dark) {
            lpDarkMode = dark;
            return this;
        }

        public Builder setCityIfLocalChannel(String city) {
            cityIfLocalChannel = city;
            return this;
        }

        public Builder setCustomUserId(String userId) {
            customUserId = userId;
            return this;
        }

        public CPUWebAdRequestParam build() {
            return new CPUWebAdRequestParam(this);
        }
    }
}
