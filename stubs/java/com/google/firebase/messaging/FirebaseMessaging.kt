// Stand-in for Firebase Messaging (firebase-messaging is not served here), the member that
// HolderWrapper's topic-sync success kind reads: whether auto-init is enabled. Nothing in the app
// builds it.
package com.google.firebase.messaging

class FirebaseMessaging {
    @JvmField
    val f: AutoInit = AutoInit()

    /** Auto-init's setting; [o] tells whether it is enabled. */
    class AutoInit {
        @Volatile
        var enabled: Boolean = false

        fun o(): Boolean = enabled
    }
}
