/*
 * Routes a Compose call to one of thirty composable bodies chosen by kind, passing the stored
 * value and the Composer. Kind 0 calls AppUtils.ValueContent with flags computed from the constant
 * 7 and ignores the Integer argument. Every other kind forwards that Integer unchanged to an
 * Intercom SDK component function and returns its result. Kinds outside 0 to 28 fall to
 * HomeItemKt.e. Both fields are final, so an instance renders the same component with the same
 * value on every call.
 */
package app.media2;

import io.intercom.android.sdk.helpcenter.articles.ReactionsComponentKt;
import io.intercom.android.sdk.m5.components.AvatarGroupKt;
import io.intercom.android.sdk.m5.components.AvatarTriangleGroupKt;
import io.intercom.android.sdk.m5.components.BotAndHumansFacePileKt;
import io.intercom.android.sdk.m5.components.ConversationEndedCardKt;
import io.intercom.android.sdk.m5.components.ConversationHistoryCardKt;
import io.intercom.android.sdk.m5.components.ConversationItemKt;
import io.intercom.android.sdk.m5.components.EmptyStateKt;
import io.intercom.android.sdk.m5.components.FooterNoticeKt;
import io.intercom.android.sdk.m5.components.HomeCardScaffoldKt;
import io.intercom.android.sdk.m5.components.HomeItemKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableDispatcher implements Function2 {
    /**
     * Selects the branch in invoke; only 0 through 28 have their own case, and all other values
     * share the default branch.
     */
    public final int kind;
    /**
     * Passed as the first argument to whichever composable the kind selects.
     */
    public final int value;

    /**
     * The byte argument is not stored; i becomes value and i2 becomes kind, so (0, 5, 12) builds a
     * dispatcher that calls ConversationEndedCardKt.a with value 5.
     */
    public ComposableDispatcher(byte b, int i, int i2) {
        this.kind = i2;
        this.value = i;
    }

    /**
     * The second int is ignored and kind is fixed at 0, so instances built this way always render
     * AppUtils.ValueContent.
     */
    public ComposableDispatcher(int i, int i2) {
        this.kind = 0;
        this.value = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each branch casts obj to Composer and obj2 to Integer; a wrong type fails with
        // ClassCastException, and a null obj2 fails on unboxing or on getClass.
        switch (this.kind) {
            case 0:
                Composer composer0 = (Composer) obj;
                ((Integer) obj2).getClass();
                // The caller's flags are discarded and updateChangedFlags(7) is passed instead, so
                // obj2 matters here only for its null and type check.
                AppUtils.ValueContent(this.value, composer0, RecomposeScopeImplKt.updateChangedFlags(7));
                return Unit.INSTANCE;
            case 1:
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // Kinds 1 to 3 go to the reaction component functions d, c and f, in that order.
                return ReactionsComponentKt.d(this.value, composer, intValue);
            case 2:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                return ReactionsComponentKt.c(this.value, composer2, intValue2);
            case 3:
                Composer composer3 = (Composer) obj;
                int intValue3 = (Integer) obj2;
                return ReactionsComponentKt.f(this.value, composer3, intValue3);
            case 4:
                Composer composer4 = (Composer) obj;
                int intValue4 = (Integer) obj2;
                // Kinds 4 and 5 use AvatarGroupKt, kinds 6 to 8 use AvatarTriangleGroupKt, and
                // kinds 9 and 10 use BotAndHumansFacePileKt.
                return AvatarGroupKt.c(this.value, composer4, intValue4);
            case 5:
                Composer composer5 = (Composer) obj;
                int intValue5 = (Integer) obj2;
                return AvatarGroupKt.b(this.value, composer5, intValue5);
            case 6:
                Composer composer6 = (Composer) obj;
                int intValue6 = (Integer) obj2;
                return AvatarTriangleGroupKt.c(this.value, composer6, intValue6);
            case 7:
                Composer composer7 = (Composer) obj;
                int intValue7 = (Integer) obj2;
                return AvatarTriangleGroupKt.a(this.value, composer7, intValue7);
            case 8:
                Composer composer8 = (Composer) obj;
                int intValue8 = (Integer) obj2;
                return AvatarTriangleGroupKt.d(this.value, composer8, intValue8);
            case 9:
                Composer composer9 = (Composer) obj;
                int intValue9 = (Integer) obj2;
                return BotAndHumansFacePileKt.e(this.value, composer9, intValue9);
            case 10:
                Composer composer10 = (Composer) obj;
                int intValue10 = (Integer) obj2;
                return BotAndHumansFacePileKt.b(this.value, composer10, intValue10);
            case 11:
                Composer composer11 = (Composer) obj;
                int intValue11 = (Integer) obj2;
                // Kinds 11 to 14 map to ConversationEndedCardKt e, a, d and b; kind 15 maps to
                // ConversationHistoryCardKt; kinds 16 to 19 map to ConversationItemKt f, a, g and
                // h.
                return ConversationEndedCardKt.e(this.value, composer11, intValue11);
            case 12:
                Composer composer12 = (Composer) obj;
                int intValue12 = (Integer) obj2;
                return ConversationEndedCardKt.a(this.value, composer12, intValue12);
            case 13:
                Composer composer13 = (Composer) obj;
                int intValue13 = (Integer) obj2;
                return ConversationEndedCardKt.d(this.value, composer13, intValue13);
            case 14:
                Composer composer14 = (Composer) obj;
                int intValue14 = (Integer) obj2;
                return ConversationEndedCardKt.b(this.value, composer14, intValue14);
            case 15:
                Composer composer15 = (Composer) obj;
                int intValue15 = (Integer) obj2;
                return ConversationHistoryCardKt.a(this.value, composer15, intValue15);
            case 16:
                Composer composer16 = (Composer) obj;
                int intValue16 = (Integer) obj2;
                return ConversationItemKt.f(this.value, composer16, intValue16);
            case 17:
                Composer composer17 = (Composer) obj;
                int intValue17 = (Integer) obj2;
                return ConversationItemKt.a(this.value, composer17, intValue17);
            case 18:
                Composer composer18 = (Composer) obj;
                int intValue18 = (Integer) obj2;
                return ConversationItemKt.g(this.value, composer18, intValue18);
            case 19:
                Composer composer19 = (Composer) obj;
                int intValue19 = (Integer) obj2;
                return ConversationItemKt.h(this.value, composer19, intValue19);
            case 20:
                Composer composer20 = (Composer) obj;
                int intValue20 = (Integer) obj2;
                // Kinds 20 and 21 use EmptyStateKt, kinds 22 to 26 use FooterNoticeKt, kind 27
                // uses HomeCardScaffoldKt, and kind 28 uses HomeItemKt.c.
                return EmptyStateKt.c(this.value, composer20, intValue20);
            case 21:
                Composer composer21 = (Composer) obj;
                int intValue21 = (Integer) obj2;
                return EmptyStateKt.a(this.value, composer21, intValue21);
            case 22:
                Composer composer22 = (Composer) obj;
                int intValue22 = (Integer) obj2;
                return FooterNoticeKt.d(this.value, composer22, intValue22);
            case 23:
                Composer composer23 = (Composer) obj;
                int intValue23 = (Integer) obj2;
                return FooterNoticeKt.e(this.value, composer23, intValue23);
            case 24:
                Composer composer24 = (Composer) obj;
                int intValue24 = (Integer) obj2;
                return FooterNoticeKt.i(this.value, composer24, intValue24);
            case 25:
                Composer composer25 = (Composer) obj;
                int intValue25 = (Integer) obj2;
                return FooterNoticeKt.h(this.value, composer25, intValue25);
            case 26:
                Composer composer26 = (Composer) obj;
                int intValue26 = (Integer) obj2;
                return FooterNoticeKt.f(this.value, composer26, intValue26);
            case 27:
                Composer composer27 = (Composer) obj;
                int intValue27 = (Integer) obj2;
                return HomeCardScaffoldKt.b(this.value, composer27, intValue27);
            case 28:
                Composer composer28 = (Composer) obj;
                int intValue28 = (Integer) obj2;
                return HomeItemKt.c(this.value, composer28, intValue28);
            // Catches every kind outside 0 to 28, negative values included, so an unexpected kind
            // renders HomeItemKt.e rather than failing.
            default:
                Composer composer29 = (Composer) obj;
                int intValue29 = (Integer) obj2;
                return HomeItemKt.e(this.value, composer29, intValue29);
        }
    }
}
