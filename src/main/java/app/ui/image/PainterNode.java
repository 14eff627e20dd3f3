package app.ui.image;

import app.foundation.BoxScope;

/**
 * Marker type for the scope given to subcompose content. It adds nothing to BoxScope.
 */
public interface PainterNode extends BoxScope {
}
