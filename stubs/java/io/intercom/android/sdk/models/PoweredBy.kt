// Stand-in for the Intercom SDK (not served; the build has no copy of it): ActionBinding's kind 16
// casts its value to the "powered by" model. It holds nothing.
package io.intercom.android.sdk.models

class PoweredBy
