/*
 * Holds rayGuideProgrammeKey as a function value for mapping programmes to keys.
 */
package app.media2

internal object ProgrammeKeyAdapter {
    val programmeKeyMapper: (RayChannelProgramme) -> String = ::rayGuideProgrammeKey
}
