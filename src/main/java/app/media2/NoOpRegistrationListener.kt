/*
 * Lets code register or unregister an NSD service without handling the outcome. Failures and their
 * error codes are dropped, so the caller gets no signal when registration fails.
 */
package app.media2

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

// Registration listener that ignores every callback.
internal class NoOpRegistrationListener : NsdManager.RegistrationListener {
    override fun onRegistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) = Unit
    override fun onServiceRegistered(serviceInfo: NsdServiceInfo) = Unit
    override fun onServiceUnregistered(serviceInfo: NsdServiceInfo) = Unit
    override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) = Unit
}
