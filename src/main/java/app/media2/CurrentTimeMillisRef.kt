package app.media2

/** Method reference */
private object CurrentTimeMillisRef : () -> Long by System::currentTimeMillis
