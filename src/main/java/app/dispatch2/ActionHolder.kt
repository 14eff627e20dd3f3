package app.dispatch2

import app.input.ActionInput

// Reading: the library lambda behind LambdaDispatcher's kind 5 was not identified; its call tells only that the
// captured holder handles one ActionInput and gives nothing back.
fun interface ActionHolder {
    fun handle(input: ActionInput)
}
