package app.callbacks

/** The callbacks DispatchLambda5's kind 4 hands to ScaffoldBlocks.AppSurface. No file reads a member of it. */
// Reading: a type only handed on; nothing calls a member of it.
interface CallbackSet
