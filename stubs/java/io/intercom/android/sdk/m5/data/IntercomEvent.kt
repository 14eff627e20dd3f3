// Stand-in for a type of the Intercom SDK (the SDK is not on the build's classpath): an event of the
// messenger, which app.media2.LambdaDispatcher kind 8 hands to the stand-in CardWebView. It holds nothing.
package io.intercom.android.sdk.m5.data

class IntercomEvent
