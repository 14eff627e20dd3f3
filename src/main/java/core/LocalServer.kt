package core

/** The local pairing server under the name app/media/AppTask.kt imports it by. */
typealias LocalServer = app.media2.PairingServer
