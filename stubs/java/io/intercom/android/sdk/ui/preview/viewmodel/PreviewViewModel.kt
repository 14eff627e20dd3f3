// Stand-in for a type of the Intercom SDK (the SDK is not served): ComposableContent kind 12 passes the
// preview's view model on. It holds nothing.
package io.intercom.android.sdk.ui.preview.viewmodel

class PreviewViewModel
