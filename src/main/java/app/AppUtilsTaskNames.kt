package app

import android.content.Context

// AppUtils' members that androidx/lifecycle/n0_2.kt calls (kinds 7 and 11).

fun app.media2.AppUtils.networkType(context: Context): Connectivity {
  val manager = context.getSystemService(android.net.ConnectivityManager::class.java)
  return if (manager?.activeNetwork != null) Connectivity.Connected else Connectivity.None
}

fun app.media2.AppUtils.digest(value: String): String = app.media2.BillingUtils.sha256Hex(value)
