// Stand-in for the Intercom SDK's avatar model (the SDK is not on the build's classpath): the type
// ComposableRenderer's kind 6 hands on to IntercomPostActivityKt.b. Nothing in the app makes one.
package io.intercom.android.sdk.models

class Avatar
