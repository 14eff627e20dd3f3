/*
 * Holds whether an installation was reported, along with its message text.
 */
package app.media2

data class InstallationReportState(val reported: Boolean, val message: String) {
    override fun toString(): String = "RayInstallationReportState(reported=$reported, message=$message)"
}
