package com.brivonex.newsandgame.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.brivonex.newsandgame.bean.InstallEvent;
import com.brivonex.newsandgame.data.LLWData;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the package broadcasts MainActivity registers it for. When a package the app is waiting
 * on (one in LLWData's install map) is added, it posts an InstallEvent with that package name so
 * the games screens mark the row installed. Other packages, and the replaced and removed actions,
 * are ignored; an update also sends package added.
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        // The data is a "package:" URI, e.g. "package:com.example.game".
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }
        Log.d("AppLog", "package added:" + packageName);
        // Subscribers remove the name from the install map and unbox the stored id, which throws
        // for a name that is not in the map.
        if (!LLWData.getInstance().getInstallMap().containsKey(packageName)) {
            return;
        }
        EventBus.getDefault().post(new InstallEvent(packageName));
    }
}
