// Stand-in for the Intercom SDK's PdfAttachmentBlockKt under the name R8 gave its member in the app
// (the SDK is not on the build's classpath): PdfAttachmentLambda's kind 1 restarts it. It draws
// nothing.
package io.intercom.android.sdk.survey.block

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import io.intercom.android.sdk.blocks.lib.models.BlockAttachment

object PdfAttachmentBlockKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun d(scope: ColumnScope, attachment: BlockAttachment, color: Long, flag: Boolean, changed: Int, composer: Composer, flags: Int): Any = Unit
}
