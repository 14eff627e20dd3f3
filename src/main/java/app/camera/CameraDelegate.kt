package app.camera

import adapters.SingleAnimationList
import animation.AnimVector
import animation.AnimationList
import animation.FloatAnimation
import animation.VectorAnimation
import busconfig.BusRuntime
import callbacks.TaskCallback
import cameracore.ReaderWrapper
import cameracore.SessionSpec
import cameraimpl.CaptureBundle
import cameraimpl.CaptureCallback
import cameraimpl.CaptureUseCaseConfig
import cameraimpl.ErrorInfo
import cameraimpl.FixedSurface
import cameraimpl.FormatOptions
import cameraimpl.ImageSource
import cameraimpl.IndexedComparator
import cameraimpl.NoOpCallback
import cameraimpl.QuirkSet
import cameraimpl.Texts
import cameraimpl.UseCaseOptions
import collect.ArrayFrozenList
import collect.FrozenList
import collect.IterUtil
import completion.Completer
import encoder.BufferedData
import encoder.EncodedChunk
import encoder.EncoderSpec
import encoder.EncodingListener
import encoder.OutputConfig
import errors.ErrorHandler
import executors.SerialExecutor
import features.ConfigurationError
import features.SyncPubSubFeature
import futures.FutureChain
import handlers.MetadataReader
import handling.ImageHandler
import holders.MultiHolder
import http.HttpClient
import http.ServiceUrl
import imagecapture.CaptureInput
import imagecapture.CapturePipelineNode
import imagereader.ReaderAdapter
import interop.OptionUnpacker
import interop.ReleaseTask
import matching.MatcherFactory
import media.MediaConfig
import messages.DeadMessage
import nodes.NodeCallback
import options.ConfigConsumer
import options.IoOptions
import options.TargetOptions
import processing.Edge
import processing.EdgeListener
import publishing.PublicationFactory
import quirks.DeviceQuirks
import registry.SubscriptionManager
import rest.BasicConverters
import rest.Platforms
import rest.RetrofitClient
import routing.ServiceEndpoint
import subscribing.SubscriptionFactory
import subscriptions.Subscription
import support.Checks
import support.ClassUtils
import support.ExecutorProvider
import support.Logger
import support.MainThread
import support.ReaderFactory
import urls.UrlBuilder
import video.RecordingEntry
import video.VideoRecorder

import android.os.SystemClock
import android.util.Pair
import android.util.Size

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.core.internal.compat.quirk.LowMemoryQuirk

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import java.util.Random
import java.util.TreeSet
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantReadWriteLock

class CameraDelegate : VectorAnimation, EncodingListener {

    // Selects which of the roles below this instance plays.
    @JvmField
    var kind: Int = 0

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    override fun computeDuration(current: AnimVector, velocity: AnimVector, target: AnimVector): Long {
        val size = current.size()
        var max: Long = 0
        for (i in 0 until size) {
            // The vector's duration is the longest duration among its components. A zero-size
            // vector gives 0.
            max = Math.max(max, (first as AnimationList).get(i).durationOf(current.get(i), velocity.get(i), target.get(i)))
        }
        return max
    }

    /**
     * Both maps hold expiry times in elapsedRealtime milliseconds, keyed by location and by
     * priority. Expired entries are dropped first, so an endpoint is skipped only while one of its
     * keys is still blocked.
     */
    fun filterUnblocked(frames: List<ServiceEndpoint>): ArrayList<ServiceEndpoint> {
        val now = SystemClock.elapsedRealtime()
        val excludedLocations = first as HashMap<Any?, Any?>
        removeExpired(now, excludedLocations)
        val excludedPriorities = second as HashMap<Any?, Any?>
        removeExpired(now, excludedPriorities)
        val list = ArrayList<ServiceEndpoint>()
        for (j in frames.indices) {
            val item = frames[j]
            if (!excludedLocations.containsKey(item.serviceLocation) && !excludedPriorities.containsKey(item.priority)) {
                list.add(item)
            }
        }
        return list
    }

