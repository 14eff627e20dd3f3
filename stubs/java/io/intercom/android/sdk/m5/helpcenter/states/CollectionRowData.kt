// Stand-in for the Intercom SDK (not served; the build has no copy of it): ActionBinding's kind 14
// casts its value to the help centre's collection row. It holds nothing.
package io.intercom.android.sdk.m5.helpcenter.states

class CollectionRowData
