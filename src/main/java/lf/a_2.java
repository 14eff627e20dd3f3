package lf;

// Reading: the class LibraryShim extends; R8 kept none of its members and no other built file names it, so it holds none.
public class a_2 {}
