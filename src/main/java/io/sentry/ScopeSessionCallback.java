package io.sentry;

/**
 * A public face of Sentry's package-private {@code Scope.IWithSession}, so that the app's merged
 * handler ({@code SentryIntegrationHandler}, whose R8 name for it was {@code x3_2}) can implement it
 * from another package. It adds nothing.
 */
public interface ScopeSessionCallback extends Scope.IWithSession {
}
