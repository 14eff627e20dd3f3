package columns

/**
 * The values DispatchLambda5 hands on to its panel (kind 9, [ColumnMeta]) and action row (kind 8,
 * [ColumnOptions]). No file reads a member of either, so they carry none.
 */
// Reading: types only handed on (DispatchLambda5's slots); nothing calls a member of them.
interface ColumnMeta

interface ColumnOptions
