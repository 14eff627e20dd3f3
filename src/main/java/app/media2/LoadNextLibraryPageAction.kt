/*
 * A zero-argument action that forwards its captured scope, states, context and hasMore flag to
 * loadNextLibraryPage, then returns Unit. It extends FunctionReferenceImpl so it can also be
 * handled as a function reference named loadNextLibraryPage.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class LoadNextLibraryPageAction(
    private val coroutineScope: CoroutineScope,
    private val libraryItems: MutableState<Any?>,
    private val isLoading: MutableState<Any?>,
    private val nextPage: MutableState<Any?>,
    private val context: Context,
    private val hasMore: Boolean,
    private val pageIndex: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
// A function reference (ScreenContent4 casts it to KFunction), as RayFunctionAdapter is.
) : kotlin.jvm.internal.FunctionReferenceImpl(0, kotlin.jvm.internal.Intrinsics.Kotlin::class.java, "loadNextLibraryPage", "loadNextLibraryPage()V", 0), Function0<Any?> {
    override fun invoke(): Any? {
        // hasMore is captured as a plain Boolean when the action is built, so an older instance
        // keeps passing the value it was created with.
        loadNextLibraryPage(coroutineScope, libraryItems, isLoading, nextPage, context, hasMore, pageIndex, errorState)
        return Unit
    }
}
