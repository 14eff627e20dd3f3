/*
 * Opens the private ray_whats_new preferences and decides once, at construction, whether the app
 * has been updated since it was installed. The token field keeps that flag.
 */
package app.media2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import kotlin.ResultKt;
import kotlin.Result;

public final class WhatsNewState {
    public final SharedPreferences window;
    public final boolean token;

    public WhatsNewState(Context context) {
        this.window = context.getSharedPreferences("ray_whats_new", 0);
        Object obj = Boolean.FALSE;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Treat the app as updated when the last update is more than a second after the first install.
            if (packageInfo.lastUpdateTime > packageInfo.firstInstallTime + 1000L) {
                obj = Boolean.TRUE;
            }
        } catch (Throwable th) {
            // Any failure while reading the package info is captured as a Result failure and
            // turned into false below, so this lookup never makes the constructor throw.
            obj = ResultKt.createFailure(th);
        }
        if (obj instanceof Result.Failure) {
            obj = Boolean.FALSE;
        }
        this.token = ((Boolean) obj).booleanValue();
    }
}
