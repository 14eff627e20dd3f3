package app.markers

// Reading: the library lambda behind LambdaDispatcher's kind 26 was not identified; its call tells only that the
// holder gives the item at an Int index.
fun interface MarkerHolder {
    fun itemAt(index: Int): Any?
}
