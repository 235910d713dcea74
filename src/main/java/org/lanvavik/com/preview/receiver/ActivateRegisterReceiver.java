/*
 * When ActivationChecker reports this app activated, logs an analytics event naming this app's
 * package. If the sender's "packagename" extra matches one of two launcher packages, the event
 * also carries a brand type.
 */
package org.lanvavik.com.preview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.alex.analytics.Analytics;
import org.themes.common.util.ActivationChecker;

public class ActivateRegisterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ActivationChecker.isActivated(context)) {
            return;
        }

        String packagename = intent.getStringExtra("packagename");
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "launcher_activate");
        bundle.putString("package_s", context.getPackageName());
        // TextUtils.equals accepts a null extra, so a missing or unmatched extra leaves type_s out
        // of the bundle rather than throwing.
        if (TextUtils.equals(packagename, "com.lanvavik.launcher.pro")) {
            bundle.putString("type_s", "brand_pro");
        } else if (TextUtils.equals(packagename, "com.lanvavik.launcher")) {
            bundle.putString("type_s", "brand");
        }
        Analytics.getInstance().logEvent(67244405, bundle);
    }
}
