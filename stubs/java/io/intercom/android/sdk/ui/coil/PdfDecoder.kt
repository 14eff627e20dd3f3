// Stand-in for the Intercom SDK (not served; the build has no copy of it): ActionBinding's kind 18
// calls the PDF decoder's lambda under the name R8 gave it in the app, with a LongRef. The stand-in
// decoder renders no page, so it leaves the value as it is and returns Unit.
package io.intercom.android.sdk.ui.coil

import kotlin.jvm.internal.Ref

class PdfDecoder {
    companion object {
        @JvmStatic
        fun a(decoder: PdfDecoder, value: Ref.LongRef): Any = Unit
    }
}
