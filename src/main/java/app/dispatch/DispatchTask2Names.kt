package app.dispatch

import android.database.Cursor
import androidx.camera.core.impl.LiveDataObservable
import app.media2.hiddenCall
import app.media2.hiddenNew
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStoreFunctionFace
import java.net.URL

// Names DispatchTask2 uses that no file holds, written from its own calls.

// Reading: CctTransportBackend's package-private HttpResponse(code, redirectUrl, nextRequestMillis), built by name.
internal fun DefaultMetadata(code: Int, redirectUrl: URL?, nextRequestMillis: Long): Any =
    hiddenNew("com.google.android.datatransport.cct.CctTransportBackend\$HttpResponse", code, redirectUrl, nextRequestMillis)

// Reading: R8's merged two-value Runnable; kind 3 (its one caller) is LiveDataObservable.fetchData's posted step, run by name.
class PairTask(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        hiddenCall(LiveDataObservable::class.java, first, "lambda\$fetchData\$0", second)
    }
}

// Reading: R8's merged store function; kind 12 (its one caller) is SQLiteEventStore.loadClientMetrics's cursor step, run by name.
class MultiArgTask(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : SQLiteEventStoreFunctionFace<Cursor, Any?> {
    override fun apply(cursor: Cursor): Any? =
        hiddenCall(SQLiteEventStore::class.java, first, "lambda\$loadClientMetrics\$19", second, third, cursor)
}
