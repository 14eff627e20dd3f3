// Stand-in for the Intercom SDK's message row metadata (the SDK is not served): only ReusableRowContent kind 1
// names it, passing it on to the row's stand-in.
package io.intercom.android.sdk.m5.conversation.ui.components.row

class BottomMetadata
