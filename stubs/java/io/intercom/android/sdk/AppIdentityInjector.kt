// Stand-in for the Intercom SDK's AppIdentityInjector (the SDK is not on the build's classpath):
// MultiActionLambda2's kinds 13 and 14 are its lazy initialisers under the names R8 gave them.
// Kind 13 makes the app's identity from its app id and API key, kind 14 the API host name.
// DefaultValueFactory's kind 17 returns what k gives: one of the SDK's lambdas, whose body the app
// does not hold; the stand-in gives Unit.
package io.intercom.android.sdk

import android.app.Application

class AppIdentityInjector {
    /** The identity the app signs Intercom calls with. */
    data class AppIdentity(val appId: String, val apiKey: String)

    companion object {
        @JvmStatic
        fun c(appId: String, apiKey: String, application: Application): Any = AppIdentity(appId, apiKey)

        @JvmStatic
        fun b(appId: String, injector: AppIdentityInjector, application: Application): String = "api-iam.intercom.io"

        @JvmStatic
        fun k(): Any = Unit
    }
}
