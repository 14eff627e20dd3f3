/*
 * Abstract base for EventSink implementations that adds no members.
 */
package app.media2;

public abstract class AbstractCallback implements EventSink {
}
