package app.media2;

import android.content.Context;

/**
 * Keeps every ImportCounts.Y argument so the call can be repeated with a new composer.
 */
public final class AuthStepComposable implements vi.Function2 {
    public final int mode;
    public final String title;
    public final boolean enabled;
    public final SubtitleState config;
    public final vi.Function0 onResult;
    public final Context context;
    public final AudioExtractor store;
    public final AudioTrackSelection client;
    public final String email;
    public final vi.Function0 onSuccess;
    public final vi.Function0 onError;
    public final RayActivationSession navigator;
    public final String code;
    public final String redirect;
    public final String nonce;
    public final RayAudioBoundContent session;
    public final vi.c_2 onStateChange;
    public final vi.Function0 onCancel;
    public final int changed;
    public final int changedDefault;

    /**
     * The constructor checks none of its arguments, so null strings or callbacks reach
     * ImportCounts.Y as they are.
     */
    public AuthStepComposable(String title, boolean enabled, SubtitleState config, vi.Function0 onResult, Context context, AudioExtractor store, AudioTrackSelection client, String email, vi.Function0 onSuccess, vi.Function0 onError, RayActivationSession navigator, String code, String redirect, String nonce, RayAudioBoundContent session, vi.c_2 onStateChange, vi.Function0 onCancel, int changed, int changedDefault, int mode) {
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
        // All four branches make the identical call, so mode has no effect on what is rendered.
        // Any int, including a negative one, lands in a working branch.
        switch (this.mode) {
            case 0: {
                r2.Composer composer = (r2.Composer) composerArg;
                ((Number) changedArg).intValue();
                // changed goes in with its lowest bit forced on, and changedDefault goes in as
                // stored. Both pass through r2.b_2.I. The incoming changedArg is ignored.
                ImportCounts.Y(this.title, this.enabled, this.config, this.onResult, this.context, this.store, this.client, this.email, this.onSuccess, this.onError, this.navigator, this.code, this.redirect, this.nonce, this.session, this.onStateChange, this.onCancel, composer, r2.b_2.I(this.changed | 1), r2.b_2.I(this.changedDefault));
                return hi.Unit.INSTANCE;
            }
            case 1: {
                r2.Composer composer = (r2.Composer) composerArg;
                ((Number) changedArg).intValue();
                ImportCounts.Y(this.title, this.enabled, this.config, this.onResult, this.context, this.store, this.client, this.email, this.onSuccess, this.onError, this.navigator, this.code, this.redirect, this.nonce, this.session, this.onStateChange, this.onCancel, composer, r2.b_2.I(this.changed | 1), r2.b_2.I(this.changedDefault));
                return hi.Unit.INSTANCE;
            }
            case 2: {
                r2.Composer composer = (r2.Composer) composerArg;
                ((Number) changedArg).intValue();
                ImportCounts.Y(this.title, this.enabled, this.config, this.onResult, this.context, this.store, this.client, this.email, this.onSuccess, this.onError, this.navigator, this.code, this.redirect, this.nonce, this.session, this.onStateChange, this.onCancel, composer, r2.b_2.I(this.changed | 1), r2.b_2.I(this.changedDefault));
                return hi.Unit.INSTANCE;
            }
            default: {
                r2.Composer composer = (r2.Composer) composerArg;
                ((Number) changedArg).intValue();
                ImportCounts.Y(this.title, this.enabled, this.config, this.onResult, this.context, this.store, this.client, this.email, this.onSuccess, this.onError, this.navigator, this.code, this.redirect, this.nonce, this.session, this.onStateChange, this.onCancel, composer, r2.b_2.I(this.changed | 1), r2.b_2.I(this.changedDefault));
                return hi.Unit.INSTANCE;
            }
        }
    }
}
