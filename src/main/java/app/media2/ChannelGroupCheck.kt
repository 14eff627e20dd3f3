/*
 * A function object that, when invoked, passes its channel id, store, three group values, action
 * and label to RayAndroidStore.checkCurrent.
 */
package app.media2

public class ChannelGroupCheck(internal val channelId: Long, private val store: RayAndroidStore,
    private val group1: Long,
    private val group2: Long,
    private val group3: Long,
    private val action: () -> Unit,
    private val label: String,
    private val kind: Int) : () -> Unit {
  override fun invoke() {
    val currentAction = action
    val currentLabel = label
    RayAndroidStore.checkCurrent(channelId, store, group1, group2, group3, currentAction, currentLabel)
  }
}
