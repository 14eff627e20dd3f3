package app.media2

/** Hands out the queue cipher that TsStreamUtils.writeOwnerMarker decrypts a legacy owned file with. */
interface ServiceProvider : () -> Any?
