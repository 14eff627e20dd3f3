// Stand-in for a type of the Intercom SDK (the SDK is not on the build's classpath): RouterLambda's
// kind 14 casts its captured value to its home card before handing it to a stand-in composable.
// It holds nothing.
package io.intercom.android.sdk.models

class OpenMessengerResponse {
    class NewConversationData {
        class HomeCard
    }
}
