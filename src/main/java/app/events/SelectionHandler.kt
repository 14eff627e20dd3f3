package app.events

import app.media2.NearbySignInDevice
import app.media2.ProductSelection

/**
 * The nearby sign-in screen's device choice (kind 2): the chosen signed-in device is asked to
 * approve this one.
 */
class SelectionHandler(val kind: Int, val products: ProductSelection) : (NearbySignInDevice) -> Unit {
    override fun invoke(device: NearbySignInDevice) {
        products.request(device)
    }
}