    fun baseUrl(url: String) {
        val builder = UrlBuilder()
        builder.parse(null, url)
        val parsed = builder.build()
        val segments = parsed.pathSegments
        // A URL with a trailing slash has an empty last path segment. Anything else is rejected.
        if ("" != segments[segments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $parsed")
        }
        third = parsed
    }

    override fun release() {
        (first as Completer).set(null)
    }

    // Called when the audio encoder produces encoded data.
    override fun onAudioData(encodedData: EncodedChunk) {
        // The chunk is closed on every path. When it is cached, it is wrapped in BufferedData
        // before the close.
        val record = third as RecordingEntry
        val recorder = fourth as VideoRecorder
        if (recorder.audioState == 3) {
            encodedData.close()
            throw AssertionError("Audio is not enabled but audio encoded data is being produced.")
        }

        // Without a muxer, cache the audio data until the muxer can be started with both audio and video.
        if (recorder.muxer == null) {
            if (!recorder.stopping) {
                recorder.pendingAudio.enqueue(BufferedData(encodedData))
                // The muxer starts only once video data has arrived. Until then, audio accumulates
                // in pendingAudio.
                if (recorder.firstVideoData != null) {
                    Logger.debug("Recorder", "Received audio data. Starting muxer...")
                    recorder.startMuxer(record)
                } else {
                    Logger.debug("Recorder", "Cached audio data while we wait for video keyframe before starting muxer.")
                }
            } else {
                Logger.debug("Recorder", "Drop audio data since recording is stopping.")
            }
            encodedData.close()
            return
        }
        try {
            recorder.writeAudioData(encodedData, record)
        } catch (e: Throwable) {
            // The write failure is rethrown, and any failure from closing the chunk is attached to
            // it as suppressed.
            try {
                encodedData.close()
            } catch (suppressed: Throwable) {
                e.addSuppressed(suppressed)
            }
            throw e
        }
        encodedData.close()
    }

    override fun onEncodedData(outputConfig: OutputConfig) {
        // Output config is forwarded only while no release is pending.
        if ((fourth as VideoRecorder).pendingRelease == null) {
            (second as ConfigConsumer).accept(outputConfig)
        }
    }

    fun buildClient(): RetrofitClient {
        val converterFactories = first as ArrayList<Any?>
        // The base URL is required. Client, converter and adapter lists are optional, and a new
        // HttpClient is used when none was configured.
        if (third as ServiceUrl? == null) {
            throw IllegalStateException("Base URL required.")
        }

        val configuredClient = second as HttpClient?
        val client = configuredClient ?: HttpClient()
        val callbackExecutor = Platforms.callbackExecutor
        val platform = Platforms.platform

        // Configured call adapters come first, followed by the platform defaults. Copying into a
        // new list keeps later edits to the configured list out of the client.
        val callAdaptersSnapshot = ArrayList<Any?>(fourth as ArrayList<Any?>)
        val defaultCallAdapters = platform.callAdapterFactories(callbackExecutor)
        callAdaptersSnapshot.addAll(defaultCallAdapters)
        val defaultConverters = platform.converterFactories()
        val size = defaultConverters.size
        // The size is exact: one built-in converter plus the configured and platform converters.
        val capacity = converterFactories.size + 1 + size

        // Built-in converters go first, then the configured ones, then the platform defaults.
        val allConverters = ArrayList<Any?>(capacity)
        allConverters.add(BasicConverters(0))
        allConverters.addAll(converterFactories)
        allConverters.addAll(defaultConverters)
        val url = third as ServiceUrl
        val converters = Collections.unmodifiableList(allConverters)
        val callAdapters = Collections.unmodifiableList(callAdaptersSnapshot)
        defaultCallAdapters.size
        return RetrofitClient(client, url, converters, callAdapters, callbackExecutor)
    }

    override fun interpolateVelocity(t: Long, current: AnimVector, velocity: AnimVector, target: AnimVector): AnimVector {
        if (third == null) {
            // The output vector is created once and then reused. Each call overwrites and returns
            // the same object, so callers must copy it if they need an earlier result.
            third = target.newInstance()
        }

        for (i in 0 until (third as AnimVector).size()) {
            (third as AnimVector).set((first as AnimationList).get(i).velocityAt(t, current.get(i), velocity.get(i), target.get(i)), i)
        }

        return (third as AnimVector)
    }

    override fun setListener(listener: TaskCallback) {
        (fourth as VideoRecorder).encoderCallback = listener
    }

    fun unbindCamera() {
        // Must run on the main thread. It also requires the input and reader holder that the
        // capture constructor set.
        MainThread.check()
        val node = second as CapturePipelineNode

        MainThread.check()
        val input = node.input as CaptureInput?
        Objects.requireNonNull(input)
        val readerHolder = node.readerHolder as CaptureBundle?
        Objects.requireNonNull(readerHolder)

        val surface = input!!.surface
        Objects.requireNonNull(surface)
        surface.close()

        val closedSurface = input.surface
        Objects.requireNonNull(closedSurface)
        // The reader holder is released only after the closed surface's termination future
        // completes, and it runs on the main executor.
        FutureChain.from(closedSurface.terminationFuture).addListener(ReleaseTask(readerHolder, 1), ExecutorProvider.mainExecutor())

        val secondarySurface = input.secondarySurface
        if (secondarySurface != null) {
            secondarySurface.close()
            FutureChain.from(input.secondarySurface.terminationFuture).addListener(ReleaseTask(null, 2), ExecutorProvider.mainExecutor())
        }
    }

    // Returns a TreeSet that's sorted according to the priority of the subscription.
    fun findSubscribers(actionClass: Class<*>): TreeSet<Subscription> {
        var subscriberClass: Class<*>? = actionClass
        val manager = third as SubscriptionManager
        val subsByEventType = manager.subscriptionsPerMessage as HashMap<Any?, Any?>
        // Subscriptions that compare equal under PRIORITY_ORDER are kept once, even when they are
        // reached through several supertypes.
        val subscribersInOrder = TreeSet<Subscription>(Subscription.PRIORITY_ORDER)
        // The read lock is held for the whole lookup, so concurrent readers can run but writers
        // must wait.
        val readLock = (manager.readWriteLock as ReentrantReadWriteLock).readLock()
        try {
            readLock.lock()
            val directSubscribers = subsByEventType[actionClass] as ArrayList<Subscription>?
            if (directSubscribers != null) {
                subscribersInOrder.addAll(directSubscribers)
            }

            // Collect all superclasses and interfaces of the message type.
            val subClasses = ArrayList<Class<*>?>()
            ClassUtils.addInterfaces(actionClass, subClasses)
            // Walks up the superclasses until Object, adding the interfaces of each. An interface
            // type skips the walk and uses only its own interfaces.
            while (subscriberClass != Any::class.java && !subscriberClass!!.isInterface) {
                subClasses.add(subscriberClass.superclass)
                subscriberClass = subscriberClass.superclass
                ClassUtils.addInterfaces(subscriberClass, subClasses)
            }

            val size = subClasses.size
            val subscriberClassesArray: Array<Class<*>?> = arrayOfNulls(size)
            subClasses.toArray(subscriberClassesArray)

            for (i in 0 until size) {
                val registeredSubscribersForEventType = subsByEventType[subscriberClassesArray[i]] as ArrayList<*>?
                if (registeredSubscribersForEventType != null) {
                    val listSize = registeredSubscribersForEventType.size
                    for (j in 0 until listSize) {
                        val potentialSubscriber = registeredSubscribersForEventType[j] as Subscription
                        val classFilter = potentialSubscriber.context.handlerMetadata
                        for (handledType in classFilter.messageTypes) {
                            // A subscription registered for a supertype is added only if it names
                            // the exact type, or names a supertype and accepts subtypes.
                            if (handledType == actionClass || handledType.isAssignableFrom(actionClass) && classFilter.acceptsSubtypes) {
                                subscribersInOrder.add(potentialSubscriber)
                                break
                            }
                        }
                    }
                }
            }
        } finally {
            readLock.unlock()
        }
        return subscribersInOrder
    }

    fun publish(event: Any): Publication {
        val runtime = fourth as BusRuntime
        val subscribersInOrder = findSubscribers(event.javaClass)
        // Messages without subscribers are delivered wrapped as a DeadMessage.
        val eventPublication: Publication
        // A DeadMessage that has no subscribers is delivered as itself rather than wrapped again,
        // so wrapping happens at most once.
        if (subscribersInOrder.isEmpty() && event.javaClass != DeadMessage::class.java) {
            val subscribersOfDeadMessage = findSubscribers(DeadMessage::class.java)
            val deadMessage = DeadMessage(event)
            eventPublication = Publication(runtime, subscribersOfDeadMessage, deadMessage)
        } else {
            eventPublication = Publication(runtime, subscribersInOrder, event)
        }

        // The publication is returned whether or not execution threw. A failure reaches only the
        // error handlers and is never rethrown to the caller.
        try {
            eventPublication.execute()
            return eventPublication
        } catch (t: Throwable) {
            // Make sure one bad error handler does not affect the others
            try {
                val info = ErrorInfo(2, false)
                info.description = "Error during publication of message"
                info.cause = t
                for (handler in first as ArrayList<ErrorHandler>) {
                    try {
                        handler.handleError(info)
                    } catch (innerException: Throwable) {
                        innerException.printStackTrace()
                    }
                }
            } catch (ex: Throwable) {
                // ignore
            }
            return eventPublication
        }
    }

    // Picks an endpoint of the highest priority at random by weight; the choice is cached per group.
    fun selectWeighted(frames: List<ServiceEndpoint>): ServiceEndpoint? {
        val selectionCache = third as HashMap<Any?, Any?>
        val targets = filterUnblocked(frames)
        // With zero or one endpoint left after filtering, this returns that endpoint or null, with
        // no sorting or caching.
        if (targets.size < 2) {
            return IterUtil.firstOrDefault(null, targets) as ServiceEndpoint?
        }

        Collections.sort(targets, IndexedComparator(5))
        val best = ArrayList<Any?>()
        var i = 0
        val bestOf = targets[0].priority
        var bf = 0

        // Collects the leading run of targets that share the priority of targets[0]. The choice
        // below assumes the sort put the best priority first.
        while (bf < targets.size) {
            val f = targets[bf]
            if (bestOf == f.priority) {
                best.add(Pair(f.serviceLocation, f.weight))
                bf++
                continue
            }
            // A group of exactly one needs no random draw and is not cached.
            if (best.size == 1) {
                return targets[0]
            }
            break
        }
        // The key is the list of (location, weight) pairs of the top-priority group, so the same
        // group always gets the same endpoint back until the cache is cleared.
        val cachedAttempt = selectionCache[best] as ServiceEndpoint?
        if (cachedAttempt == null) {
            val bottomMost = targets.subList(0, best.size)
            var totalWeighing = 0
            for (j in bottomMost.indices) {
                totalWeighing += bottomMost[j].weight
            }
            // Random.nextInt throws IllegalArgumentException unless the summed weight is positive,
            // so a top-priority group whose weights add up to zero or less cannot be chosen from.
            // With weights 3 and 1, values 0 to 2 pick the first endpoint and 3 picks the second.
            val randomNum = (fourth as Random).nextInt(totalWeighing)
            var weight = 0
            var choice: ServiceEndpoint?
            while (true) {
                if (i >= bottomMost.size) {
                    // Only reached if the running sum never passes randomNum, so the last endpoint
                    // of the group is used.
                    choice = IterUtil.last(bottomMost) as ServiceEndpoint
                    break
                }
                choice = bottomMost[i]
                weight += choice.weight
                if (randomNum < weight) {
                    break
                }
                i++
            }
            selectionCache[best] = choice
            return choice
        }
        return cachedAttempt
    }

    override fun interpolateValue(t: Long, current: AnimVector, velocity: AnimVector, target: AnimVector): AnimVector {
        if (second == null) {
            // This is the same reuse pattern as interpolateVelocity, with a separate cached vector
            // for values.
            second = current.newInstance()
        }

        for (i in 0 until (second as AnimVector).size()) {
            (second as AnimVector).set((first as AnimationList).get(i).valueAt(t, current.get(i), velocity.get(i), target.get(i)), i)
        }

        return (second as AnimVector)
    }

    override fun toString(): String {
        when (this.kind) {
            0 -> {
                return CameraDelegate::class.java.simpleName + "(" + (fourth as BusRuntime).get("bus.id") + ")"
            }
            2 -> return "RayCloudIdentitySnapshot(redacted)"
            else -> {
                return super.toString()
            }
        }
    }

    override fun interpolateEndVelocity(start: AnimVector, end: AnimVector, target: AnimVector): AnimVector {
        // This is the same reuse pattern, with a separate cached vector for end velocities.
        if (fourth == null) {
            fourth = target.newInstance()
        }

        for (i in 0 until (fourth as AnimVector).size()) {
            (fourth as AnimVector).set((first as AnimationList).get(i).endVelocityOf(start.get(i), end.get(i), target.get(i)), i)
        }

        return (fourth as AnimVector)
    }

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(errorHandler: ErrorHandler) {
        kind = 0
        val features = HashMap<Any?, Any?>()
        val errorHandlers = ArrayList<Any?>()
        val feature = SyncPubSubFeature()
        feature.metadataReader = MetadataReader()
        feature.publicationFactory = PublicationFactory(22)
        feature.subscriptionFactory = SubscriptionFactory()
        feature.matcherFactory = MatcherFactory(5)
        features[SyncPubSubFeature::class.java] = feature
        errorHandlers.add(errorHandler)
        val handlers = ArrayList<Any?>()
        first = handlers
        handlers.addAll(Collections.unmodifiableCollection(errorHandlers))
        if (handlers.isEmpty()) {
            handlers.add(ErrorHandler(0))
            System.out.println("INFO: No error handler has been configured to handle exceptions during publication.\nPublication error handlers can be added by IBusConfiguration.addPublicationErrorHandler()\nFalling back to console logger.")
        }
        val runtime = BusRuntime()
        val properties = HashMap<Any?, Any?>()
        runtime.properties = properties
        // fourth must hold this runtime before toString runs for kind 0, because it reads "bus.id"
        // from it.
        runtime.owner = this
        properties["bus.handlers.error"] = Collections.unmodifiableCollection(errorHandlers)
        val generatedId: Any = UUID.randomUUID().toString()
        properties["bus.id"] = if (features.containsKey("bus.id")) features["bus.id"] else generatedId
        fourth = runtime
        val configured = features[SyncPubSubFeature::class.java] as SyncPubSubFeature?
        if (configured == null) {
            val message = Texts.concat("The expected feature ", SyncPubSubFeature::class.java,
                " was missing. Use addFeature() in IBusConfiguration to add features.")
            val error = ConfigurationError()
            error.details = message
            throw error
        }
        val metadataReader = configured.metadataReader
        val subscriptionFactory = configured.subscriptionFactory
        third = SubscriptionManager(metadataReader, subscriptionFactory, runtime)
        second = configured.publicationFactory
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> {
                // Kind 9 holds the converter list in first and the call adapter list in fourth,
                // which buildClient reads. Other kinds hold two block maps, a selection cache and
                // a Random for selectWeighted.
                first = ArrayList<Any?>()
                fourth = ArrayList<Any?>()
            }
            else -> {
                val random = Random()
                third = HashMap<Any?, Any?>()
                fourth = random
                first = HashMap<Any?, Any?>()
                second = HashMap<Any?, Any?>()
            }
        }
    }

