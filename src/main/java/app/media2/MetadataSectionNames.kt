package app.media2

// Names ImportCounts.MetadataSection and its restart MetadataSectionContent take that no other
// file of the first commit holds.

/** The playback editor's state as the metadata section shows it: whether the editor is open. */
// Reading: named only in MetadataSectionContent, whose field for it is playbackEditorVisible; so it holds that one flag.
class PlaybackEditorState(@JvmField val visible: Boolean)

/** The preferred source as the metadata section shows it: the chosen source's id, none for automatic. */
// Reading: named only in MetadataSectionContent, whose field for it is preferredSourceId; so it holds that id.
class SourcePreference(@JvmField val sourceId: String?)
