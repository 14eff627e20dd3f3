package lists

/** The label ListItemRows.LabeledRow (DispatchLambda5 kind 7) shows at the row's start. */
// Reading: a row's label spec: the text it shows.
interface LabelSpec {
    val text: String
}
