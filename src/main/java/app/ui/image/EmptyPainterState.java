/*
 * Singleton state for having no image: its painter is null, every instance equals every other, the
 * hash is a fixed constant to match, and it prints as Empty.
 */
package app.ui.image;

import androidx.compose.ui.graphics.painter.Painter;

public final class EmptyPainterState extends PainterState {
    public static final EmptyPainterState INSTANCE = new EmptyPainterState();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmptyPainterState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1515560141;
    }

    @Override
    public final Painter getPainter() {
        return null;
    }

    @Override
    public final String toString() {
        return "Empty";
    }
}
