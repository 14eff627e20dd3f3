// Stand-in for the Intercom SDK (not served; the build has no copy of it): ActionBinding's kind 20
// casts its value to the attribute collector's data. It holds nothing.
package io.intercom.android.sdk.m5.conversation.states

class AttributeData
