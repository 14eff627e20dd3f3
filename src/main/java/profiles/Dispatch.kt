package profiles

import androidx.profileinstaller.ProfileInstaller

/** The diagnostics callback the startup profile install reports to: it drops every report. */
object Dispatch {
    @JvmField
    val defaultCallback: ProfileInstaller.DiagnosticsCallback = object : ProfileInstaller.DiagnosticsCallback {
        override fun onDiagnosticReceived(code: Int, data: Any?) {}

        override fun onResultReceived(code: Int, data: Any?) {}
    }
}
