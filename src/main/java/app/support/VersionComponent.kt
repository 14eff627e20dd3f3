package app.support

// Reading: firebase-common's LibraryVersion, which SentryIntegrationHandler's component factory asks
// the container for as a set: a library's name and version.
class VersionComponent(val libraryName: String, val version: String)
