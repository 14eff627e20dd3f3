// Stand-in for a type of the Intercom SDK (the SDK is not on the build's classpath): ComposeRowLambda's
// kind 1 hands it to FinAnswerRowKt.c. Nothing in the app makes one.
package io.intercom.android.sdk.m5.conversation.states

class GroupingPosition
