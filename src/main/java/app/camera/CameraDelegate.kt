/*
 * Combines several unrelated roles behind four untyped slots, first through fourth. What each slot
 * holds depends on which constructor built the instance, and kind records that choice. As a
 * vectorized finite animation spec, it hands each call to the per-component Animations in first.
 * As an encoder callback, it feeds encoded audio into the Recorder in fourth. As a
 * publish-subscribe bus, it finds subscribers through a SubscriptionManager and runs them with a
 * BusRuntime. It also filters and picks weighted BaseUrl endpoints, assembles a Retrofit instance,
 * and wires or tears down a camera capture node. Library internals are read, written, called and
 * constructed by name through the hidden helpers, so every name passed to them must match the
 * library in use.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.camera

import android.os.SystemClock
import android.util.Pair
import android.util.Size

import androidx.camera.core.ImageCapture
import androidx.camera.core.Logger
import androidx.camera.core.MetadataImageReader
import androidx.camera.core.SafeCloseImageReaderProxy
import androidx.camera.core.ImageReaderProxys
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureCallbacks
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.ImageCaptureConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.ImmediateSurface
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.FutureChain
import androidx.camera.core.internal.IoConfig
import androidx.camera.core.internal.TargetConfig
import androidx.camera.core.internal.compat.quirk.DeviceQuirks
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.core.internal.compat.quirk.LowMemoryQuirk
import androidx.camera.core.internal.utils.RingBuffer
import androidx.camera.core.processing.Edge
import androidx.camera.video.Recorder
import androidx.camera.video.internal.encoder.BufferCopiedEncodedData
import androidx.camera.video.internal.encoder.EncodeException
import androidx.camera.video.internal.encoder.EncodedData
import androidx.camera.video.internal.encoder.EncoderCallback
import androidx.camera.video.internal.encoder.OutputConfig
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.Animations
import androidx.compose.animation.core.FloatAnimationSpec
import androidx.compose.animation.core.VectorizedFiniteAnimationSpec
import androidx.compose.animation.core.newInstance
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Consumer
import androidx.core.util.Preconditions
import androidx.media3.exoplayer.dash.manifest.BaseUrl
import app.media2.hiddenCall
import app.media2.hiddenField
import app.media2.hiddenNew
import app.media2.setHiddenField
import com.google.common.collect.ImmutableList
import com.google.common.collect.Iterables
import net.engio.mbassy.bus.BusRuntime
import net.engio.mbassy.bus.IMessagePublication
import net.engio.mbassy.bus.MessagePublication
import net.engio.mbassy.bus.common.DeadMessage
import net.engio.mbassy.bus.common.PubSubSupport
import net.engio.mbassy.bus.config.ConfigurationError
import net.engio.mbassy.bus.config.Feature
import net.engio.mbassy.bus.error.IPublicationErrorHandler
import net.engio.mbassy.bus.error.PublicationError
import net.engio.mbassy.common.ReflectionUtils
import net.engio.mbassy.listener.MetadataReader
import net.engio.mbassy.subscription.Subscription
import net.engio.mbassy.subscription.SubscriptionContext
import net.engio.mbassy.subscription.SubscriptionFactory
import net.engio.mbassy.subscription.SubscriptionManager
import net.engio.mbassy.subscription.SubscriptionManagerProvider
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Platforms
import retrofit2.Retrofit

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

/**
 * Each method casts the slots to the types its own role expects, so calling a method on an
 * instance built for another role fails with ClassCastException or NullPointerException.
 */
class CameraDelegate : VectorizedFiniteAnimationSpec<AnimationVector>, EncoderCallback, PubSubSupport<Any> {

    // Selects which of the roles below this instance plays.
    @JvmField
    var kind: Int = 0

    /**
     * Holds the Animations (kind 3), the stop completer (kind 8), the publication error handlers
     * (kind 0), the converter factories (kind 9), the map of excluded service locations to expiry
     * times (endpoint role), the ImageCaptureConfig (kind 11) or the entries list (kind 10).
     */
    @JvmField
    var first: Any? = null

    /**
     * Holds the cached value vector (kind 3), the error consumer (kind 8), the publication factory
     * (kind 0), the optional Call.Factory (kind 9, null unless assigned), the map of excluded
     * priorities to expiry times (endpoint role), the CaptureNode (kind 11) or the SessionSpec
     * (kind 10).
     */
    @JvmField
    var second: Any? = null

