package a3

/**
 * The value SessionRepository.request hands its SessionRequestTask as "adapter"; no file makes one
 * or calls a member of it.
 */
// Reading: like a3.g_2, one of the app's own classes that R8 put in this package; its members are in no file.
interface b_2
