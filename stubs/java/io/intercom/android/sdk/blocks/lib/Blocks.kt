// Stand-in for the Intercom SDK's block renderer (the SDK is not on the build's classpath): the
// type CinemaDrawTask's kind 3 hands to BlockViewKt.e. It carries nothing the app reads.
package io.intercom.android.sdk.blocks.lib

class Blocks
