/*
 * Replays one of two composable calls from stored arguments when given a Composer and a changed
 * mask. The constructor chosen fixes kind. For kind 0 the state and style slots hold a modifier
 * and a content lambda, and for kind 1 they hold a presence state and a button style, which is how
 * invoke casts them. Both calls also receive the second saved flag word, changedFlags1, exactly as
 * stored.
 */
package app.media2;

import io.intercom.android.sdk.helpcenter.articles.ArticleViewState;
import io.intercom.android.sdk.m5.helpcenter.ui.components.TeamPresenceButtonStyle;
import io.intercom.android.sdk.m5.helpcenter.ui.components.TeamPresenceComponentKt;
import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;

public final class TeamPresenceWrapper implements Function2 {
    public final Object state;
    public final boolean enabled;
    public final Object style;
    public final int changedFlags;
    public final int changedFlags1;
    public final int kind;

    /**
     * Sets kind 1, although any kind other than 0 reaches the same branch.
     */
    public TeamPresenceWrapper(ArticleViewState.TeamPresenceState state, boolean enabled, TeamPresenceButtonStyle style, int changedFlags, int changedFlags1) {
        this.kind = 1;
        this.state = state;
        this.enabled = enabled;
        this.style = style;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
    }

    /**
     * Sets kind 0 and stores the modifier in state and the content lambda in style.
     */
    public TeamPresenceWrapper(boolean enabled, Modifier modifier, ComposableLambdaImpl content, int changedFlags, int changedFlags1) {
        this.kind = 0;
        this.enabled = enabled;
        this.state = modifier;
        this.style = content;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        switch(this.kind) {
            case 0: {
                Modifier modifier = (Modifier)this.state;
                ComposableLambdaImpl content = (ComposableLambdaImpl)this.style;
                Composer composer = (Composer)composerArg;
                ((Integer)changed).getClass();
                // Only the first flag word gets its lowest bit set; changedFlags1 is passed as
                // saved.
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // ComposableLambdaImpl also implements Function3, so this cast of the stored
                // content succeeds.
                ConstantsKt.renderContent(this.enabled, modifier, (kotlin.jvm.functions.Function3) content, composer, flags, this.changedFlags1);
                return Unit.INSTANCE;
            }
            default: {
                ArticleViewState.TeamPresenceState presenceState = (ArticleViewState.TeamPresenceState)this.state;
                TeamPresenceButtonStyle buttonStyle = (TeamPresenceButtonStyle)this.style;
                Composer composer = (Composer)composerArg;
                int changedValue = (Integer)changed;
                // Returns the result of TeamPresenceComponentKt.h, called with the raw changed
                // value, instead of Unit.
                return TeamPresenceComponentKt.h(presenceState, this.enabled, buttonStyle, this.changedFlags, this.changedFlags1, composer, changedValue);
            }
        }
    }
}
