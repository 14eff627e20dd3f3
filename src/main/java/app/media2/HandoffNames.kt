package app.media2

/** The key pair HandoffCrypto makes: the private scalar and the base64url public key. */
typealias HandoffKeyPair = KeyPair
