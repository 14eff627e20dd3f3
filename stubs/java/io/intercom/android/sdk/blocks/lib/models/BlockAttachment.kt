// Stand-in for the Intercom SDK's block attachment (the SDK is not on the build's classpath): the
// type ComponentRenderer's kind 3 hands to AttachmentBlockKt.c. It carries nothing the app reads.
package io.intercom.android.sdk.blocks.lib.models

class BlockAttachment
