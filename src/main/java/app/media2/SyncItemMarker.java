/*
 * Declares no members, so implementing it adds no methods.
 */
package app.media2;

public interface SyncItemMarker {}
