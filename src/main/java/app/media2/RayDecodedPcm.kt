/*
 * Holds a block of decoded 16-bit PCM samples with format and gap information.
 */
package app.media2

data class RayDecodedPcm(
  val samples: ShortArray,
  val sampleRate: Int,
  val channels: Int,
  val discontinuity: Boolean = false,
  val silentGapMs: Long = 0L,
)
