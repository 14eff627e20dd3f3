/*
 * Runs one loadItem call per index in tasks, on the IO dispatcher, and hands each call the same
 * session, range, key, options, metadata, output file, callback, result ref and tag. Every call
 * shares resultRef and outputFile, so loadItem decides how concurrent writes to them combine.
 */
package app.media2

import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class ParallelItemLoader(
    private val tasks: List<Int>,
    private val results: Map<*, *>,
    private val session: LoadSession,
    private val rangeStart: Long,
    private val rangeEnd: Long,
    private val sourceKey: String,
    private val options: Map<*, *>,
    private val metadata: Map<*, *>,
    private val outputFile: File,
    private val callback: () -> Any?,
    private val resultRef: Ref.ObjectRef<Any?>,
    private val tag: String,
) {
    // Starts one job per index on the IO dispatcher and waits for all of them.
    suspend fun loadAll(scope: CoroutineScope): List<Any?> {
        // async starts each job at once in the caller's scope; an empty task list starts nothing.
        val jobs = tasks.map {
            scope.async(Dispatchers.IO) {
                loadItem(
                    results,
                    it,
                    session,
                    rangeStart,
                    rangeEnd,
                    sourceKey,
                    options,
                    metadata,
                    outputFile,
                    callback,
                    resultRef,
                    tag,
                )
            }
        }
        // The list follows the order of tasks, not the order jobs finish in; if any job fails,
        // awaitAll throws instead of returning.
        return jobs.awaitAll()
    }
}
