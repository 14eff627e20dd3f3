/*
 * An IOException that also carries the sources that were retained.
 */
package app.media2

import java.io.IOException

class RetainedSourcesException(val retainedSources: List<String>, message: String) : IOException(message)
