package views

/** What DispatchLambda5's kind 4 hands to ScaffoldBlocks.AppSurface first. No file reads a member of it. */
// Reading: a type only handed on; nothing calls a member of it.
interface ComposeViewHolder
