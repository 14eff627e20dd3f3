package app.media2

class StreamLoadJob private constructor(
    private val kind: Int,
    private val repository: SubtitleRepository2,
    private val context: ActionSpec,
    private val request: ChannelsState
) : suspend () -> Any? {
    constructor(repository: SubtitleRepository2, context: ActionSpec, request: ChannelsState) :
        this(0, repository, context, request)

    /**
     * This constructor takes the same values in a different order, and that order alone selects
     * kind 1, which passes true to requestLock.
     */
    constructor(request: ChannelsState, repository: SubtitleRepository2, context: ActionSpec) :
        this(1, repository, context, request)

    // 两种用法只在第三个参数上不同
    override suspend operator fun invoke(): Any? {
        return when (kind) {
            0 -> repository.requestLock(context, request.channels, false)
            else -> repository.requestLock(context, request.channels, true)
        }
    }
}
