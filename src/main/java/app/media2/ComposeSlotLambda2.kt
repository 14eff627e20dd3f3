/*
 * Packs two unrelated composable bodies into one three-argument function object, chosen by a kind
 * fixed at construction. Each public or internal constructor stores its five arguments in the same
 * generic fields, and invoke casts them back to the types its kind needs. invoke takes a scope, a
 * Composer and a changed-flags integer, and always returns Unit. Kind 0 keeps its two click
 * handlers in separate replace groups, so each is rebuilt only when its own inputs change.
 */
package app.media2

import androidx.compose.runtime.Composer
import app.media.DispatchAction
import coil.compose.AsyncImagePainter

// Composable content lambda shared by two call sites; kind 0 draws the group list footer button,
// kind 1 publishes the box constraints to the size resolver and then runs the image content.
class GroupLoadButton private constructor(
    val kind: Int,
    val pickerStateOrResolver: Any?,
    val firstStateOrContent: Any?,
    val secondStateOrPainter: Any?,
    val groupsOrDescription: Any?,
    val onRetryOrImageOption: Any?,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Parameter order differs from storage order: groups is stored in groupsOrDescription and
     * secondState in secondStateOrPainter.
     */
    constructor(
        state: ChannelGroupPickerState,
        firstState: androidx.compose.runtime.MutableState<*>,
        groups: List<*>,
        secondState: androidx.compose.runtime.MutableState<*>,
        onRetry: Function0<*>,
    ) : this(0, state, firstState, secondState, groups, onRetry)

    /**
     * Tags the instance as kind 1; invoke later casts the stored resolver to
     * ConstraintsSizeResolver.
     */
    internal constructor(
        sizeResolver: coil.size.SizeResolver,
        content: androidx.compose.runtime.internal.ComposableLambdaImpl,
        painter: AsyncImagePainter,
        contentDescription: String?,
        imageOption: androidx.compose.ui.layout.ContentScale,
    ) : this(1, sizeResolver, content, painter, contentDescription, imageOption)

    /**
     * Any kind other than 0 takes the image branch.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val onRetry = onRetryOrImageOption as Function0<*>
                val secondState = secondStateOrPainter as androidx.compose.runtime.MutableState<*>
                val groups = groupsOrDescription as List<*>
                val firstState = firstStateOrContent as androidx.compose.runtime.MutableState<*>
                val win = pickerStateOrResolver as ChannelGroupPickerState
                // When the masked flags equal 16 and the composer is skipping, the previous output
                // is kept and nothing below runs.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Order sets priority: loading wins over an error, which wins over a pending
                    // next page, so loading with an error set still shows "Loading groups…".
                    val text = TextResources.text(
                        when {
                            win.loading -> "Loading groups…"
                            win.error != null -> "Try Again"
                            win.window.next != null -> "Load more"
                            else -> "Done"
                        },
                        composer,
                    )
                    // The fixed keys give each remembered action its own slot group, so the two
                    // rememberedValue reads stay apart.
                    composer.startReplaceGroup(274411389)
                    // Non-short-circuit or makes every changed call run, so each input is recorded
                    // on every composition.
                    val loadInvalid = composer.changedInstance(win) or composer.changed(firstState) or
                        composer.changedInstance(groups) or composer.changed(secondState)
                    var loadAction = composer.rememberedValue()
                    // Composer.Empty means nothing has been stored yet, as on the first
                    // composition.
                    if (loadInvalid || loadAction == Composer.Empty) {
                        loadAction = GroupPageLoader(win, groups, firstState, secondState)
                        composer.updateRememberedValue(loadAction)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = loadAction as (Boolean) -> Unit
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(274419675)
                    val retryInvalid = composer.changedInstance(win) or composer.changed(onRetry)
                    var retryAction = composer.rememberedValue()
                    if (retryInvalid || retryAction == Composer.Empty) {
                        // Rebuilt only when the picker state or the retry callback changes.
                        retryAction = DispatchAction(21, win, onRetry)
                        composer.updateRememberedValue(retryAction)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick2 = retryAction as () -> Unit
                    composer.endReplaceGroup()
                    // Receives the label and both remembered handlers, the load handler first and
                    // then the retry handler.
                    ActionButton(text, false, null, onClick, onClick2, composer, 48, 4)
                }
                return Unit
            }
            else -> {
                val boxScope = scope as androidx.compose.foundation.layout.BoxWithConstraintsScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // When the low bits carry no information about the scope, the composer is asked
                // and 4 (changed) or 2 (unchanged) is merged in.
                val dirty = if ((changed and 0xe) == 0) changed or (if (composer.changed(boxScope)) 4 else 2) else changed
                // Skips only when the scope is marked unchanged and the composer allows skipping.
                if ((dirty and 0x5b) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val resolver = pickerStateOrResolver as coil.compose.ConstraintsSizeResolver
                    val constraints = boxScope.constraints
                    // Constraints are set before the content runs, so the resolver has the box
                    // size before the image content is drawn.
                    resolver.setConstraints(constraints)
                    (firstStateOrContent as androidx.compose.runtime.internal.ComposableLambdaImpl).invoke(
                        subcomposeAsyncImageScope(
                            boxScope,
                            secondStateOrPainter as AsyncImagePainter,
                            groupsOrDescription as String?,
                            onRetryOrImageOption as androidx.compose.ui.layout.ContentScale,
                        ),
                        composer,
                        0,
                    )
                }
                return Unit
            }
        }
    }
}
