/*
 * Wraps ProgrammeUtils.rayGuideProgrammeKey as a function value mapping a programme to its key.
 */
package app.media2

internal object GuideProgrammeKeyFunction : (ChannelProgramme) -> String {
    override fun invoke(p: ChannelProgramme): String = ProgrammeUtils.rayGuideProgrammeKey(p)
}
