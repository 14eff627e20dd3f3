// Stand-in for the Intercom SDK's block view-holder generator (the SDK is not on the build's
// classpath): the type CinemaDrawTask's kind 3 hands to BlockViewKt.e. It carries nothing.
package io.intercom.android.sdk.blocks

class ViewHolderGenerator
