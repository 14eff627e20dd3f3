package d4

/**
 * The owner that app.media2.SubtitleTask kind 25 hands its block as the block's first value. No
 * file makes kind 25 or calls a member of it.
 */
// Reading: like d4.h3_2, one of the app's own classes that R8 put in this package; its members are in no file.
interface f3_2
