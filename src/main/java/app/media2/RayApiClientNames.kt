package app.media2

// The names other files call RayApiClient's members by; each hands on to the member in RayApiClient.kt.

suspend fun RayApiClient.importStreamSource(account: RayAccount?, request: CustomStreamRequest, name: String?): Any? =
    importStream(account, StreamRequest(request.name, request.streamUrl, request.providerSignInConsent), name)

suspend fun RayApiClient.importXtreamSource(account: RayAccount?, request: XtreamRequest): Any? = importXtream(account, request)

suspend fun RayApiClient.importStalkerSource(account: RayAccount?, request: StalkerRequest): Any? = importStalker(account, request)

fun RayApiClient.Companion.playlistEntryToChannel(entry: PlaylistEntry, fallbackName: String): Channel =
    channelFromPlaylistEntry(entry, fallbackName)

fun RayApiClient.Companion.channelMatchesFilter(channel: Channel, filter: ChannelFilter): Boolean = matchesFilter(channel, filter)

fun RayApiClient.Companion.buildPlayerApiUrl(
    server: String,
    username: String,
    password: String,
    params: Map<String, String> = emptyMap(),
    action: String? = null,
): String = xtreamApiUrl(server, username, password, params, action)

fun RayApiClient.Companion.buildStreamUrl(
    server: String,
    username: String,
    password: String,
    type: String,
    streamId: String,
    extension: String,
): String = xtreamStreamUrl(server, username, password, type, streamId, extension)