    /**
     * Holds the cached velocity vector (kind 3), the recording passed to the recorder (kind 8),
     * the SubscriptionManager (kind 0), the base HttpUrl set by baseUrl (kind 9), the selection
     * cache (endpoint role), the processing node (kind 11) or the MediaConfig (kind 10).
     */
    @JvmField
    var third: Any? = null

    /**
     * Holds the cached end-velocity vector (kind 3), the Recorder (kind 8), the BusRuntime (kind
     * 0), the call adapter factories (kind 9), the Random (endpoint role), the capture node input
     * (kind 11) or the EncoderSpec (kind 10).
     */
    @JvmField
    var fourth: Any? = null

    /**
     * Sets only kind and leaves all four slots null, so any role that reads a slot needs those
     * public fields assigned before use.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    /**
     * The vector animation lasts as long as its slowest component. For example, components taking
     * 200 ms and 300 ms give 300 ms. Because max starts at 0, a zero-size vector yields 0.
     */
    override fun getDurationNanos(current: AnimationVector, velocity: AnimationVector, target: AnimationVector): Long {
        val size = current.size
        var max: Long = 0
        for (i in 0 until size) {
            max = Math.max(max, (first as Animations).get(i).getDurationNanos(current.get(i), velocity.get(i), target.get(i)))
        }
        return max
    }

    /**
     * The two maps hold expiry times as Long values in elapsedRealtime milliseconds. Expired
     * entries are pruned first, so an exclusion that expired at 5000 no longer blocks anything
     * when now is 6000. The kept endpoints stay in their input order.
     */
    fun filterUnblocked(frames: List<BaseUrl>): ArrayList<BaseUrl> {
        val now = SystemClock.elapsedRealtime()
        val excludedLocations = first as HashMap<Any?, Any?>
        removeExpired(now, excludedLocations)
        val excludedPriorities = second as HashMap<Any?, Any?>
        removeExpired(now, excludedPriorities)
        val list = ArrayList<BaseUrl>()
        for (j in frames.indices) {
            val item = frames[j]
            // An endpoint is dropped if either its service location or its priority is still
            // excluded.
            if (!excludedLocations.containsKey(item.serviceLocation) && !excludedPriorities.containsKey(item.priority)) {
                list.add(item)
            }
        }
        return list
    }

