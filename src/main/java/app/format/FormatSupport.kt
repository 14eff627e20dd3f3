package app.format

/** The format support HolderWrapper's provider kind passes on; no file calls a member of it. */
class FormatSupport
