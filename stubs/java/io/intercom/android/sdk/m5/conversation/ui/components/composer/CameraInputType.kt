// Stand-in for the Intercom SDK's camera input kind (the SDK is not served): ComposableContent kind 3
// and ActionRunner3's kind 5 pass one on; no value is named in any file.
package io.intercom.android.sdk.m5.conversation.ui.components.composer

enum class CameraInputType
