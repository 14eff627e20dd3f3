package app.session

// DispatchLambda8 kind 5's event and session (no file makes kind 5): the shapes its calls give.

/** An event the source screen hears. */
interface Event

/** An action event: only an active one starts a source's sync. */
interface ActionEvent : Event {
    fun isActive(): Boolean
}

/** The session a source's sync runs under; nothing but its passing is recorded. */
typealias PlayerSession = Any
