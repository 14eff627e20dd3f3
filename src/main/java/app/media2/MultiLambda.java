/*
 * Re-renders one of five small composables, each taking a target value, a boolean flag, a
 * Function0 callback, the composer and a flags mask. $r8$classId chooses the target's type and the
 * callee. Because invoke casts target to that type, an id paired with the wrong target throws
 * ClassCastException. The first constructor accepts any id, and the second always builds the
 * toggle case.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * target changes type with $r8$classId: RayLanguage for 0, androidx.compose.ui.graphics.vector.ImageVector for 1, Function1 for 2, MediaItem
 * for 3 and WhatsNewCatalog for any other id.
 */
public final class MultiLambda implements Function2 {

    /**
     * Fixed at construction. Only values 0 to 3 have their own branch, and every other value falls
     * to the WhatsNewCatalog branch.
     */
    public final int $r8$classId;
    public final Object target;
    public final boolean flag;
    public final Function0 callback;

    /**
     * The fourth parameter is never stored. Only i2 chooses the branch, and each branch passes its
     * own fixed constant to RecomposeScopeImplKt.updateChangedFlags.
     */
    public MultiLambda(Object obj, boolean z, Function0 function0, int i, int i2) {
        this.$r8$classId = i2;
        this.target = obj;
        this.flag = z;
        this.callback = function0;
    }

    /**
     * obj is cast to Composer and obj2 to Integer in each branch. The unboxed value is discarded,
     * so only the constants set the flags.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                RayLanguage languageEntry = (RayLanguage) this.target;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                ConstantsKt.sourceItem(languageEntry, this.flag, this.callback, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                androidx.compose.ui.graphics.vector.ImageVector gestureIcon = (androidx.compose.ui.graphics.vector.ImageVector) this.target;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(433);
                // The icon is the first argument, so ChannelToggle gets icon, flag and callback in
                // the same order as the other branches.
                BrowseScreen.ChannelToggle(gestureIcon, this.flag, this.callback, composer2, iUpdateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                Function1 valueCallback = (Function1) this.target;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(49);
                // renderToggle takes the flag before the Function1 held in target.
                ImportCounts.renderToggle(this.flag, valueCallback, this.callback, composer3, iUpdateChangedFlags3);
                return Unit.INSTANCE;
            case 3:
                MediaItem mediaItem = (MediaItem) this.target;
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(1);
                // Same shape as id 0, but a MediaItem target goes to ImportCounts.renderItem.
                ImportCounts.renderItem(mediaItem, this.flag, this.callback, composer4, iUpdateChangedFlags4);
                return Unit.INSTANCE;
            // Any id above 3, and any negative id, lands here.
            default:
                WhatsNewCatalog whatsNewCatalog = (WhatsNewCatalog) this.target;
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(1);
                WhatsNewKt.tourDialog(whatsNewCatalog, this.flag, this.callback, composer5, iUpdateChangedFlags5);
                return Unit.INSTANCE;
        }
    }

    /**
     * Always id 2, so target is the Function1 callback.
     */
    public MultiLambda(boolean z, Function1 valueCallback, Function0 function0, int i) {
        this.$r8$classId = 2;
        this.flag = z;
        this.target = valueCallback;
        this.callback = function0;
    }
}
