package app.media2

/** The help topics list ValueLaunchAction reads (and does not use) before the TV's cancel of a handoff. */
object HelpSystem {
    @JvmField
    val items: List<Any?> = emptyList()
}
