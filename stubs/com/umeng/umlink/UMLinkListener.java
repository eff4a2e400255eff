// Stand-in for the Umeng U-Link SDK's UMLinkListener, which no registry serves: the callbacks
// UmengSDK implements for opened links and install parameters.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    /** path is never null ("" when the link has none); params holds the link's query. */
    void onLink(String path, HashMap<String, String> params);

    /** uri is the link the app was opened with; params holds its query. */
    void onInstall(HashMap<String, String> params, Uri uri);

    void onError(String errorInfo);
}
