package app.ui.image;

import coil.compose.SubcomposeAsyncImageScope;

/**
 * The scope given to subcompose content: Coil's SubcomposeAsyncImageScope (a BoxScope), under the
 * name the restart lambdas give it.
 */
public interface PainterNode extends SubcomposeAsyncImageScope {
}
