// Stand-in for the Intercom SDK's preview screen state (the SDK is not served): ComposableWrapper's
// kind 7 hands it to the preview's bottom bar. Nothing reads its members.
package io.intercom.android.sdk.ui.preview.model

class PreviewUiState
