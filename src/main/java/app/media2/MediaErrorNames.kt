package app.media2

// The kinds the audio extraction's errors report (InvalidAudioSeekException, MediaContainerException).

/** Why an audio seek was refused: its [reason] as the error's details name it. */
class SeekFailure(val reason: String)

/** How a container failed: its data ended early, or its parser refused it. */
enum class ContainerState { Incomplete, Rejected }

/** The failure a container's parser met, by [kind] (the exception's class name). */
class FailureInfo(val kind: String)
