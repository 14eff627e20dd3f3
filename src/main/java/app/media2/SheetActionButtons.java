package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The player sheet's action buttons as SubtitleSheetLambda calls them, with the sheet's composer. */
public final class SheetActionButtons {
    private SheetActionButtons() {
    }

    public static void actionButton(String label, ImageVector icon, boolean primary, Function0<Unit> onClick, Modifier modifier, Composer composer, int changed) {
        SubtitleSheetPartsKt.SheetActionButton(label, icon, primary, onClick, modifier, composer, 0);
    }
}
