// Stand-in for the Baidu content SDK's CpuLpFontSize, which no registry serves: the text size of
// the content (landing) pages the stand-in makes, as a CSS pixel size.
package com.baidu.mobads.sdk.api;

public enum CpuLpFontSize {
    REGULAR(18);

    final int cssPixels;

    CpuLpFontSize(int cssPixels) {
        this.cssPixels = cssPixels;
    }
}