    constructor(config: CaptureUseCaseConfig, size: Size, virtualCamera: Boolean) {
        kind = 11
        // Construction must happen on the main thread, and the config must supply an option
        // unpacker.
        MainThread.check()
        first = config
        val unpacker = config.option(UseCaseOptions.OPTION_UNPACKER, null) as OptionUnpacker?
        if (unpacker == null) {
            val fallbackName = config.toString()
            val message = "Implementation is missing option unpacker for " + (config.option(TargetOptions.TARGET_NAME, fallbackName) as String?)
            throw IllegalStateException(message)
        }
        val captureBuilder = CaptureBundle()
        unpacker.unpack(config, captureBuilder)
        captureBuilder.build()
        val node = CapturePipelineNode()
        second = node
        val defaultExecutor = ExecutorProvider.ioExecutor()
        val executor = config.option(IoOptions.IO_EXECUTOR, defaultExecutor) as Executor?
        Objects.requireNonNull(executor)
        val quirks = DeviceQuirks.all
        val holder = MultiHolder()
        // On low-memory devices, IO work is funnelled through a SerialExecutor over the configured
        // executor, so tasks run one at a time.
        if (DeviceQuirks.all.get(LowMemoryQuirk::class.java) != null) {
            holder.executor = SerialExecutor(executor)
        } else {
            holder.executor = executor
        }
        holder.quirks = quirks
        holder.hasJpegQuirk = quirks.contains(IncorrectJpegMetadataQuirk::class.java)
        third = holder
        val inputFormat = config.inputFormat()
        val bufferFormat = config.option(CaptureUseCaseConfig.BUFFER_FORMAT, null) as Int?
        val outputFormat: Int
        // An explicit buffer format takes precedence. Otherwise 4101 is used only when the output
        // format option asks for it, and 256 in every other case.
        if (bufferFormat != null) {
            outputFormat = bufferFormat
        } else {
            val formatOption = config.option(FormatOptions.OUTPUT_FORMAT, null) as Int?
            outputFormat = if (formatOption != null && formatOption == 4101) 4101 else 256
        }
        if (config.option(CaptureUseCaseConfig.READER_PROVIDER, null) != null) {
            throw ClassCastException()
        }
        val imageEdge = Edge()
        val requestEdge = Edge()
        val input = CaptureInput(size, inputFormat, outputFormat, virtualCamera, imageEdge, requestEdge)
        fourth = input
        val previousInput = node.input as CaptureInput?
        Checks.checkState("CaptureNode does not support recreation yet.", previousInput == null && node.readerHolder as CaptureBundle? == null)
        node.input = input
        val nodeCallback = NodeCallback(2, node)
        val reader: ImageSource
        val imageHandler: ImageHandler
        if (!virtualCamera) {
            val width = size.width
            val height = size.height
            val readerWrapper = ReaderWrapper(width, height, inputFormat, 4)
            reader = readerWrapper
            val callbacks = Arrays.asList<CaptureCallback>(nodeCallback, readerWrapper.captureCallback)
            if (!callbacks.isEmpty()) {
                if (callbacks.size == 1) {
                    val single = callbacks[0]
                } else {
                    val filtered = ArrayList<CaptureCallback>()
                    for (callback in callbacks) {
                        if (callback !is NoOpCallback) {
                            filtered.add(callback)
                        }
                    }
                }
            }
            imageHandler = ImageHandler(node, 5)
        } else {
            val readerHolder = ReaderFactory.create(size.width, size.height, inputFormat, 4)
            reader = ReaderAdapter(readerHolder)
            imageHandler = ImageHandler(node, 6)
        }
        val surface = reader.surface
        Objects.requireNonNull(surface)
        // The surface is assigned once. The reader's own surface is wrapped with the capture size
        // and input format.
        Checks.checkState("The surface is already set.", input.surface == null)
        input.surface = FixedSurface(surface, size, inputFormat)
        node.readerHolder = CaptureBundle(reader)
        // Image-available callbacks are delivered on the main executor.
        reader.setOnImageAvailableListener(TaskCallback(6, node), ExecutorProvider.mainExecutor())
        imageEdge.listener = imageHandler
        requestEdge.listener = EdgeListener(3, node)
        val jpegQuirk = (holder.quirks as QuirkSet).get(IncorrectJpegMetadataQuirk::class.java) as IncorrectJpegMetadataQuirk?
    }

