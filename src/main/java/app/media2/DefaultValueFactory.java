/*
 * Function0 factory whose fixed kind picks the value it returns. Depending on kind, that is a
 * monotonic millisecond timestamp, a new holder object, a constant Boolean, Unit or null, a
 * default language picker state, a started snapshot observer, a default indication or overscroll
 * setting, or the result of a static Intercom SDK accessor. The cases that construct objects build
 * a new instance on each invoke, so two calls never share one.
 */
package app.media2;

import io.intercom.android.sdk.AppIdentityInjector;
import io.intercom.android.sdk.m5.conversation.usecase.FallbackPollingUseCase;
import io.intercom.android.sdk.m5.conversation.usecase.PushNotificationsBannerUseCase;
import io.intercom.android.sdk.m5.conversation.usecase.SendMediaUseCase;
import io.intercom.android.sdk.m5.conversation.usecase.TrackLastReceivedPartsUseCase;
import io.intercom.android.sdk.post.IntercomPostActivity;
import io.intercom.android.sdk.survey.ui.components.ErrorComponentKt;
import io.intercom.android.sdk.survey.ui.components.SurveyComponentKt;
import io.intercom.android.sdk.survey.ui.components.SurveyCtaButtonComponentKt;
import io.intercom.android.sdk.survey.ui.components.SurveyTopBarComponentKt;
import java.util.List;

public final class DefaultValueFactory implements kotlin.jvm.functions.Function0 {
    /**
     * Fixed at construction. Cases 0 to 28 are listed explicitly; any other value, negatives
     * included, falls through to the default case.
     */
    public final int kind;

    public DefaultValueFactory(final int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        final int kind = this.kind;
        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (kind) {
            case 0: {
                // nanoTime is monotonic, not wall-clock, and integer division truncates to whole
                // milliseconds: 5,000,999,999 ns gives 5000. Kinds 1, 3 and 7 return the same
                // thing.
                return Long.valueOf(System.nanoTime() / 1000000L);
            }
            case 1: {
                return Long.valueOf(System.nanoTime() / 1000000L);
            }
            case 2: {
                // Each call yields a fresh PanelState, so callers never share one.
                return new PanelState();
            }
            case 3: {
                return Long.valueOf(System.nanoTime() / 1000000L);
            }
            case 4: {
                return unit;
            }
            case 5: {
                final androidx.compose.runtime.ProvidableCompositionLocal local = UIState.LOCAL;
                return Boolean.FALSE;
            }
            case 6: {
                final androidx.compose.runtime.ProvidableCompositionLocal local = UIState.LOCAL;
                return unit;
            }
            case 7: {
                return Long.valueOf(System.nanoTime() / 1000000L);
            }
            case 8: {
                final androidx.compose.runtime.ProvidableCompositionLocal local = PageActions.LOCAL;
                return null;
            }
            case 9: {
                final androidx.compose.runtime.ProvidableCompositionLocal local = ScreenState.LOCAL;
                return Boolean.FALSE;
            }
            case 10: {
                final androidx.compose.runtime.ProvidableCompositionLocal local = ScreenState.LOCAL;
                return Boolean.TRUE;
            }
            case 11: {
                final androidx.compose.runtime.ProvidableCompositionLocal local = PanelActions.LOCAL;
                return null;
            }
            case 12: {
                final androidx.compose.runtime.ProvidableCompositionLocal local = PanelActions.LOCAL;
                return unit;
            }
            case 13: {
                // Default picker state: the "system" choice, a one-element list holding "en", an
                // empty map and a converter built with mode 2.
                final List languages = kotlin.collections.CollectionsKt.listOf("en");
                final ValueConverter converter = new ValueConverter(2);
                final java.util.Map empty = kotlin.collections.MapsKt.emptyMap();
                return new LanguagePickerState("system", languages, empty, converter);
            }
            case 14: {
                final ValueConverter converter = new ValueConverter(9);
                // The observer receives a converter built with mode 9 and is returned already
                // started.
                final androidx.compose.runtime.snapshots.SnapshotStateObserver observer = new androidx.compose.runtime.snapshots.SnapshotStateObserver(converter);
                // The observer is returned only after start() has been called on it.
                observer.start();
                return observer;
            }
            case 15: {
                final androidx.compose.runtime.ProvidableCompositionLocal local = androidx.compose.foundation.IndicationKt.getLocalIndication();
                return DefaultValueNamesKt.defaultIndication();
            }
            case 16: {
                return DefaultValueNamesKt.newOverscrollConfiguration();
            }
            case 17: {
                // Cases 17 to 28 and the default all return whatever their static SDK accessor
                // yields, with no processing here.
                return AppIdentityInjector.k();
            }
            case 18: {
                return FallbackPollingUseCase.a();
            }
            case 19: {
                return PushNotificationsBannerUseCase.a();
            }
            case 20: {
                return SendMediaUseCase.a();
            }
            case 21: {
                return TrackLastReceivedPartsUseCase.a();
            }
            case 22: {
                return IntercomPostActivity.g();
            }
            case 23: {
                return ErrorComponentKt.d();
            }
            case 24: {
                return SurveyComponentKt.a();
            }
            case 25: {
                return SurveyComponentKt.m();
            }
            case 26: {
                return SurveyComponentKt.b();
            }
            case 27: {
                return SurveyCtaButtonComponentKt.c();
            }
            case 28: {
                return SurveyTopBarComponentKt.b();
            }
            default: {
                // Also reached for any kind outside 0 to 28, so an out-of-range kind quietly
                // returns this accessor's value.
                return SurveyTopBarComponentKt.a();
            }
        }
    }
}
