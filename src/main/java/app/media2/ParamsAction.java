/*
 * Captures a channel, a key, a programme, an elapsed count, a favourite flag, a Modifier and two
 * callbacks so that BrowseScreen.showThumbnail can be redrawn from a (Composer, Integer) call with
 * the same values. Each call returns Unit.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ParamsAction implements Function2 {
    public final int mode;
    public final RayChannel channel;
    public final String contentKey;
    public final ChannelProgramme currentProgramme;
    public final long elapsedSeconds;
    public final boolean isFavourite;
    public final Modifier modifier;
    public final Function0 onClick;
    public final Function0 onFavoriteToggle;


    /**
     * The epg parameter is stored as currentProgramme, all other parameters keep their names, and
     * mode comes last after the int i.
     */
    public ParamsAction(RayChannel channel, String contentKey, ChannelProgramme epg, long elapsedSeconds, boolean isFavourite, Modifier modifier, Function0 onClick, Function0 onFavoriteToggle, int i, int mode) {
        this.mode = mode;
        this.channel = channel;
        this.contentKey = contentKey;
        this.currentProgramme = epg;
        this.elapsedSeconds = elapsedSeconds;
        this.isFavourite = isFavourite;
        this.modifier = modifier;
        this.onClick = onClick;
        this.onFavoriteToggle = onFavoriteToggle;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Mode 0 and any other mode make the same showThumbnail call with the same arguments.
        switch (mode) {
            case 0:
                // The Integer argument is only null-checked, so a null throws. The changed flags
                // passed on are always RecomposeScopeImplKt.updateChangedFlags(1) and never come from the caller.
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // Argument order: channel, key, programme, elapsed seconds, favourite flag,
                // modifier, onClick, onFavoriteToggle, then the Composer and the flags; the two
                // Function0 callbacks share a type, so swapping them would still compile.
                BrowseScreen.showThumbnail(channel, contentKey, currentProgramme, elapsedSeconds, isFavourite, modifier, onClick, onFavoriteToggle, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                BrowseScreen.showThumbnail(channel, contentKey, currentProgramme, elapsedSeconds, isFavourite, modifier, onClick, onFavoriteToggle, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
