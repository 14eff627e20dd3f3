// Stand-in for the Intercom SDK's message block (the SDK is not on the build's classpath): the type
// ActionTask's kind 5 hands to BlockViewKt.b. It carries nothing the app reads.
package io.intercom.android.sdk.blocks.lib.models

class Block
