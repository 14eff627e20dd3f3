/*
 * Signals an incomplete subtitle response, keeping the request type involved.
 */
package app.media2

class IncompleteSubtitleResponseException(val operation: RequestType) :
    IllegalStateException("Ray Cloud returned an incomplete subtitle response. Please try again.")
