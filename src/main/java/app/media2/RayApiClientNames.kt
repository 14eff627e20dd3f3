package app.media2

// The names other files call RayApiClient's members by; each hands on to the member in RayApiClient.kt.

suspend fun RayApiClient.importStreamSource(account: RayAccount?, request: CustomStreamRequest, name: String?): Any? =
    importStream(account, StreamRequest(request.name, request.streamUrl, request.providerSignInConsent), name)

suspend fun RayApiClient.importXtreamSource(account: RayAccount?, request: XtreamRequest): Any? = importXtream(account, request)

suspend fun RayApiClient.importStalkerSource(account: RayAccount?, request: StalkerRequest): Any? = importStalker(account, request)

suspend fun RayApiClient.importPlaylistSource(account: RayAccount?, request: RayPlaylistUploadRequest): Any? = importPlaylist(
    account,
    PlaylistRequest(request.name, request.playlistUrl, request.fileUri?.toString(), request.fileName, request.guideUrl, request.providerSignInConsent, content = request.playlistText),
)

/** Imports the saved source again from its provider. */
suspend fun RayApiClient.importChannelSource(account: RayAccount?, source: RayChannelSource): Any? = reimportSource(account, source.id)

/** One page of the account's channels that match the query (fetchChannelPage with its filter). */
fun RayApiClient.queryChannels(account: RayAccount, query: RayChannelQuery): ChannelPage = fetchChannelPage(
    account, query.cursor, query.limit,
    filter = ChannelFilter(query.search, query.contentType, query.genres, query.countries, query.languages, query.sourceIds),
)

/** Keeps the account's sources as given in the store; [commit] writes them before it returns. */
fun RayApiClient.loadSources(account: RayAccount, sources: List<*>, commit: Boolean) =
    store.saveSources(account.email, ChannelKeys.storageKey(account.email, account.licenseKey), sources.filterIsInstance<ChannelSource>(), commit)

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

/** The account's sources as the store keeps them (DispatchLambda kind 4's read). */
fun RayStore.readSession(email: String, licenseKey: String): List<ChannelSource> = accountSources(email, licenseKey)

/** Keeps the account's sources in the store (DispatchLambda kind 4's save). */
fun RayStore.saveSession(email: String, licenseKey: String, sources: List<*>, commit: Boolean) =
    saveSources(email, ChannelKeys.storageKey(email, licenseKey), sources.filterIsInstance<ChannelSource>(), commit)

/** The sources with the account's own entry (sourcesWithAccountEntry under its static name). */
@Suppress("UNCHECKED_CAST")
fun RayApiClient.Companion.mergeSources(client: RayApiClient, account: RayAccount, sources: List<*>): List<ChannelSource> =
    client.sourcesWithAccountEntry(account, sources as List<ChannelSource>)
