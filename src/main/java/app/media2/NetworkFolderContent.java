package app.media2;

import androidx.compose.foundation.layout.BoxWithConstraintsScope;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * NetworkFolderScreen's composable body in the form BoxWithConstraints calls its content
 * (scope, composer, changed), as ComposeScreen hands it on.
 */
public final class NetworkFolderContent implements Function3<BoxWithConstraintsScope, Composer, Integer, Unit> {
    private final NetworkFolderScreen screen;

    public NetworkFolderContent(NetworkFolderScreen screen) {
        this.screen = screen;
    }

    @Override
    public Unit invoke(BoxWithConstraintsScope scope, Composer composer, Integer changed) {
        screen.invoke(scope, composer, changed);
        return Unit.INSTANCE;
    }
}
