package app.media2;

import kotlin.Unit;
import r2.b_2;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * target changes type with $r8$classId: LanguageEntry for 0, androidx.compose.ui.graphics.vector.ImageVector for 1, c_2 for 2, MediaItem
 * for 3 and WhatsNewCatalog for any other id.
 */
public final class MultiLambda implements e_2 {

    public final int $r8$classId;
    public final Object target;
    public final boolean flag;
    public final a_2 callback;

    /**
     * The fourth parameter is never stored. Only i2 chooses the branch, and each branch passes its
     * own fixed constant to b_2.I.
     */
    public MultiLambda(Object obj, boolean z, a_2 function0, int i, int i2) {
        this.$r8$classId = i2;
        this.target = obj;
        this.flag = z;
        this.callback = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                LanguageEntry languageEntry = (LanguageEntry) this.target;
                n_2 composer = (n_2) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags = b_2.I(1);
                SettingsScreens.sourceItem(languageEntry, this.flag, this.callback, composer, iUpdateChangedFlags);
                return a0_2.a;
            case 1:
                androidx.compose.ui.graphics.vector.ImageVector gestureIcon = (androidx.compose.ui.graphics.vector.ImageVector) this.target;
                n_2 composer2 = (n_2) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags2 = b_2.I(433);
                BrowseScreen.ChannelToggle(gestureIcon, this.flag, this.callback, composer2, iUpdateChangedFlags2);
                return a0_2.a;
            case 2:
                c_2 valueCallback = (c_2) this.target;
                n_2 composer3 = (n_2) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags3 = b_2.I(49);
                // renderToggle takes the flag before the c_2 held in target.
                ImportCounts.renderToggle(this.flag, valueCallback, this.callback, composer3, iUpdateChangedFlags3);
                return a0_2.a;
            case 3:
                MediaItem mediaItem = (MediaItem) this.target;
                n_2 composer4 = (n_2) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags4 = b_2.I(1);
                ImportCounts.renderItem(mediaItem, this.flag, this.callback, composer4, iUpdateChangedFlags4);
                return a0_2.a;
            default:
                WhatsNewCatalog whatsNewCatalog = (WhatsNewCatalog) this.target;
                n_2 composer5 = (n_2) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags5 = b_2.I(1);
                WhatsNewKt.tourDialog(whatsNewCatalog, this.flag, this.callback, composer5, iUpdateChangedFlags5);
                return a0_2.a;
        }
    }

    /**
     * Always id 2, so target is the c_2 callback.
     */
    public MultiLambda(boolean z, c_2 valueCallback, a_2 function0, int i) {
        this.$r8$classId = 2;
        this.flag = z;
        this.target = valueCallback;
        this.callback = function0;
    }
}
