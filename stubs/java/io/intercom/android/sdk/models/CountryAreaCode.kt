// Stand-in for the Intercom SDK (not served; the build has no copy of it): ActionBinding's kind 20
// casts its value to a phone number's country code. It holds nothing.
package io.intercom.android.sdk.models

class CountryAreaCode
