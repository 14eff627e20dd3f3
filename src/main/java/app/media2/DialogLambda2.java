package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import o1.h1_2;
import app.coroutines.d4_2;
import app.coroutines.r_2;
import r2.b_2;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Four constructors each fix their own $r8$classId, from 0 to 3. The six fields change type with
 * the id, so each branch's casts match only its own constructor.
 */
public final class DialogLambda2 implements e_2 {
    public final int $r8$classId;
    public final Object f$0;
    public final boolean f$1;
    public final Object f$2;
    public final Object f$3;
    public final Object f$4;
    public final Object f$5;

    /**
     * The trailing int is not stored by any constructor and has no effect on what invoke passes
     * on.
     */
    public DialogLambda2(RayChannel rayChannel, String str, boolean z, s_2 modifier, a_2 function0, a_2 function02, int i) {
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
        // obj2 must be a non-null Integer for the unboxing in every branch. Its value is ignored.
        switch (this.$r8$classId) {
            case 0:
                RayChannel rayChannel = (RayChannel) this.f$0;
                String str = (String) this.f$2;
                s_2 modifier = (s_2) this.f$3;
                a_2 function0 = (a_2) this.f$4;
                a_2 function02 = (a_2) this.f$5;
                ((Integer) obj2).intValue();
                // Each branch passes its own fixed constant to b_2.I rather than a captured value.
                int iUpdateChangedFlags = b_2.I(1);
                BrowseScreen.showPreviewThumbnail(rayChannel, str, this.f$1, modifier, function0, function02, (n_2) obj, iUpdateChangedFlags);
                return a0_2.a;
            case 1:
                MediaItem mediaItem = (MediaItem) this.f$0;
                boolean z = this.f$1;
                PlaybackProgress playbackProgress = (PlaybackProgress) this.f$5;
                s_2 modifier2 = (s_2) this.f$3;
                Long l = (Long) this.f$2;
                a_2 function03 = (a_2) this.f$4;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags2 = b_2.I(1);
                // ResumeOverlay takes l before playbackProgress and function03 before modifier2,
                // unlike the field order.
                MediaLibraryKt.ResumeOverlay(mediaItem, z, l, playbackProgress, function03, modifier2, (n_2) obj, iUpdateChangedFlags2);
                return a0_2.a;
            case 2:
                String str2 = (String) this.f$2;
                boolean flag = this.f$1;
                c_2 valueCallback = (c_2) this.f$0;
                c_2 valueCallback2 = (c_2) this.f$3;
                TvLanguage tvLanguage = (TvLanguage) this.f$4;
                c_2 valueCallback3 = (c_2) this.f$5;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags3 = b_2.I(3457);
                MediaDialogs.languagePicker(str2, flag, valueCallback, valueCallback2, tvLanguage, valueCallback3, (n_2) obj, iUpdateChangedFlags3);
                return a0_2.a;
            // The default branch serves id 3. Only the fourth constructor puts a androidx.compose.runtime.internal.ComposableLambdaImpl in f$0 and
            // a d4_2 in f$2.
            default:
                boolean z3 = this.f$1;
                h1_2 paddingValues = (h1_2) this.f$5;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags4 = b_2.I(7);
                r_2.b((androidx.compose.runtime.internal.ComposableLambdaImpl) this.f$0, (a_2) this.f$4, (s_2) this.f$3, z3, (d4_2) this.f$2, paddingValues, (n_2) obj, iUpdateChangedFlags4);
                return a0_2.a;
        }
    }

    public DialogLambda2(MediaItem mediaItem, boolean z, Long l, PlaybackProgress playbackProgress, a_2 function0, s_2 modifier, int i) {
        this.$r8$classId = 1;
        this.f$0 = mediaItem;
        this.f$1 = z;
        this.f$2 = l;
        this.f$5 = playbackProgress;
        this.f$4 = function0;
        this.f$3 = modifier;
    }

    public DialogLambda2(String str, boolean z, c_2 valueCallback, c_2 valueCallback2, TvLanguage tvLanguage, c_2 valueCallback3, int i) {
        this.$r8$classId = 2;
        this.f$2 = str;
        this.f$1 = z;
        this.f$0 = valueCallback;
        this.f$3 = valueCallback2;
        this.f$4 = tvLanguage;
        this.f$5 = valueCallback3;
    }

    public DialogLambda2(androidx.compose.runtime.internal.ComposableLambdaImpl composableLambda, a_2 function0, s_2 modifier, boolean z, d4_2 coroutineScopeHolder, h1_2 paddingValues, int i) {
        this.$r8$classId = 3;
        this.f$0 = composableLambda;
        this.f$4 = function0;
        this.f$3 = modifier;
        this.f$1 = z;
        this.f$2 = coroutineScopeHolder;
        this.f$5 = paddingValues;
    }
}
