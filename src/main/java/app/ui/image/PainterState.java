package app.ui.image;

import app.painter.ImagePainter;

/**
 * Base for painter load states. getPainter may return null, as the empty state does.
 */
public abstract class PainterState {
    public abstract ImagePainter getPainter();
}
