// Stand-in for the Kuaishou ad SDK's KsScene, which no registry serves: the ad position a content
// page is loaded for, and how many ads it may mix in.
package com.kwad.sdk.api;

public final class KsScene {
    private final long posId;
    private int adNum;

    private KsScene(long posId) {
        this.posId = posId;
    }

    long getPosId() {
        return posId;
    }

    /** The stand-in's pages carry no ads, whatever the number. */
    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public static final class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
