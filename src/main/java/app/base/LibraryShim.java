/*
 * Final subclass of lf.a_2 that declares no members of its own.
 */
package app.base;

public final class LibraryShim extends lf.a_2 {}
