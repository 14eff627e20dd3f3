/*
 * Holds the seventeen arguments of ImportCounts.Y plus two Compose flag words and a mode, and
 * replays the Y call when invoked with a Composer. The constructor takes mode as its last
 * parameter, and invoke switches on it. Each of the four branches, including default, reads the
 * same fields and makes the same call, so every mode value yields the same result. Each branch
 * returns Unit.INSTANCE once Y returns.
 */
package app.media2;

import android.content.Context;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AuthStepComposable implements Function2 {
    /**
     * Set by the caller with no range check; values other than 0, 1 and 2 fall to the default
     * branch.
     */
    public final int mode;
    public final String title;
    public final boolean enabled;
    public final SubtitleState config;
    public final Function0 onResult;
    public final Context context;
    public final AudioExtractor store;
    public final AudioTrackSelection client;
    public final String email;
    public final Function0 onSuccess;
    public final Function0 onError;
    public final RayActivationSession navigator;
    public final String code;
    public final String redirect;
    public final String nonce;
    public final RayAudioBoundContent session;
    public final Function1 onStateChange;
    public final Function0 onCancel;
    /**
     * invoke forces the low bit on before conversion, so a stored 8 is sent as
     * updateChangedFlags(9).
     */
    public final int changed;
    /**
     * Unlike changed, this word goes through updateChangedFlags without having its low bit set.
     */
    public final int changedDefault;

    /**
     * Parameter order differs from field order: mode comes last here but is the first field, so
     * callers must place it after changedDefault.
     */
    public AuthStepComposable(String title, boolean enabled, SubtitleState config, Function0 onResult, Context context, AudioExtractor store, AudioTrackSelection client, String email, Function0 onSuccess, Function0 onError, RayActivationSession navigator, String code, String redirect, String nonce, RayAudioBoundContent session, Function1 onStateChange, Function0 onCancel, int changed, int changedDefault, int mode) {
        this.mode = mode;
        this.title = title;
        this.enabled = enabled;
        this.config = config;
        this.onResult = onResult;
        this.context = context;
        this.store = store;
        this.client = client;
        this.email = email;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.navigator = navigator;
        this.code = code;
        this.redirect = redirect;
        this.nonce = nonce;
        this.session = session;
        this.onStateChange = onStateChange;
        this.onCancel = onCancel;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Dispatch depends only on the stored mode. composerArg must be a Composer and changedArg
        // a Number, or a ClassCastException is thrown before Y is reached.
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // The stored fields go to Y in the same order as the constructor parameters, with
                // the composer and both converted flag words appended last.
                ImportCounts.Y(this.title, this.enabled, this.config, this.onResult, this.context, this.store, this.client, this.email, this.onSuccess, this.onError, this.navigator, this.code, this.redirect, this.nonce, this.session, this.onStateChange, this.onCancel, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedDefault));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                ImportCounts.Y(this.title, this.enabled, this.config, this.onResult, this.context, this.store, this.client, this.email, this.onSuccess, this.onError, this.navigator, this.code, this.redirect, this.nonce, this.session, this.onStateChange, this.onCancel, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedDefault));
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                ImportCounts.Y(this.title, this.enabled, this.config, this.onResult, this.context, this.store, this.client, this.email, this.onSuccess, this.onError, this.navigator, this.code, this.redirect, this.nonce, this.session, this.onStateChange, this.onCancel, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedDefault));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                ImportCounts.Y(this.title, this.enabled, this.config, this.onResult, this.context, this.store, this.client, this.email, this.onSuccess, this.onError, this.navigator, this.code, this.redirect, this.nonce, this.session, this.onStateChange, this.onCancel, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedDefault));
                return Unit.INSTANCE;
            }
        }
    }
}
