package io.intercom.android.sdk.m5.conversation.utils.audio;

import androidx.compose.runtime.MutableState;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the Intercom SDK's audio permission handler lambda (not served; R8 merged it into
 * the app's CallbackAction as its default branch): the permission dialog closes and its callback runs.
 * c is ContextActionRunner's default branch: the dialog closes and the app's settings page opens,
 * where the permission can be granted. b is the permission request's answer (ActionDispatcher6's
 * mode 1): granted runs the first action, refused the second (a reading: the SDK's body is not held).
 * a is the microphone permission request (DispatchLambda3 kind 19): granted runs the action, a
 * refusal the user may be told about shows the dialog, else the system asks (a reading).
 */
public final class AudioPermissionHandlerKt {
    private AudioPermissionHandlerKt() {
    }

    public static Unit d(Function0 callback, MutableState dialogShown) {
        dialogShown.setValue(Boolean.FALSE);
        callback.invoke();
        return Unit.INSTANCE;
    }

    public static Unit a(Context context, android.app.Activity activity, Function0 granted, androidx.activity.result.ActivityResultLauncher launcher, MutableState dialogShown) {
        String permission = android.Manifest.permission.RECORD_AUDIO;
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            granted.invoke();
        } else if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            dialogShown.setValue(Boolean.TRUE);
        } else {
            launcher.launch(permission);
        }
        return Unit.INSTANCE;
    }

    public static Unit b(Function0 granted, Function0 refused, boolean answer) {
        if (answer) {
            granted.invoke();
        } else {
            refused.invoke();
        }
        return Unit.INSTANCE;
    }

    public static Unit c(Context context, MutableState dialogShown) {
        dialogShown.setValue(Boolean.FALSE);
        context.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return Unit.INSTANCE;
    }
}
