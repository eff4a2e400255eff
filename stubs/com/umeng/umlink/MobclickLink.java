// Stand-in for the Umeng U-Link SDK's MobclickLink, which no registry serves: it reads the
// parameters straight from the link the activity was opened with, with no server lookup.
package com.umeng.umlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public final class MobclickLink {
    private MobclickLink() {
    }

    /**
     * Passes the link's path and query to onLink. A null uri is no link, so nothing is called.
     * Example: app://host/share?shareid=7 gives "/share" and {shareid=7}.
     */
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (uri == null || listener == null) {
            return;
        }
        String path = uri.getPath();
        listener.onLink(path == null ? "" : path, queryOf(uri));
    }

    /**
     * Passes the query of the link the activity was opened with to onInstall, or calls onError
     * when context is not an activity or it was not opened with a hierarchical link.
     */
    public static void getInstallParams(Context context, UMLinkListener listener) {
        if (listener == null) {
            return;
        }
        Uri uri = null;
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
                uri = intent.getData();
            }
        }
        if (uri == null || !uri.isHierarchical()) {
            listener.onError("no install link");
            return;
        }
        listener.onInstall(queryOf(uri), uri);
    }

    // Opaque links (mailto:...) carry no query that Uri can read, so they give an empty map.
    private static HashMap<String, String> queryOf(Uri uri) {
        HashMap<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }
}