    constructor(entries: ArrayFrozenList?, sessionSpec: SessionSpec, mediaConfig: MediaConfig, encoderSpec: EncoderSpec) {
        kind = 10
        // A null entry list becomes the shared empty list. Otherwise the entries are copied into a
        // FrozenList.
        val list = if (entries != null) {
            FrozenList.copyOf(entries)
        } else {
            FrozenList.EMPTY_ITERATOR
            ArrayFrozenList.EMPTY
        }
        first = list
        second = sessionSpec
        third = mediaConfig
        fourth = encoderSpec
    }

    constructor(animations: AnimationList) {
        kind = 3
        first = animations
    }

    constructor(animation: FloatAnimation) : this(SingleAnimationList(14, animation))

    /**
     * Kind 8 drives a single recording. onAudioData, onEncodedData and setListener all act on the
     * recorder held in fourth.
     */
    constructor(recorder: VideoRecorder, completer: Completer, consumer: ConfigConsumer, record: RecordingEntry) {
        kind = 8
        fourth = recorder
        first = completer
        second = consumer
        third = record
    }

    companion object {
        @JvmStatic
        fun removeExpired(now: Long, requests: HashMap<Any?, Any?>) {
            // Keys are gathered first and removed afterwards, so the map is not changed while its
            // entry set is being iterated. An entry expires when its time is less than or equal to
            // now.
            val expired = ArrayList<Any?>()
            for (entry in requests.entries) {
                if (entry.value as Long <= now) expired.add(entry.key)
            }
            for (i in expired.indices) {
                requests.remove(expired[i])
            }
        }
    }
}
