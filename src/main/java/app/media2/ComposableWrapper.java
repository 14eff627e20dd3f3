/*
 * Packs up to four objects and two ints into a callback that takes a Composer and an Integer, then
 * picks one composable to call by kind. Kinds 0, 1, 2 and any value outside 0 to 8 call app or
 * Material screens, rebuild the changed bits from a stored int and return Unit. Kinds 3 to 8 pass
 * the Integer straight to imported SDK functions and return whatever those return. Each
 * constructor puts its arguments into different fields, so the constructor used and the kind
 * passed must agree with the casts in invoke.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import io.intercom.android.sdk.m5.components.FooterNoticeKt;
import io.intercom.android.sdk.m5.conversation.ui.components.composer.GifGridKt;
import io.intercom.android.sdk.m5.helpcenter.HelpCenterViewModel;
import io.intercom.android.sdk.m5.helpcenter.ui.HelpCenterCollectionDetailsScreenKt;
import io.intercom.android.sdk.ui.preview.model.PreviewUiState;
import io.intercom.android.sdk.ui.preview.ui.PreviewBottomBarKt;
import io.intercom.android.sdk.ui.theme.IntercomColors;
import io.intercom.android.sdk.ui.theme.IntercomThemeKt;
import io.intercom.android.sdk.ui.theme.IntercomTypography;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.material3.Shapes;
import androidx.compose.material3.Typography;
import androidx.compose.ui.focus.FocusRequester;

public final class ComposableWrapper implements Function2 {

    /**
     * These slots are untyped, and their meaning depends on kind. invoke casts each one to the
     * type its case expects, so a mismatch fails with ClassCastException when the callback is
     * called, not when it is built.
     */
    public final /* synthetic */ Object first, second, third, fourth;
    /**
     * For kinds 0, 2 and the default, bits gets its low bit set and goes through
     * updateChangedFlags, while flags is passed on unchanged. Kinds 3 to 8 pass both as they are.
     * Kind 1 swaps the roles.
     */
    public final /* synthetic */ int bits, flags;
    public final /* synthetic */ int kind;

    /**
     * Always builds kind 1. label, modifier and the two callbacks land in first to fourth in
     * order, and flags later becomes the changed mask.
     */
    public ComposableWrapper(int bits, String label, Modifier modifier,
                             Function0 onSelect, Function0 onClick, int flags) {
        this.kind = 1;
        this.bits = bits;
        this.first = label;
        this.second = modifier;
        this.third = onSelect;
        this.fourth = onClick;
        this.flags = flags;
    }

    /**
     * Stores the arguments rotated: the first goes to third, the second to first and the third to
     * second, while fourth stays in place. For example, a view model given first is read back from
     * third in kind 6.
     */
    public ComposableWrapper(Object first, Object second, Object third,
                             Object fourth, int bits, int flags, int kind) {
        this.kind = kind;
        this.third = first;
        this.first = second;
        this.second = third;
        this.fourth = fourth;
        this.bits = bits;
        this.flags = flags;
    }

    /**
     * Takes the same seven arguments, but the third and fourth swap places while first and second
     * keep theirs. Java picks this overload over the Object one whenever the fourth argument's
     * static type is Function0, so changing a caller's declared type changes the field layout.
     */
    public ComposableWrapper(Object first, Object second, Object third,
                             Function0 fourth, int bits, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.fourth = third;
        this.third = fourth;
        this.bits = bits;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        Composer composer;
        int rawBits, resolved;
        // Kinds 0 to 8 have their own cases. Any other value, negative ones included, falls
        // through to the Material theme default.
        switch (this.kind) {
            case 0: {
                Function0 onDismiss = (Function0) this.third;
                TvCinemaFloatingPlacement mode = (TvCinemaFloatingPlacement) this.first;
                FocusRequester state = (FocusRequester) this.second;
                ComposableLambdaImpl content = (ComposableLambdaImpl) this.fourth;
                composer = (Composer) a;
                ((Integer) b).getClass();
                // The Integer argument is only cast, which throws if it is null or not an Integer.
                // The changed bits passed on come from bits with its low bit set.
                resolved = RecomposeScopeImplKt.updateChangedFlags(this.bits | 1);
                PlaybackPanels.subtitleDialog(onDismiss, mode, state, content, composer, resolved, this.flags);
                return Unit.INSTANCE;
            }
            case 1: {
                String label = (String) this.first;
                Modifier modifier = (Modifier) this.second;
                Function0 onEnter = (Function0) this.third;
                Function0 onClick = (Function0) this.fourth;
                composer = (Composer) a;
                ((Integer) b).getClass();
                // Here flags, not bits, becomes the changed mask, and bits goes on as
                // drawFocusableButton's first argument.
                resolved = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                PlaybackPanels.drawFocusableButton(this.bits, label, modifier, onEnter, onClick, composer, resolved);
                return Unit.INSTANCE;
            }

            case 3: {
                Modifier modifier = (Modifier) this.first;
                String text = (String) this.second;
                List lines = (List) this.fourth;
                Function0 onDismiss = (Function0) this.third;
                composer = (Composer) a;
                int changed = (Integer) b;
                // Cases 3 to 8 pass the caller's changed value through unmodified and return the
                // callee's own result instead of Unit.
                return FooterNoticeKt.g(modifier, text, lines, onDismiss, this.bits, this.flags, composer, changed);
            }
            case 4: {
                Modifier modifier = (Modifier) this.third;
                String title = (String) this.first;
                String text = (String) this.second;
                List lines = (List) this.fourth;
                composer = (Composer) a;
                int changed = (Integer) b;
                return FooterNoticeKt.c(modifier, title, text, lines, this.bits, this.flags, composer, changed);
            }
            case 5: {
                Modifier modifier = (Modifier) this.third;
                List mediaItems = (List) this.first;
                Function1 onPackSelected = (Function1) this.second;
                Function1 onGifSelected = (Function1) this.fourth;
                composer = (Composer) a;
                rawBits = (Integer) b;
                return GifGridKt.h(modifier, mediaItems, onPackSelected, onGifSelected, this.bits, this.flags, composer, rawBits);
            }
            case 6: {
                HelpCenterViewModel viewModel = (HelpCenterViewModel) this.third;
                String key = (String) this.first;
                Function1 sectionId = (Function1) this.second;
                Function1 articleId = (Function1) this.fourth;
                composer = (Composer) a;
                rawBits = (Integer) b;
                return HelpCenterCollectionDetailsScreenKt.c(viewModel, key, sectionId, articleId, this.bits, this.flags, composer, rawBits);
            }
            case 7: {
                Modifier modifier = (Modifier) this.first;
                PreviewUiState previewUiState = (PreviewUiState) this.second;
                Function1 onSelect = (Function1) this.fourth;
                Function0 onAction = (Function0) this.third;
                composer = (Composer) a;
                rawBits = (Integer) b;
                return PreviewBottomBarKt.a(modifier, previewUiState, onSelect, onAction, this.bits, this.flags, composer, rawBits);
            }
            case 8: {
                IntercomColors colors = (IntercomColors) this.third;
                IntercomTypography typography = (IntercomTypography) this.first;
                Shapes shapes = (Shapes) this.second;
                Function2 content = (Function2) this.fourth;
                composer = (Composer) a;
                rawBits = (Integer) b;
                return IntercomThemeKt.b(colors, typography, shapes, content, this.bits, this.flags, composer, rawBits);
            }
            case 2: {
                String title = (String) this.first;
                String text = (String) this.second;
                String detail = (String) this.fourth;
                Function0 onClick = (Function0) this.third;
                composer = (Composer) a;
                ((Integer) b).getClass();
                resolved = RecomposeScopeImplKt.updateChangedFlags(this.bits | 1);
                StudioSubtitleUi.MessageCard(title, text, detail, onClick, composer, resolved, this.flags);
                return Unit.INSTANCE;
            }
            // Reached for any kind outside 0 to 8. The theme values come from third, first and
            // second, and the content comes from fourth.
            default: {
                ColorScheme palette = (ColorScheme) this.third;
                Shapes shapes = (Shapes) this.first;
                Typography dimens = (Typography) this.second;
                Function2 content = (Function2) this.fourth;
                composer = (Composer) a;
                ((Integer) b).getClass();
                resolved = RecomposeScopeImplKt.updateChangedFlags(this.bits | 1);
                MaterialThemeKt.MaterialTheme(palette, shapes, dimens, content, composer, resolved, this.flags);
                return Unit.INSTANCE;
            }
        }
    }
}