    fun baseUrl(url: String) {
        val builder = HttpUrl.Builder()
        builder.parse(null, url)
        val parsed = builder.build()
        val segments = parsed.pathSegments
        if ("" != segments[segments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $parsed")
        }
        // buildClient refuses to run until this has stored a URL.
        third = parsed
    }

    // Reading: Recorder's audio encoder callback does nothing when encoding starts.
    override fun onEncodeStart() {
    }

    /**
     * Completing the completer with null lets whoever waits on its future know that audio encoding
     * has stopped.
     */
    override fun onEncodeStop() {
        (first as CallbackToFutureAdapter.Completer<Void?>).set(null)
    }

    // Called when the audio encoder produces encoded data.
    override fun onEncodedData(encodedData: EncodedData) {
        // The recording is passed unchanged to the recorder's muxer setup and audio writes.
        val record = third as Any
        val recorder = fourth as Recorder
        // The first commit's 3 is R8's unboxed AudioState.DISABLED (ordinal + 1).
        if ((hiddenField(recorder, "mAudioState") as Enum<*>).name == "DISABLED") {
            // The buffer is released before the assertion is thrown.
            encodedData.close()
            throw AssertionError("Audio is not enabled but audio encoded data is being produced.")
        }

        // Without a muxer, cache the audio data until the muxer can be started with both audio and video.
        if (hiddenField(recorder, "mMediaMuxer") == null) {
            // While the recording is stopping, incoming audio is not cached; it is only closed
            // below.
            if (!(hiddenField(recorder, "mInProgressRecordingStopping") as Boolean)) {
                (hiddenField(recorder, "mPendingAudioRingBuffer") as RingBuffer<EncodedData>).enqueue(BufferCopiedEncodedData(encodedData))
                // The muxer starts only when first video data is already pending. Otherwise, audio
                // keeps accumulating in the ring buffer until video arrives.
                if (hiddenField(recorder, "mPendingFirstVideoData") != null) {
                    Logger.d("Recorder", "Received audio data. Starting muxer...")
                    hiddenCall(Recorder::class.java, recorder, "setupAndStartMediaMuxer", record)
                } else {
                    Logger.d("Recorder", "Cached audio data while we wait for video keyframe before starting muxer.")
                }
            } else {
                Logger.d("Recorder", "Drop audio data since recording is stopping.")
            }
            // Every path without a muxer closes the original buffer, whether it was copied or
            // dropped.
            encodedData.close()
            return
        }
        // Each path closes the buffer exactly once. On failure it is closed and the error is
        // rethrown, with any close failure attached as suppressed. On success it is closed after
        // the write.
        try {
            hiddenCall(Recorder::class.java, recorder, "writeAudioData", encodedData, record)
        } catch (e: Throwable) {
            try {
                encodedData.close()
            } catch (suppressed: Throwable) {
                e.addSuppressed(suppressed)
            }
            throw e
        }
        encodedData.close()
    }

    /**
     * The consumer in second decides what happens to the error.
     */
    override fun onEncodeError(e: EncodeException) {
        // The error is forwarded only while no audio error is recorded yet.
        if (hiddenField(fourth as Recorder, "mAudioErrorCause") == null) {
            (second as Consumer<Throwable>).accept(e)
        }
    }

    /**
     * Combines the kind 9 lists with the base URL from baseUrl. The Call.Factory in second is used
     * if present; otherwise a new OkHttpClient is used.
     */
    fun buildClient(): Retrofit {
        val converterFactories = first as ArrayList<Any?>
        // This is checked first, so a missing base URL fails before any client or list is created.
        if (third as HttpUrl? == null) {
            throw IllegalStateException("Base URL required.")
        }

        val configuredClient = second as Call.Factory?
        val client = configuredClient ?: OkHttpClient()
        val callbackExecutor = Platforms.callbackExecutor
        val platform = Platforms.platform

        // Copying keeps the builder's own adapter list free of platform defaults, so repeated
        // builds do not accumulate them. Configured adapters come before the defaults.
        val callAdaptersSnapshot = ArrayList<Any?>(fourth as ArrayList<Any?>)
        val defaultCallAdapters = platform.callAdapterFactories(callbackExecutor)
        callAdaptersSnapshot.addAll(defaultCallAdapters)
        val defaultConverters = platform.converterFactories()
        // The number of platform default converters is passed to the Retrofit constructor
        // alongside the default adapter count.
        val size = defaultConverters.size
        // One slot is reserved for the built-in converter. For example, 2 configured factories and
        // 3 defaults give a capacity of 6.
        val capacity = converterFactories.size + 1 + size

        // Built-in converters go first, then the configured ones, then the platform defaults.
        val allConverters = ArrayList<Any?>(capacity)
        // The built-in converter is constructed by class name through hiddenNew.
        allConverters.add(hiddenNew("retrofit2.BuiltInConverters"))
        allConverters.addAll(converterFactories)
        allConverters.addAll(defaultConverters)
        val url = third as HttpUrl
        // Both lists are new copies wrapped read-only, so later changes to first or fourth do not
        // reach the built instance.
        val converters = Collections.unmodifiableList(allConverters)
        val callAdapters = Collections.unmodifiableList(callAdaptersSnapshot)
        // Retrofit 3 keeps the two default counts and validateEagerly (the builder's default, false).
        return hiddenNew("retrofit2.Retrofit", client, url, converters, size, callAdapters, defaultCallAdapters.size, callbackExecutor, false) as Retrofit
    }

    /**
     * The output vector is created once, shaped like target, stored in third, and overwritten on
     * every call. Callers that keep a result across calls must copy it.
     */
    override fun getVelocityFromNanos(t: Long, current: AnimationVector, velocity: AnimationVector, target: AnimationVector): AnimationVector {
        if (third == null) {
            third = target.newInstance()
        }

        for (i in 0 until (third as AnimationVector).size) {
            (third as AnimationVector).set(i, (first as Animations).get(i).getVelocityFromNanos(t, current.get(i), velocity.get(i), target.get(i)))
        }

        return (third as AnimationVector)
    }

    override fun onOutputConfigUpdate(listener: OutputConfig) {
        // The recorder's stored audio output config is replaced with each update from the encoder.
        setHiddenField(fourth as Recorder, "mAudioOutputConfig", listener)
    }

    /**
     * Tears down a kind 11 instance: it closes the capture input's surfaces and releases the image
     * reader afterwards. This must run on the main thread.
     */
    fun unbindCamera() {
        Threads.checkMainThread()
        val node = second as Any

        Threads.checkMainThread()
        val input = hiddenField(node, "mInputEdge")
        Objects.requireNonNull(input)
        // The constructor sets both the input edge and the reader holder, so calling this before
        // construction completes, or on another kind, fails here.
        val readerHolder = hiddenField(node, "mSafeCloseImageReaderProxy") as SafeCloseImageReaderProxy?
        Objects.requireNonNull(readerHolder)

        val surface = hiddenCall(captureInClass, input!!, "getSurface") as DeferrableSurface
        Objects.requireNonNull(surface)
        // The surface is closed first, and the reader is released only when the surface's
        // termination future completes. This keeps the reader alive while the surface may still be
        // in use.
        surface.close()

        val closedSurface = hiddenCall(captureInClass, input, "getSurface") as DeferrableSurface
        Objects.requireNonNull(closedSurface)
        // The release task runs on the main thread executor once termination completes.
        FutureChain.from(closedSurface.terminationFuture).addListener(ReleaseTask(readerHolder, 1), CameraXExecutors.mainThreadExecutor())

        // A secondary surface is optional. If present, it is closed and watched in the same way,
        // with no reader attached to its release task.
        val secondarySurface = hiddenCall(captureInClass, input, "getSecondarySurface") as DeferrableSurface?
        if (secondarySurface != null) {
            secondarySurface.close()
            FutureChain.from((hiddenCall(captureInClass, input, "getSecondarySurface") as DeferrableSurface).terminationFuture).addListener(ReleaseTask(null, 2), CameraXExecutors.mainThreadExecutor())
        }
    }

    // Returns a TreeSet that's sorted according to the priority of the subscription.
    fun findSubscribers(actionClass: Class<*>): TreeSet<Subscription> {
        var subscriberClass: Class<*>? = actionClass
        val manager = third as SubscriptionManager
        // This map runs from a message class to the subscriptions registered for it. It is read
        // directly from the manager.
        val subsByEventType = hiddenField(manager, "subscriptionsPerMessage") as HashMap<Any?, Any?>
        // The set orders subscriptions by descending priority. TreeSet decides duplicates with
        // this comparator, not equals, so a subscription reached through several supertypes is
        // stored once if it compares equal to itself.
        val subscribersInOrder = TreeSet<Subscription>(Subscription.SubscriptionByPriorityDesc)
        // The read lock is held for the whole lookup, so writers that take the write lock cannot
        // change the lists while they are being read.
        val readLock = (hiddenField(manager, "readWriteLock") as ReentrantReadWriteLock).readLock()
        try {
            readLock.lock()
            // Subscribers registered for the exact message class are added without checking their
            // handler filters.
            val directSubscribers = subsByEventType[actionClass] as ArrayList<Subscription>?
            if (directSubscribers != null) {
                subscribersInOrder.addAll(directSubscribers)
            }

            // Collect all superclasses and interfaces of the message type.
            val subClasses = ArrayList<Class<*>?>()
            ReflectionUtils.collectInterfaces(actionClass, subClasses)
            // Walks up from the message class until Object, collecting each superclass and its
            // interfaces; Object itself is added as the last superclass. For an interface message
            // type, the loop does not run, and only the interfaces collected above are used.
            while (subscriberClass != Any::class.java && !subscriberClass!!.isInterface) {
                subClasses.add(subscriberClass.superclass)
                subscriberClass = subscriberClass.superclass
                ReflectionUtils.collectInterfaces(subscriberClass, subClasses)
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
                        val classFilter = (hiddenField(potentialSubscriber, "context") as SubscriptionContext).handler
                        for (handledType in classFilter.handledMessages) {
                            // A subscriber registered for a supertype is kept if it declares the
                            // exact message class, or if it declares a supertype and its handler
                            // accepts subtypes. The break prevents checking the same subscriber
                            // again.
                            if (handledType == actionClass || handledType.isAssignableFrom(actionClass) && classFilter.acceptsSubtypes()) {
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

    override fun publish(event: Any): MessagePublication {
        val runtime = fourth as BusRuntime
        // The event's runtime class determines which subscribers are found.
        val subscribersInOrder = findSubscribers(event.javaClass)
        // Messages without subscribers are delivered wrapped as a DeadMessage.
        val eventPublication: MessagePublication
        // An event with no subscribers is wrapped in a DeadMessage and sent to the DeadMessage
        // subscribers. A DeadMessage is never wrapped again, even if it has no subscribers itself.
        if (subscribersInOrder.isEmpty() && event.javaClass != DeadMessage::class.java) {
            val subscribersOfDeadMessage = findSubscribers(DeadMessage::class.java)
            val deadMessage = DeadMessage(event)
            eventPublication = Publication(runtime, subscribersOfDeadMessage, deadMessage)
        } else {
            eventPublication = Publication(runtime, subscribersInOrder, event)
        }

        // Failures during execution never reach the caller. The publication is returned in every
        // case after each error handler in first has been given a PublicationError.
        try {
            eventPublication.execute()
            return eventPublication
        } catch (t: Throwable) {
            // Make sure one bad error handler does not affect the others
            try {
                val info = PublicationError()
                info.setMessage("Error during publication of message")
                info.setCause(t)
                for (handler in first as ArrayList<IPublicationErrorHandler>) {
                    try {
                        handler.handleError(info)
                    } catch (innerException: Throwable) {
                        // A failing handler is only printed, so the remaining handlers still run.
                        innerException.printStackTrace()
                    }
                }
            } catch (ex: Throwable) {
                // ignore
            }
            return eventPublication
        }
    }

    // Reading: kind 0 is mbassador's SyncMessageBus, the provider of its own runtime; a listener is
    // subscribed and unsubscribed through the subscription manager, as AbstractPubSubSupport does.
    override fun subscribe(listener: Any) {
        (third as SubscriptionManager).subscribe(listener)
    }

    override fun unsubscribe(listener: Any): Boolean = (third as SubscriptionManager).unsubscribe(listener)

    /**
     * The runtime's provider is this instance, set in the bus constructor.
     */
    override fun getRuntime(): BusRuntime = fourth as BusRuntime

    // Picks an endpoint of the highest priority at random by weight; the choice is cached per group.
    fun selectWeighted(frames: List<BaseUrl>): BaseUrl? {
        val selectionCache = third as HashMap<Any?, Any?>
        // An empty filtered list returns null, and a single endpoint is returned without using
        // randomness or the cache.
        val targets = filterUnblocked(frames)
        if (targets.size < 2) {
            return Iterables.getFirst(targets, null)
        }

        // The loop below takes the run of entries at the front that share targets[0]'s priority,
        // so it relies on this sort placing equal priorities together.
        Collections.sort(targets, IndexedComparator(5))
        val best = ArrayList<Any?>()
        var i = 0
        val bestOf = targets[0].priority
        var bf = 0

        // Collects a (location, weight) pair for each leading entry with the best priority and
        // stops at the first different priority. With priorities [1, 2, 2], the group has one
        // entry and targets[0] is returned directly. With [1, 1, 2], two pairs are collected.
        while (bf < targets.size) {
            val f = targets[bf]
            if (bestOf == f.priority) {
                best.add(Pair(f.serviceLocation, f.weight))
                bf++
                continue
            }
            if (best.size == 1) {
                return targets[0]
            }
            break
        }
        // The key is the list of pairs. Pair and ArrayList compare by content, so the same group
        // with the same locations, weights and order reuses its earlier choice.
        val cachedAttempt = selectionCache[best] as BaseUrl?
        if (cachedAttempt == null) {
            val bottomMost = targets.subList(0, best.size)
            var totalWeighing = 0
            for (j in bottomMost.indices) {
                totalWeighing += bottomMost[j].weight
            }
            // nextInt needs a positive bound, so a group whose weights sum to zero or less throws
            // IllegalArgumentException.
            val randomNum = (fourth as Random).nextInt(totalWeighing)
            var weight = 0
            var choice: BaseUrl?
            while (true) {
                if (i >= bottomMost.size) {
                    choice = Iterables.getLast(bottomMost)
                    break
                }
                choice = bottomMost[i]
                weight += choice.weight
                if (randomNum < weight) {
                    break
                }
                i++
            }
            // The choice is stored so that later calls with the same group return the same
            // endpoint.
            selectionCache[best] = choice
            return choice
        }
        return cachedAttempt
    }

    /**
     * The value vector is created once, shaped like current, kept in second, and overwritten on
     * every call.
     */
    override fun getValueFromNanos(t: Long, current: AnimationVector, velocity: AnimationVector, target: AnimationVector): AnimationVector {
        if (second == null) {
            second = current.newInstance()
        }

        for (i in 0 until (second as AnimationVector).size) {
            (second as AnimationVector).set(i, (first as Animations).get(i).getValueFromNanos(t, current.get(i), velocity.get(i), target.get(i)))
        }

        return (second as AnimationVector)
    }

    override fun toString(): String {
        // Kind 0 shows the class name with the runtime's bus id, kind 2 returns a fixed label, and
        // every other kind uses the default form.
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

    /**
     * The end-velocity vector is created once, shaped like target, kept in fourth, and overwritten
     * on every call.
     */
    override fun getEndVelocity(start: AnimationVector, end: AnimationVector, target: AnimationVector): AnimationVector {
        if (fourth == null) {
            fourth = target.newInstance()
        }

        for (i in 0 until (fourth as AnimationVector).size) {
            (fourth as AnimationVector).set(i, (first as Animations).get(i).getEndVelocity(start.get(i), end.get(i), target.get(i)))
        }

        return (fourth as AnimationVector)
    }

    /**
     * Fills all four slots directly. The caller must pass values that match the role chosen by
     * kind.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Builds a synchronous bus: the error handlers in first, the runtime in fourth, the
     * subscription manager in third, and the publication factory in second.
     */
    constructor(errorHandler: IPublicationErrorHandler) {
        kind = 0
        val features = HashMap<Any?, Any?>()
        val errorHandlers = ArrayList<Any?>()
        val feature = Feature.SyncPubSub()
        feature.setMetadataReader(MetadataReader())
        feature.setPublicationFactory(MessagePublication.Factory())
        feature.setSubscriptionFactory(SubscriptionFactory())
        feature.setSubscriptionManagerProvider(SubscriptionManagerProvider())
        features[Feature.SyncPubSub::class.java] = feature
        // The given handler is always added, so the handler list is never empty when it is checked
        // below.
        errorHandlers.add(errorHandler)
        val handlers = ArrayList<Any?>()
        first = handlers
        handlers.addAll(Collections.unmodifiableCollection(errorHandlers))
        if (handlers.isEmpty()) {
            handlers.add(IPublicationErrorHandler.ConsoleLogger())
            System.out.println("INFO: No error handler has been configured to handle exceptions during publication.\nPublication error handlers can be added by IBusConfiguration.addPublicationErrorHandler()\nFalling back to console logger.")
        }
        // The runtime is created without a provider. Its properties map and its provider (this
        // instance) are then set by field name.
        val runtime = BusRuntime(null)
        val properties = HashMap<Any?, Any?>()
        setHiddenField(runtime, "properties", properties)
        setHiddenField(runtime, "provider", this)
        properties["bus.handlers.error"] = Collections.unmodifiableCollection(errorHandlers)
        val generatedId: Any = UUID.randomUUID().toString()
        // features is keyed only by the feature class, so the bus id is a freshly generated random
        // UUID string.
        properties["bus.id"] = if (features.containsKey("bus.id")) features["bus.id"] else generatedId
        fourth = runtime
        val configured = features[Feature.SyncPubSub::class.java] as Feature.SyncPubSub?
        if (configured == null) {
            val message = "The expected feature " + Feature.SyncPubSub::class.java +
                " was missing. Use addFeature() in IBusConfiguration to add features."
            val error = hiddenNew("net.engio.mbassy.bus.config.ConfigurationError", message) as ConfigurationError
            throw error
        }
        val metadataReader = configured.metadataReader
        val subscriptionFactory = configured.subscriptionFactory
        // The subscription manager shares the same runtime that publish later reads from fourth.
        third = SubscriptionManager(metadataReader, subscriptionFactory, runtime)
        second = configured.publicationFactory
    }

    /**
     * Kind 9 gets empty converter and call adapter lists for buildClient. Every other kind gets
     * the two exclusion maps, the selection cache and a Random used by filterUnblocked and
     * selectWeighted.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> {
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

    /**
     * Wires a new capture node on the main thread. The capture input gets a surface backed by an
     * image reader, which the node owns until unbindCamera releases it.
     */
    constructor(config: ImageCaptureConfig, size: Size, virtualCamera: Boolean) {
        kind = 11
        Threads.checkMainThread()
        first = config
        // A config without an option unpacker is rejected, and the error message names its target,
        // or the config's own text if no target name is set.
        val unpacker = config.retrieveOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, null) as CaptureConfig.OptionUnpacker?
        if (unpacker == null) {
            val fallbackName = config.toString()
            val message = "Implementation is missing option unpacker for " + (config.retrieveOption(TargetConfig.OPTION_TARGET_NAME, fallbackName) as String?)
            throw IllegalStateException(message)
        }
        val captureBuilder = CaptureConfig.Builder()
        unpacker.unpack(config, captureBuilder)
        captureBuilder.build()
        val node = hiddenNew("androidx.camera.core.imagecapture.CaptureNode")
        second = node
        val defaultExecutor = CameraXExecutors.ioExecutor()
        // The IO executor comes from the config, with the CameraX IO executor as the default.
        val executor = config.retrieveOption(IoConfig.OPTION_IO_EXECUTOR, defaultExecutor) as Executor?
        Objects.requireNonNull(executor)
        val quirks = DeviceQuirks.getAll()
        // Reading: the holder is camera-core's ProcessingNode; 1.5.3 makes one only through a constructor,
        // whose values the first commit's assignments below then set.
        val holder = hiddenNew("androidx.camera.core.imagecapture.ProcessingNode", executor, null)
        // With the low-memory quirk present, blocking work goes through a sequential wrapper, so
        // it runs one task at a time.
        if (DeviceQuirks.getAll().get(LowMemoryQuirk::class.java) != null) {
            setHiddenField(holder, "mBlockingExecutor", CameraXExecutors.newSequentialExecutor(executor!!))
        } else {
            setHiddenField(holder, "mBlockingExecutor", executor)
        }
        setHiddenField(holder, "mQuirks", quirks)
        setHiddenField(holder, "mHasIncorrectJpegMetadataQuirk", quirks.contains(IncorrectJpegMetadataQuirk::class.java))
        third = holder
        val inputFormat = config.inputFormat
        // An explicit buffer format takes priority. Otherwise, one of two fixed format codes is
        // chosen depending on whether Ultra HDR JPEG output is requested.
        val bufferFormat = config.retrieveOption(ImageCaptureConfig.OPTION_BUFFER_FORMAT, null) as Int?
        val outputFormat: Int
        if (bufferFormat != null) {
            outputFormat = bufferFormat
        } else {
            val formatOption = config.retrieveOption(ImageCaptureConfig.OPTION_OUTPUT_FORMAT, null) as Int?
            outputFormat = if (formatOption != null && formatOption == ImageCapture.OUTPUT_FORMAT_JPEG_ULTRA_HDR) 4101 else 256
        }
        // A config that supplies its own image reader provider is refused by throwing
        // ClassCastException.
        if (config.retrieveOption(ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, null) != null) {
            throw ClassCastException()
        }
        val imageEdge = Edge<Any?>()
        val requestEdge = Edge<Any?>()
        // Reading: camera-core 1.5.3's In keeps its output formats as a list, then a reader provider and
        // postview settings (none here: the provider was refused above), then the request and error edges.
        val input = hiddenNew("androidx.camera.core.imagecapture.AutoValue_CaptureNode_In", size, inputFormat, listOf(outputFormat), virtualCamera, null, null, imageEdge, requestEdge)
        fourth = input
        val previousInput = hiddenField(node, "mInputEdge")
        // The node must be fresh, with no input edge and no reader yet, so wiring the same node
        // twice fails here.
        Preconditions.checkState(previousInput == null && hiddenField(node, "mSafeCloseImageReaderProxy") as SafeCloseImageReaderProxy? == null, "CaptureNode does not support recreation yet.")
        setHiddenField(node, "mInputEdge", input)
        val nodeCallback = hiddenNew("androidx.camera.core.imagecapture.CaptureNode\$1", node) as CameraCaptureCallback
        val reader: ImageReaderProxy
        val imageHandler: ImageHandler
        // A physical camera gets a metadata reader. Its capture callback is combined with the
        // node's callback on the capture input.
        if (!virtualCamera) {
            val width = size.width
            val height = size.height
            val readerWrapper = MetadataImageReader(width, height, inputFormat, 4)
            reader = readerWrapper
            val callbacks = Arrays.asList<CameraCaptureCallback>(nodeCallback, readerWrapper.cameraCaptureCallback)
            if (!callbacks.isEmpty()) {
                if (callbacks.size == 1) {
                    val single = callbacks[0]
                    setHiddenField(input, "mCameraCaptureCallback", single)
                } else {
                    val filtered = ArrayList<CameraCaptureCallback>()
                    for (callback in callbacks) {
                        // CameraCaptureCallbacks.NoOpCameraCaptureCallback is package-private: told by its name.
                        if (callback.javaClass.simpleName != "NoOpCameraCaptureCallback") {
                            filtered.add(callback)
                        }
                    }
                    setHiddenField(input, "mCameraCaptureCallback", CameraCaptureCallbacks.createComboCallback(*filtered.toTypedArray()))
                }
            }
            imageHandler = ImageHandler(node, 5)
        } else {
            // A virtual camera gets an isolated reader wrapped so that it carries no capture
            // metadata.
            val readerHolder = ImageReaderProxys.createIsolatedReader(size.width, size.height, inputFormat, 4)
            reader = hiddenNew("androidx.camera.core.imagecapture.NoMetadataImageReader", readerHolder) as ImageReaderProxy
            imageHandler = ImageHandler(node, 6)
        }
        val surface = reader.surface
        Objects.requireNonNull(surface)
        // The input's surface must still be unset. It is then filled with the reader's surface at
        // the requested size and format.
        Preconditions.checkState(hiddenCall(captureInClass, input, "getSurface") == null, "The surface is already set.")
        setHiddenField(input, "mSurface", ImmediateSurface(surface!!, size, inputFormat))
        // Wrapping the reader lets unbindCamera release it safely after the surface terminates.
        setHiddenField(node, "mSafeCloseImageReaderProxy", SafeCloseImageReaderProxy(reader))
        // Image arrivals and both edge listeners are wired last, once the surface and reader are
        // in place; reader callbacks run on the main thread.
        reader.setOnImageAvailableListener(TaskCallback(6, node), CameraXExecutors.mainThreadExecutor())
        imageEdge.setListener(imageHandler)
        requestEdge.setListener(EdgeListener(3, node))
        val jpegQuirk = (hiddenField(holder, "mQuirks") as Quirks).get(IncorrectJpegMetadataQuirk::class.java) as IncorrectJpegMetadataQuirk?
    }

    /**
     * Stores the session inputs for kind 10. A null collection becomes an empty list, and
     * ImmutableList.copyOf rejects null elements with NullPointerException.
     */
    constructor(entries: Collection<*>?, sessionSpec: SessionSpec, mediaConfig: MediaConfig, encoderSpec: EncoderSpec) {
        kind = 10
        val list = if (entries != null) {
            ImmutableList.copyOf(entries)
        } else {
            ImmutableList.of()
        }
        first = list
        second = sessionSpec
        third = mediaConfig
        fourth = encoderSpec
    }

    /**
     * Kind 3 starts with only the per-component animations. The three output vectors are created
     * on first use.
     */
    internal constructor(animations: Animations) {
        kind = 3
        first = animations
    }

    // Reading: the first commit's SingleAnimationList kind 14 is VectorizedFloatAnimationSpec's own Animations of one spec.
    constructor(animation: FloatAnimationSpec) : this(hiddenNew("androidx.compose.animation.core.VectorizedFloatAnimationSpec\$1", animation) as Animations)

    /**
     * Builds the kind 8 audio encoder callback. The completer is signalled on stop, the consumer
     * receives errors, and the recording is passed to the recorder's calls.
     */
    constructor(recorder: Recorder, completer: CallbackToFutureAdapter.Completer<Void?>, consumer: Consumer<Throwable>, record: Any) {
        kind = 8
        fourth = recorder
        first = completer
        second = consumer
        third = record
    }

    companion object {
        // camera-core's package-private CaptureNode.In, whose surface accessors kinds 11 and unbindCamera call.
        private val captureInClass: Class<*> = Class.forName("androidx.camera.core.imagecapture.CaptureNode\$In")

        /**
         * Removes every entry whose Long expiry is at or before now. Keys are collected first and
         * removed afterwards, so the map is not changed while being iterated. For example, {a:
         * 100, b: 200} at now 150 keeps only b.
         */
        @JvmStatic
        fun removeExpired(now: Long, requests: HashMap<Any?, Any?>) {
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
