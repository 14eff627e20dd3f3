// Stand-in for the Intercom SDK's theme defaults (the SDK is not served): the three default makers
// ThemeDefaultsSupplier's kinds 0-2 return (colours, theme, typography). Nothing reads their members.
package io.intercom.android.sdk.ui.theme

class IntercomColors

class IntercomTheme

class IntercomTypography

internal fun defaultIntercomColors(): IntercomColors = IntercomColors()

internal fun defaultIntercomTheme(): IntercomTheme = IntercomTheme()

internal fun defaultIntercomTypography(): IntercomTypography = IntercomTypography()
