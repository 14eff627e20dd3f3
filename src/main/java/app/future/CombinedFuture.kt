package app.future

import app.result.ResultCompleter

/** A future over several futures whose completer is attached once. */
interface CombinedFuture {
    var completer: ResultCompleter?
}
