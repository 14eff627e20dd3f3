// Stand-in for the Intercom SDK's metric tracker, which HelpCenterCardLambda's mode 1 hands on; the
// SDK is not in the build.
package io.intercom.android.sdk.metrics

class MetricTracker
