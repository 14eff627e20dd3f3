package app.media2

/**
 * The nearby sign-in's state, which ScreenContent calls its ProductSelection: the one local pairing
 * server that RootContent builds (PairingServer), with the request it holds for approval and the
 * devices it finds.
 */
typealias ProductSelection = PairingServer
