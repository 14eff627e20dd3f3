package app.request

import coil.size.Size
import kotlin.coroutines.Continuation

/** The continuation a size resolver's size() resumes (app.size.SizeResolver.resolveSize). */
class SizeContinuation(delegate: Continuation<Size>) : Continuation<Size> by delegate
