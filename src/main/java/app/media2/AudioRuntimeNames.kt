package app.media2

/**
 * The stage of an audio run, the enum AudioRuntimeSwitchMap indexes (no built enum has its shape:
 * Off and at least seven values). The switch map gives Off (ordinal 0) and ordinals 5 and 6 cases
 * of their own; every other stage takes the default branch.
 */
// Reading: only Off is named in the first commit; the other six read as a run's stages in order, so that the three own cases (0, 5, 6) are the stages where no audio runs (Off, Stalled, Failed) and the default is a running one.
enum class AudioRuntime { Off, Starting, Decoding, Buffering, Playing, Stalled, Failed }
