package app.ui.image;

import androidx.compose.foundation.layout.BoxScope;

/**
 * Marker type for the scope given to subcompose content. It adds nothing to BoxScope.
 */
public interface PainterNode extends BoxScope {
}
