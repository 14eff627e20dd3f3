// Stand-in for the Intercom SDK's camera input kind (the SDK is not on the build's classpath):
// ActionRunner3's kind 5 hands one to CameraInputButtonKt.h; no value is named in any file.
package io.intercom.android.sdk.m5.conversation.ui.components.composer

enum class CameraInputType
