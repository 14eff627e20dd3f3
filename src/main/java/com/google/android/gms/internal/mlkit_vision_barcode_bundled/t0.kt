package com.google.android.gms.internal.mlkit_vision_barcode_bundled

import java.io.IOException

/**
 * The app's own failure with a message meant for the user (R8 placed it in this package). The
 * Nearby PC client and the playlist reader throw it; the second argument is always 0.
 */
class t0(message: String, val code: Int = 0) : IOException(message)
