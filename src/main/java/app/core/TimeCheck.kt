package app.core

/** A check run at each step of a long parse (FormatCompat): it throws once the time allowed is over. */
typealias TimeCheck = () -> Unit
