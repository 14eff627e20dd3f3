package app.media2

/**
 * Why an episode list was refused; EpisodeListException picks its message by the ordinal:
 * an unreadable list, a repeated episode, more than 10,000 episodes.
 */
enum class EpisodeListError { Unreadable, Duplicate, TooLarge }

/** The name the episode parser refuses a repeated episode under. */
typealias BulkDuplicate = EpisodeListError
