// Stand-in for the Intercom SDK's previewed file (the SDK is not served): a file a survey or a
// conversation shows before it is sent, named by the app's merged lambdas.
package io.intercom.android.sdk.ui.preview.data

import android.net.Uri

class IntercomPreviewFile(val uri: Uri, val mimeType: String)
