/*
 * Tests whether a candidate's name equals the discovered NSD service name. Kind 0 compares a
 * DeviceEndpoint's name, and any other kind compares a SignInState2's id.
 */
package app.media2

import android.net.nsd.NsdServiceInfo

class ServiceNameMatcher(
    private val serviceInfo: NsdServiceInfo,
    private val kind: Int
) : (Any?) -> Boolean {
    /**
     * @param config 尝试匹配的候选对象，kind 为 0 时是 DeviceEndpoint，否则是 SignInState2
     * @return 如果名字对上，就返回 true
     */
    override fun invoke(config: Any?): Boolean {
        return when (kind) {
            0 -> (config as DeviceEndpoint).name == serviceInfo.serviceName
            1 -> (config as SignInState2).id == serviceInfo.serviceName
            else -> (config as SignInState2).id == serviceInfo.serviceName
        }
    }

}
