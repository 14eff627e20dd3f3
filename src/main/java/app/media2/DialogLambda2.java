/*
 * Re-renders one of four composables from captured arguments, chosen by $r8$classId, which the
 * four constructors fix to 0, 1, 2 and 3. The six fields are shared: each constructor puts
 * different types in f$0 and f$2 through f$5, and the matching branch casts them back. Adding a
 * constructor therefore means adding both its id and its casts. No constructor stores its trailing
 * int.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.MenuItemColors;
import androidx.compose.material3.MenuKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DialogLambda2 implements Function2 {
    public final int $r8$classId;
    public final Object f$0;
    public final boolean f$1;
    public final Object f$2;
    public final Object f$3;
    public final Object f$4;
    public final Object f$5;

    /**
     * For id 0, the channel goes to f$0, the String to f$2, and the two callbacks to f$4 and f$5
     * in parameter order.
     */
    public DialogLambda2(RayChannel rayChannel, String str, boolean z, Modifier modifier, Function0 function0, Function0 function02, int i) {
        this.$r8$classId = 0;
        this.f$0 = rayChannel;
        this.f$2 = str;
        this.f$1 = z;
        this.f$3 = modifier;
        this.f$4 = function0;
        this.f$5 = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                RayChannel rayChannel = (RayChannel) this.f$0;
                String str = (String) this.f$2;
                Modifier modifier = (Modifier) this.f$3;
                Function0 function0 = (Function0) this.f$4;
                Function0 function02 = (Function0) this.f$5;
                ((Integer) obj2).intValue();
                // Each branch passes its own fixed constant to RecomposeScopeImplKt.updateChangedFlags rather than a captured value.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                // BrowseScreen.INSTANCE is passed ahead of the captured values.
                SeatItemNamesKt.showPreviewThumbnail(BrowseScreen.INSTANCE, rayChannel, str, this.f$1, modifier, function0, function02, (Composer) obj, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                MediaItem mediaItem = (MediaItem) this.f$0;
                boolean z = this.f$1;
                PlaybackProgress playbackProgress = (PlaybackProgress) this.f$5;
                Modifier modifier2 = (Modifier) this.f$3;
                Long l = (Long) this.f$2;
                Function0 function03 = (Function0) this.f$4;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(1);
                // The call order is item, flag, Long, progress, callback, modifier. This follows
                // the second constructor's parameters, even though the fields hold them as f$0,
                // f$1, f$2, f$5, f$4, f$3.
                MediaLibraryKt.ResumeOverlay(mediaItem, z, l, playbackProgress, function03, modifier2, (Composer) obj, iUpdateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                String str2 = (String) this.f$2;
                boolean flag = this.f$1;
                Function1 valueCallback = (Function1) this.f$0;
                Function1 valueCallback2 = (Function1) this.f$3;
                TvLanguage tvLanguage = (TvLanguage) this.f$4;
                Function1 valueCallback3 = (Function1) this.f$5;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(3457);
                // The picker receives the String from f$2 and the flag, then the callbacks and
                // language in the third constructor's order.
                MediaDialogs.languagePicker(str2, flag, valueCallback, valueCallback2, tvLanguage, valueCallback3, (Composer) obj, iUpdateChangedFlags3);
                return Unit.INSTANCE;
            // The default branch serves id 3. Only the fourth constructor puts a androidx.compose.runtime.internal.ComposableLambdaImpl in f$0 and
            // a MenuItemColors in f$2.
            default:
                boolean z3 = this.f$1;
                PaddingValues paddingValues = (PaddingValues) this.f$5;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(7);
                // The stored ComposableLambdaImpl is passed as a Function2 and the callback as a
                // Function0. Three argument slots are filled with null rather than captured
                // values.
                MenuKt.DropdownMenuItemContent((Function2) this.f$0, (Function0) this.f$4, (Modifier) this.f$3, null, null, z3, (MenuItemColors) this.f$2, paddingValues, null, (Composer) obj, iUpdateChangedFlags4);
                return Unit.INSTANCE;
        }
    }

    /**
     * For id 1, the progress goes to f$5 and the modifier to f$3, so the fields do not follow
     * parameter order.
     */
    public DialogLambda2(MediaItem mediaItem, boolean z, Long l, PlaybackProgress playbackProgress, Function0 function0, Modifier modifier, int i) {
        this.$r8$classId = 1;
        this.f$0 = mediaItem;
        this.f$1 = z;
        this.f$2 = l;
        this.f$5 = playbackProgress;
        this.f$4 = function0;
        this.f$3 = modifier;
    }

    /**
     * For id 2, the three Function1 callbacks land in f$0, f$3 and f$5, with the language in f$4.
     */
    public DialogLambda2(String str, boolean z, Function1 valueCallback, Function1 valueCallback2, TvLanguage tvLanguage, Function1 valueCallback3, int i) {
        this.$r8$classId = 2;
        this.f$2 = str;
        this.f$1 = z;
        this.f$0 = valueCallback;
        this.f$3 = valueCallback2;
        this.f$4 = tvLanguage;
        this.f$5 = valueCallback3;
    }

    /**
     * For id 3, the MenuItemColors argument is kept in f$2 and the padding in f$5. Both are cast
     * back only in the default branch.
     */
    public DialogLambda2(androidx.compose.runtime.internal.ComposableLambdaImpl composableLambda, Function0 function0, Modifier modifier, boolean z, MenuItemColors coroutineScopeHolder, PaddingValues paddingValues, int i) {
        this.$r8$classId = 3;
        this.f$0 = composableLambda;
        this.f$4 = function0;
        this.f$3 = modifier;
        this.f$1 = z;
        this.f$2 = coroutineScopeHolder;
        this.f$5 = paddingValues;
    }
}
