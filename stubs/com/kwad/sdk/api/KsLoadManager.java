// Stand-in for the Kuaishou ad SDK's KsLoadManager, which no registry serves: loads the short-video
// content page of a scene.
package com.kwad.sdk.api;

public final class KsLoadManager {

    KsLoadManager() {
    }

    /** The scene's content page; its items are made from the scene's position id. */
    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage(scene);
    }
}
