/*
 * Collects static one-call wrappers around Android framework builders and setters for jobs, text
 * classification, media thumbnails, shortcuts and text layout. Each method forwards its arguments
 * to a single framework call and keeps no state. Three methods have empty bodies.
 */
package app.media2;

import android.app.job.JobInfo;
import android.content.pm.ShortcutInfo;
import android.media.MediaMetadataRetriever;
import android.net.NetworkRequest;
import android.text.StaticLayout;
import android.view.textclassifier.TextClassification;
import android.view.textclassifier.TextClassificationContext;
import android.view.textclassifier.TextSelection;

public abstract class AndroidApiCompat {
    public static void noOp() {
    }

    public static void doNothing() {
    }

    public static JobInfo.Builder newNetworkBytesUnknown(JobInfo.Builder builder) {
        // Passing -1 for both download and upload is JobInfo.NETWORK_BYTES_UNKNOWN, so the job
        // declares no size estimate. The same builder is returned for chaining.
        return builder.setEstimatedNetworkBytes(-1L, -1L);
    }

    public static MediaMetadataRetriever.BitmapParams newBitmapParams() {
        return new MediaMetadataRetriever.BitmapParams();
    }

    public static TextClassification.Request.Builder newTextClassificationRequest(CharSequence charSequence, int i, int i2) {
        return new TextClassification.Request.Builder(charSequence, i, i2);
    }

    public static TextClassificationContext.Builder newTextClassificationContext(String str, String str2) {
        return new TextClassificationContext.Builder(str, str2);
    }

    public static TextSelection.Request.Builder newTextSelectionRequest(CharSequence charSequence, int i, int i2) {
        return new TextSelection.Request.Builder(charSequence, i, i2);
    }

    public static void ignore() {
    }

    public static void setImportantWhileForeground(JobInfo.Builder builder) {
        // Sets the flag to true and discards the builder the call returns, so callers keep using
        // their own reference.
        builder.setImportantWhileForeground(true);
    }

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }

    public static void getDisabledReason(ShortcutInfo shortcutInfo) {
        shortcutInfo.getDisabledReason();
    }

    public static void setUseLineSpacingFromFallbacks(StaticLayout.Builder builder) {
        // Always passes true, so this method offers no way to turn the setting off.
        builder.setUseLineSpacingFromFallbacks(true);
    }
}
