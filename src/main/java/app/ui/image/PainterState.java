package app.ui.image;

import androidx.compose.ui.graphics.painter.Painter;

/**
 * Base for image states; each subclass supplies its painter, possibly null.
 */
public abstract class PainterState {
    public abstract Painter getPainter();
}
