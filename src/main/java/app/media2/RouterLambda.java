/*
 * Composable callback shared by many call sites: classId selects which composable to call, and
 * first, second and number carry that call's arguments. Each constructor fixes classId, and the
 * casts inside invoke only succeed when the objects given at construction suit that case; a
 * mismatch fails with ClassCastException on invoke, not at construction. Most branches ignore the
 * caller's Integer and return Unit, while the branches that call the Intercom SDK pass that
 * Integer on and return the callee's result.
 */
package app.media2;

import android.content.Context;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import io.intercom.android.sdk.identity.AppConfig;
import io.intercom.android.sdk.m5.ConfigurableIntercomThemeKt;
import io.intercom.android.sdk.m5.components.FooterNoticeKt;
import io.intercom.android.sdk.m5.home.data.HomeCards;
import io.intercom.android.sdk.m5.home.ui.components.NewConversationCardKt;
import io.intercom.android.sdk.m5.home.ui.components.SpacesCardKt;
import io.intercom.android.sdk.m5.home.ui.components.TicketLinksCardKt;
import io.intercom.android.sdk.m5.notification.ChatFullNotificationKt;
import io.intercom.android.sdk.models.Conversation;
import io.intercom.android.sdk.models.OpenMessengerResponse;
import io.intercom.android.sdk.post.IntercomPostActivityKt;
import java.util.List;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RouterLambda implements Function2 {
    /**
     * Fixed at construction, so every invoke on one instance takes the same branch.
     */
    public final int classId;
    /**
     * Holds the main object of the chosen call, such as a String, a Player or a
     * LazyLayoutItemProvider, depending on classId.
     */
    public final Object first;
    /**
     * Usually the flags value before bit 0 is set; in cases 1, 3, 6, 21, 22, 25 and 26 it is an
     * ordinary argument instead: a trailing int, a second parameter, or an item index.
     */
    public final int number;
    /**
     * Holds the second argument of the call, or the key in the lazy item cases and the target
     * state in case 9.
     */
    public final Object second;

    /**
     * number takes the second argument, second the third, and classId the fifth.
     */
    public RouterLambda(Object obj, int i, Object obj2, int i2, int i3) {
        this.classId = i3;
        this.first = obj;
        this.number = i;
        this.second = obj2;
    }

    /**
     * Four-argument form: first and second come first, then number, then classId.
     */
    public RouterLambda(Object obj, Object obj2, int i, int i2) {
        this.classId = i2;
        this.first = obj;
        this.second = obj2;
        this.number = i;
    }

    /**
     * obj is cast to Composer in every branch, and obj2 is unboxed or type-checked in the branches
     * that touch it, so a null or non-Integer obj2 throws there.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Most cases pass androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(number | 1); for example, number 6 becomes I(7).
        switch (this.classId) {
            case 0:
                String str = (String) this.first;
                UsageQuota sessionAllowance = (UsageQuota) this.second;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                ConstantsKt.usageItem(str, sessionAllowance, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            // number is passed as a separate trailing int and is not merged into the flags, which
            // stay at updateChangedFlags(1).
            case 1:
                RayProviderImportProgress providerImportProgress = (RayProviderImportProgress) this.first;
                Long l = (Long) this.second;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                ChannelsComponents.INSTANCE.ProgressIndicator(providerImportProgress, l, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1), this.number);
                return Unit.INSTANCE;
            // Like case 0, cases 2, 4, 5, 7, 8, 11, 19, 20, 23, 24, 27 and 28 pass first and
            // second as the callee's first two arguments with flags updateChangedFlags(number |
            // 1); for example, number 0 gives updateChangedFlags(1), and number 1 stays 1.
            case 2:
                MediaItem mediaItem = (MediaItem) this.first;
                Modifier modifier = (Modifier) this.second;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                AppUtils.ThumbnailImage(mediaItem, modifier, composer3, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            // Here number becomes sourceChooser's second argument, and the flags come from the
            // fixed value 385 whatever number holds.
            case 3:
                LibrarySource sourceType = (LibrarySource) this.first;
                kotlin.jvm.functions.Function1 valueCallback = (kotlin.jvm.functions.Function1) this.second;
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).getClass();
                int iI = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(385);
                MyMediaScreenKt.sourceChooser(sourceType, this.number, valueCallback, composer4, iI);
                return Unit.INSTANCE;
            case 4:
                RayActivationSession activationSession = (RayActivationSession) this.first;
                Function0 function0 = (Function0) this.second;
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                ReferralScreens.ReferralScreen(activationSession, function0, composer5, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            // The ComposableLambda in second is passed where a Function2 is expected; Compose's
            // ComposableLambda is itself a Function2, so the cast holds.
            case 5:
                Function0 function02 = (Function0) this.first;
                androidx.compose.runtime.internal.ComposableLambda composableLambda = (androidx.compose.runtime.internal.ComposableLambda) this.second;
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).getClass();
                NetworkFolderScreenPartsKt.CompactIconButton(function02, (Function2) composableLambda, composer6, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            // As in case 1, number travels as a trailing int and the flags use the constant 49.
            case 6:
                String str2 = (String) this.first;
                androidx.compose.runtime.internal.ComposableLambda composableLambda2 = (androidx.compose.runtime.internal.ComposableLambda) this.second;
                Composer composer7 = (Composer) obj;
                ((Integer) obj2).getClass();
                ComposerCalls.AppTheme(str2, composableLambda2, composer7, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49), this.number);
                return Unit.INSTANCE;
            case 7:
                androidx.compose.ui.graphics.vector.ImageVector gestureIcon = (androidx.compose.ui.graphics.vector.ImageVector) this.first;
                Function0 function03 = (Function0) this.second;
                Composer composer8 = (Composer) obj;
                ((Integer) obj2).getClass();
                StudioSubtitleUi.cloudBadge(gestureIcon, function03, composer8, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            case 8:
                Function0 function04 = (Function0) this.first;
                Modifier modifier2 = (Modifier) this.second;
                Composer composer9 = (Composer) obj;
                ((Integer) obj2).getClass();
                StudioSubtitleUi.settingsButton(function04, modifier2, composer9, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            // second is the target state handed to the Transition held in first.
            case 9:
                ((androidx.compose.animation.core.Transition) this.first).animateTo$animation_core(this.second, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            case 10:
                androidx.media3.common.Player composeViewHolder = (androidx.media3.common.Player) this.first;
                Modifier modifier3 = (Modifier) this.second;
                Composer composer10 = (Composer) obj;
                ((Integer) obj2).getClass();
                // media3's PlayerSurface with its default surface type (the default mask's bit 2).
                androidx.media3.ui.compose.PlayerSurfaceKt.PlayerSurface(composeViewHolder, modifier3, 0, composer10, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1), 4);
                return Unit.INSTANCE;
            // second is the draw callback handed to Canvas for the Modifier in first.
            case 11:
                Modifier modifier4 = (Modifier) this.first;
                kotlin.jvm.functions.Function1 valueCallback2 = (kotlin.jvm.functions.Function1) this.second;
                Composer composer11 = (Composer) obj;
                ((Integer) obj2).intValue();
                androidx.compose.foundation.CanvasKt.Canvas(modifier4, valueCallback2, composer11, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            // Cases 12 to 18 hand first, second, number and the caller's Integer straight to the
            // callee and return its result instead of Unit.
            case 12:
                return ConfigurableIntercomThemeKt.a((AppConfig) this.first, (Function2) this.second, this.number, (Composer) obj, ((Integer) obj2).intValue());
            case 13:
                return FooterNoticeKt.b((String) this.first, (List) this.second, this.number, (Composer) obj, ((Integer) obj2).intValue());
            case 14:
                return NewConversationCardKt.b((OpenMessengerResponse.NewConversationData.HomeCard) this.first, (Function0) this.second, this.number, (Composer) obj, ((Integer) obj2).intValue());
            case 15:
                return SpacesCardKt.a((HomeCards.HomeSpacesData) this.first, (kotlin.jvm.functions.Function1) this.second, this.number, (Composer) obj, ((Integer) obj2).intValue());
            case 16:
                return TicketLinksCardKt.a((HomeCards.HomeTicketLinksData) this.first, (kotlin.jvm.functions.Function1) this.second, this.number, (Composer) obj, ((Integer) obj2).intValue());
            case 17:
                return ChatFullNotificationKt.a((Conversation) this.first, (Context) this.second, this.number, (Composer) obj, ((Integer) obj2).intValue());
            case 18:
                return IntercomPostActivityKt.a((Modifier) this.first, (kotlin.jvm.functions.Function3) this.second, this.number, (Composer) obj, ((Integer) obj2).intValue());
            // first supplies the DatePickerColors and second the CalendarModel.
            case 19:
                androidx.compose.material3.DatePickerKt.WeekDays((androidx.compose.material3.DatePickerColors) this.first, (androidx.compose.material3.internal.CalendarModel) this.second, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            case 20:
                androidx.compose.ui.text.TextStyle iconData = (androidx.compose.ui.text.TextStyle) this.first;
                Function2 function2 = (Function2) this.second;
                Composer composer12 = (Composer) obj;
                ((Integer) obj2).getClass();
                androidx.compose.material3.TextKt.ProvideTextStyle(iconData, function2, composer12, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            // Cases 21, 22, 25 and 26 share this body: number is the item index, second is the
            // key, and the flags are the constant updateChangedFlags(1).
            case 21:
                ((androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider) this.first).Item(this.number, this.second, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 22:
                ((androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider) this.first).Item(this.number, this.second, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            // Case 23 takes one ProvidedValue and case 24 an array of them; both then compose
            // second as the content.
            case 23:
                androidx.compose.runtime.CompositionLocalKt.CompositionLocalProvider((androidx.compose.runtime.ProvidedValue) this.first, (Function2) this.second, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            // The array in first is passed as it is, so its contents at invoke time are what get
            // provided.
            case 24:
                androidx.compose.runtime.CompositionLocalKt.CompositionLocalProvider((androidx.compose.runtime.ProvidedValue[]) this.first, (Function2) this.second, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            case 25:
                ((androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider) this.first).Item(this.number, this.second, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 26:
                ((androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider) this.first).Item(this.number, this.second, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            // first is the annotated text and second the list passed as its inline contents.
            case 27:
                androidx.compose.foundation.text.AnnotatedStringResolveInlineContentKt.InlineChildren((androidx.compose.ui.text.AnnotatedString) this.first, (List) this.second, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            // first is the selection manager whose context menu wraps the content in second.
            case 28:
                androidx.compose.foundation.text.ContextMenu_androidKt.ContextMenuArea((androidx.compose.foundation.text.selection.TextFieldSelectionManager) this.first, (Function2) this.second, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number | 1));
                return Unit.INSTANCE;
            // This branch covers 29 and above and any negative classId. Here 1 is ORed into the
            // result of androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(number).
            default:
                ((androidx.compose.runtime.internal.ComposableLambdaImpl) this.first).invoke(this.second, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.number) | 1);
                return Unit.INSTANCE;
        }
    }

    /**
     * Five-argument form: number is taken from the fourth argument and classId from the fifth.
     */
    public RouterLambda(Object obj, Object obj2, int i, int i2, int i3) {
        this.classId = i3;
        this.first = obj;
        this.second = obj2;
        this.number = i2;
    }
}
