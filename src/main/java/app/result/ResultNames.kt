package app.result

import androidx.concurrent.futures.CallbackToFutureAdapter

/** concurrent-futures' resolver and completer, as HolderWrapper names them. */
typealias ResultHandler = CallbackToFutureAdapter.Resolver<Any?>
typealias ResultCompleter = CallbackToFutureAdapter.Completer<Any?>
