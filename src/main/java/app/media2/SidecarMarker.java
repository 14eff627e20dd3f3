/*
 * A marker interface with no members. It only tags the types that implement it.
 */
package app.media2;

public interface SidecarMarker {
}
