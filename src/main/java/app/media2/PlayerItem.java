/*
 * Empty abstract base type; it declares no fields or methods.
 */
package app.media2;

public abstract class PlayerItem {}
