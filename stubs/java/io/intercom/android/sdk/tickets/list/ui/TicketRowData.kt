// Stand-in for a type of the Intercom SDK (the SDK is not on the build's classpath): ScreenLambda3
// casts its captured value to it before handing it to a stand-in composable. It holds nothing.
package io.intercom.android.sdk.tickets.list.ui

class TicketRowData
