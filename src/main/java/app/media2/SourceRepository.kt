package app.media2

/** The add-source store under the name the source form's Connect button (SourceSubmitButton) names it. */
typealias SourceRepository = SourceStore
