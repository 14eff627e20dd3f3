// Stand-in for a type of the Intercom SDK (the SDK is not served): ComposableContent kind 3 and
// ActionRunner3 pass the camera input's kind on. It holds nothing.
package io.intercom.android.sdk.m5.conversation.ui.components.composer

class CameraInputType
