package app.input

// Reading: LambdaDispatcher's kind 5 only casts its argument to this type and hands it to ActionHolder.handle;
// no member of it is read.
interface ActionInput
