package logging

import cache.SlotCache
import com.google.common.collect.ImmutableList
import java.util.Optional
import java.util.function.Supplier

/**
 * The reporting app's details as DispatchTask kind 1 reads them: its name and version, the version
 * to report (a fixed one or asked each time), its flags and the sink the filled slot goes to; the
 * system's language tags are read once and kept in [languages].
 */
class AppInfo(
    @JvmField val appName: String?,
    @JvmField val appVersion: String?,
    @JvmField val versionOverride: Optional<Any>,
    @JvmField val versionSupplier: Supplier<String>,
    @JvmField val flags: Any?,
    @JvmField val sink: ReportSink,
) {
    companion object {
        @JvmField var languages: ImmutableList<String>? = null
    }
}

/** Where a filled report slot goes. */
fun interface ReportSink {
    fun send(slot: SlotCache)
}

/** The handler a report's state is bound to. */
interface EventHandler

/** A handle whose [tag] names the report, when it has one. */
class DisposableHandle2(@JvmField val tag: String?)

/** One report, as DispatchTask kind 1 fills it. */
class ReportRequest(@JvmField val kind: Int) {
    @JvmField var appName: String? = null
    @JvmField var appVersion: String? = null
    @JvmField var languages: ImmutableList<String>? = null
    @JvmField var enabled: Boolean? = null
    @JvmField var tag: String? = null
    @JvmField var name: String? = null
    @JvmField var version: String? = null
    @JvmField var priority = 0
    @JvmField var flags: Any? = null
}
