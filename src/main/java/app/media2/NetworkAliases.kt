package app.media2

// Names under which the network-folder files refer to classes that stand in this package under
// another name.

/** A connection to a WebDAV or SMB folder. */
typealias RemoteFolderClient = FileSource

/** One page of a folder listing. */
typealias NetworkListing = RayNetworkListing
typealias ListingResult = RayNetworkListing

/** A remote file opened for reading. */
typealias RemoteDocument = ClosableResource

/** The WebDAV client serves the ranged reads of a WebDAV file. */
internal typealias HttpFileClient = WebDavClient

/** The failures of a network folder carry a message meant for the user. */
typealias RemoteSourceException = UserFacingException
typealias ConnectionException = UserFacingException
