/*
 * Composes a panel body and then, unless showBanner is set, up to two overlays driven by
 * PanelState. A tour dialog shows while bannerVisible is true, and a full dialog shows while
 * expanded is true or activeTour is non-null. Each overlay's dismiss callback is remembered in the
 * composer and rebuilt only when its keys change. The captured preferences, cacheKey and the two
 * index states are handed to the dismiss action and the dialog content together.
 */
package app.media2;

import android.content.SharedPreferences;

public final class PanelContent implements kotlin.jvm.functions.Function2 {

    /**
     * Invoked first, with changed 0, on every pass that is not skipped, so the overlays compose
     * after it.
     */
    public final androidx.compose.runtime.internal.ComposableLambda content;
    /**
     * When true, both overlays are suppressed whatever PanelState holds.
     */
    public final boolean showBanner;
    public final PanelState panelState;
    public final boolean isCompact;
    public final WhatsNewState callback;
    public final SharedPreferences preferences;
    public final String cacheKey;
    public final androidx.compose.runtime.MutableState bannerState;
    /**
     * primaryIndex and secondaryIndex go to both PrefsSyncAction and CoachMarkScreen;
     * dismissedState goes only to CoachMarkScreen.
     */
    public final androidx.compose.runtime.MutableIntState primaryIndex;
    public final androidx.compose.runtime.MutableIntState secondaryIndex;
    public final androidx.compose.runtime.MutableState dismissedState;

    public PanelContent(androidx.compose.runtime.internal.ComposableLambda composableLambda, boolean bl, PanelState panelState, boolean bl2, WhatsNewState whatsNewState, SharedPreferences sharedPreferences, String string, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableIntState intStateHolder, androidx.compose.runtime.MutableIntState intStateHolder2, androidx.compose.runtime.MutableState mutableState2) {
        this.content = composableLambda;
        this.showBanner = bl;
        this.panelState = panelState;
        this.isCompact = bl2;
        this.callback = whatsNewState;
        this.preferences = sharedPreferences;
        this.cacheKey = string;
        this.bannerState = mutableState;
        this.primaryIndex = intStateHolder;
        this.secondaryIndex = intStateHolder2;
        this.dismissedState = mutableState2;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) object;
        int n = ((Number) object2).intValue();
        // Only the low two bits of the incoming int decide skipping. For example, 6 & 3 is 2, so a
        // skipping composer jumps to the group end.
        int n2 = n & 3;
        // Skip the group when the composer reports nothing changed.
        if (n2 != 2 || !((androidx.compose.runtime.ComposerImpl) composer).getSkipping()) {
            this.content.invoke(composer, 0);
            androidx.compose.runtime.ComposerImpl composer2 = (androidx.compose.runtime.ComposerImpl) composer;
            composer2.startReplaceGroup(-821873894);
            Object empty = androidx.compose.runtime.Composer.Companion.getEmpty();
            // The banner shows only while showBanner is false and bannerVisible holds true;
            // bannerState supplies the WhatsNewCatalog the dialog renders.
            if (!this.showBanner && ((Boolean) this.panelState.bannerVisible.getValue()).booleanValue()) {
                WhatsNewCatalog catalog = (WhatsNewCatalog) this.bannerState.getValue();
                composer2.startReplaceGroup(-821871083);
                // Only a change of the callback instance forces a rebuild; panelState and
                // bannerState stay as they were captured when the lambda was first stored.
                boolean bl = composer2.changedInstance(this.callback);
                Object object3 = composer2.rememberedValue();
                // A new MultiActionLambda2 is made only when bl is true or object3 equals
                // androidx.compose.runtime.Composer.Companion.getEmpty(). Otherwise onDismiss reuses object3 as obtained.
                if (bl || object3 == empty) {
                    object3 = new MultiActionLambda2(2, this.panelState, this.bannerState, this.callback);
                    composer2.updateRememberedValue(object3);
                }
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) object3;
                composer2.endReplaceGroup();
                WhatsNewKt.tourDialog(catalog, this.isCompact, onDismiss, composer2, 0);
            }
            // Closes the group opened just after content runs, whether or not the banner branch
            // ran, so group starts and ends stay balanced.
            composer2.endReplaceGroup();
            // This condition is checked independently of the banner one, so both overlays can be
            // composed in the same pass.
            if (!this.showBanner && (((Boolean) this.panelState.expanded.getValue()).booleanValue() || this.panelState.activeTour.getValue() != null)) {
                composer2.startReplaceGroup(-821863227);
                // The non-short-circuit | runs both checks every time, so each consumes its slot
                // in the same order on every pass.
                boolean bl = composer2.changedInstance(this.preferences) | composer2.changed(this.cacheKey);
                Object object4 = composer2.rememberedValue();
                if (bl || object4 == empty) {
                    object4 = new PrefsSyncAction(this.panelState, this.preferences, this.cacheKey, this.primaryIndex, this.secondaryIndex, 0);
                    composer2.updateRememberedValue(object4);
                }
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) object4;
                composer2.endReplaceGroup();
                androidx.compose.ui.window.DialogProperties options = new androidx.compose.ui.window.DialogProperties(true, true, false);
                // The dialog body is a remembered CoachMarkScreen built with last argument 1 from
                // the same state used by the dismiss action.
                androidx.compose.ui.window.AndroidDialog_androidKt.Dialog(onDismiss, options, (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(-1648139487, true, new CoachMarkScreen(this.isCompact, this.panelState, this.preferences, this.cacheKey, this.primaryIndex, this.secondaryIndex, this.dismissedState, 1), composer2, 54), composer2, 432, 0);
            }
        } else {
            ((androidx.compose.runtime.ComposerImpl) composer).skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
