// Stand-in for a type of the Intercom SDK (the SDK is not served): ComposableContent kinds 5-10 pass
// the survey's colours on. It holds nothing.
package io.intercom.android.sdk.survey

class SurveyUiColors
