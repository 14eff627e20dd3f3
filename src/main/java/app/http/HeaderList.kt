package app.http

/** Headers as built by HolderWrapper's header kinds: names and values alternating. */
class HeaderList(@JvmField val namesAndValues: Array<String>)
