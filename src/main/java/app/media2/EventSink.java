/*
 * Marker interface with no members; implementing it adds no methods.
 */
package app.media2;

public interface EventSink {}
