/*
 * Gathers small callbacks for Sentry, Tink's HMAC, Media3's HLS tracker, Firebase components,
 * Guava and window insets into one class. Only the two evaluate methods and onApplyWindowInsets
 * read kind; the other methods behave the same for every instance. parseKey rebuilds an HmacKey
 * from its proto form through HmacConversions, which reads Tink's private conversions by
 * reflection, and constructPrimitive turns such a key into a ChunkedMac. create shares one
 * TypedHolder among all instances and pairs it with the registered VersionComponent set.
 */
package app.integrations

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.view.View
import androidx.core.app.FrameMetricsAggregator
import app.support.TypedHolder
import app.support.VersionComponent
import app.support.VersionPublisher
import com.google.common.collect.Collections2
import com.google.common.collect.ImmutableList
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import io.intercom.android.sdk.activities.IntercomCarouselActivity
import io.intercom.android.sdk.activities.IntercomNoteActivity
import io.intercom.android.sdk.activities.IntercomSheetActivity
import io.intercom.android.sdk.overlay.OverlayPresenter
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.util.AndroidLazyEvaluator
import io.sentry.IScope
import io.sentry.ScopeCallback
import io.sentry.Sentry
import io.sentry.SentryAutoDateProvider
import io.sentry.DataCategory
import io.sentry.clientreport.DiscardReason
import io.sentry.transport.ICurrentDateProvider
import io.sentry.util.LazyEvaluator
import io.sentry.JsonNextValue
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.protocol.SentryId
import io.sentry.ScopeSessionCallback
import io.sentry.Session
import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.google.crypto.tink.Key
import com.google.crypto.tink.ProtoKeySerialization
import com.google.crypto.tink.SecretKeyAccess
import com.google.crypto.tink.config.internal.TinkFipsUtil
import com.google.crypto.tink.internal.KeyParser
import com.google.crypto.tink.internal.PrimitiveConstructor
import com.google.crypto.tink.mac.ChunkedMac
import com.google.crypto.tink.mac.HmacKey
import com.google.crypto.tink.mac.HmacParameters
import com.google.crypto.tink.mac.internal.ChunkedHmacImpl
import com.google.crypto.tink.mac.internal.HmacProtoSerialization
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.crypto.tink.util.SecretBytes
import tracks.TrackState
import com.google.crypto.tink.internal.EnumTypeProtoConverter
import com.google.crypto.tink.proto.HashType
import java.lang.reflect.InvocationTargetException
import java.security.GeneralSecurityException
import java.util.Collections
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

// Several small implementations in one class; `kind` selects which one the shared methods perform.
internal class SentryIntegrationHandler(val kind: kotlin.Int): KeyParser.KeyParsingFunction, PrimitiveConstructor.PrimitiveConstructionFunction<HmacKey, ChunkedMac>, com.google.common.base.Function<Any?, Any?>, ComponentFactory, HlsPlaylistTracker.Factory, OnApplyWindowInsetsListener, Sentry.OptionsConfiguration<SentryAndroidOptions>, LazyEvaluator.Evaluator<Any?>, AndroidLazyEvaluator.AndroidEvaluator<Any?>, ScopeSessionCallback, ICurrentDateProvider, JsonNextValue, ScopeCallback {
    override fun accept(session: Session?) { }

    /**
     * Refreshes the state before reading its snapshot, then copies the elements accepted by the
     * o_2(16) predicate. The Guava filter is a live view, and ImmutableList.copyOf fixes its
     * contents at this moment. Input that is not a TrackState fails the cast.
     */
    override fun apply(input: Any?): Any? {
        val state = input as TrackState
        state.refresh()
        return ImmutableList.copyOf(Collections2.filter(state.snapshot.elements, io.sentry.util.o_2(16)))
    }

    @Throws(GeneralSecurityException::class)
    override fun constructPrimitive(key: HmacKey): ChunkedMac {
        val hmacKey = key
        // The check fails only when FIPS-only mode is on and BoringCrypto is missing. Otherwise
        // each call wraps the key in a new ChunkedHmacImpl.
        if (!TinkFipsUtil.AlgorithmFipsCompatibility.ALGORITHM_REQUIRES_BORINGCRYPTO.isCompatible()) {
            throw GeneralSecurityException("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.")
        }
        val computer = ChunkedHmacImpl(hmacKey)
        return computer
    }

    /**
     * kind decides which object is returned; each call creates a new one except for the empty
     * values.
     */
    // Sentry's Evaluator is @NotNull, yet its device-family kind (23) gives null on failure, as here.
    @Suppress("RETURN_TYPE_MISMATCH_ON_OVERRIDE")
    override fun evaluate(): Any? {
        when (kind) {
            14 -> return SentryAutoDateProvider()
            23 -> {
                var model: String?

                try {
                    // split always returns at least one element, so a model without spaces comes
                    // back whole and "A B C" gives "A". Any exception yields null instead.
                    val split = Build.MODEL.split(" ")
                    model = split[0]
                } catch (throwable: Throwable) {
                    val level = SentryLevel.DEBUG
                    model = null
                }

                return model
            }
            16 -> return FrameMetricsAggregator()
            // A daemon timer, so its thread does not keep the process alive.
            24 -> return Timer(true)
            11 -> return SentryOptions.empty()
            12 -> return SentryOptions.empty()
            else -> {
                // Every reason and category pair starts at a zero counter, so lookups never miss;
                // R reasons and C categories give R×C entries. Sentry's AtomicClientReportStorage
                // map; its package-private ClientReportKey is made as the library makes it.
                val discardedEventsMap = ConcurrentHashMap<Any, AtomicLong>()
                // The private constructor is looked up on every call. If the class or constructor
                // is absent, the reflection exception propagates to the caller.
                val newKey = Class.forName("io.sentry.clientreport.ClientReportKey")
                    .getDeclaredConstructor(String::class.java, String::class.java)
                    .apply { isAccessible = true }

                for (discardReason in DiscardReason.values()) {
                    for (dataCategory in DataCategory.values()) {
                        discardedEventsMap.put(
                            newKey.newInstance(
                                discardReason.reason,
                                dataCategory.category
                            ), AtomicLong(0)
                        )
                    }
                }

                // The wrapper blocks adding or removing keys, while each AtomicLong can still be
                // incremented in place.
                return Collections.unmodifiableMap(discardedEventsMap)
            }
        }
    }

    override fun configure(sentryAndroidOptions: SentryAndroidOptions) {
    }

    @Throws(GeneralSecurityException::class)
    override fun parseKey(serialization: ProtoKeySerialization, access: SecretKeyAccess?): Key {
        // This check sits outside the try, so a wrong type URL surfaces as
        // IllegalArgumentException, not GeneralSecurityException.
        if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.HmacKey") {
            throw IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseKey")
        }
        try {
            val keyProto = com.google.crypto.tink.proto.HmacKey.parseFrom(
                serialization.value,
                ExtensionRegistryLite.getEmptyRegistry()
            )
            // Any version other than 0 fails here before any parameters are built.
            if (keyProto.version != 0) {
                throw GeneralSecurityException("Only version 0 keys are accepted")
            }
            val paramsBuilder = HmacParameters.builder()
            // Key size comes from the stored bytes. For example, a 32-byte key value with tag size
            // 16 yields parameters of 32 and 16.
            paramsBuilder.setKeySizeBytes(keyProto.keyValue.size())
            paramsBuilder.setTagSizeBytes(keyProto.params.tagSize)
            paramsBuilder.setHashType(HmacConversions.toHashType(keyProto.params.hash))
            paramsBuilder.setVariant(HmacConversions.toVariant(serialization.outputPrefixType))
            val params = paramsBuilder.build()
            val keyBuilder = HmacKey.builder()
            keyBuilder.setParameters(params)
            val keyBytes = keyProto.keyValue.toByteArray()
            // requireAccess rejects a null access token with GeneralSecurityException, so the
            // secret bytes are copied only when access was given.
            keyBuilder.setKeyBytes(SecretBytes.copyFrom(keyBytes, SecretKeyAccess.requireAccess(access)))
            // The id requirement is taken from the serialization, so a prefixed key keeps its id.
            keyBuilder.setIdRequirement(serialization.idRequirementOrNull)
            return keyBuilder.build()
        } catch (e: InvalidProtocolBufferException) {
            throw GeneralSecurityException("Parsing HmacKey failed")
        } catch (e: IllegalArgumentException) {
            throw GeneralSecurityException("Parsing HmacKey failed")
        }
    }

    override fun createTracker(adapter: HlsDataSourceFactory, request: LoadErrorHandlingPolicy, item: HlsPlaylistParserFactory, cmcd: CmcdConfiguration?): HlsPlaylistTracker {
        // A new tracker is built on each call from the three given factories and the optional CMCD
        // configuration.
        return DefaultHlsPlaylistTracker(adapter, request, item, cmcd, 3.5)
    }

    override fun getCurrentTimeMillis(): Long {
        return SystemClock.uptimeMillis()
    }

    override fun evaluate(context: Context): kotlin.Any? {
        return when(kind) {
            // Kinds 18 and 19 read ApplicationInfo, and 20 and 21 read PackageInfo. Kinds 18 and
            // 20 pass flags as flag objects, while 19 and 21 pass plain ints. Any Throwable from a
            // lookup gives null.
            18 -> try {
                context.packageManager.getApplicationInfo(context.packageName, android.content.pm.PackageManager.ApplicationInfoFlags.of(128L))
            } catch (t: kotlin.Throwable) {
                null
            }
            19 -> try {
                context.packageManager.getApplicationInfo(context.packageName, 128)
            } catch (t: kotlin.Throwable) {
                null
            }
            20 -> try {
                context.packageManager.getPackageInfo(context.packageName, android.content.pm.PackageManager.PackageInfoFlags.of(0L))
            } catch (t: kotlin.Throwable) {
                null
            }
            21 -> try {
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (t: kotlin.Throwable) {
                null
            }
            else -> try {
                // Any other kind gives the app label: a localized string when labelRes is set,
                // otherwise the non-localized label, falling back to the package manager's label.
                val info = context.applicationInfo
                if (info.labelRes == 0) {
                    val label = info.nonLocalizedLabel
                    label?.toString() ?: context.packageManager.getApplicationLabel(info).toString()
                } else {
                    context.getString(info.labelRes)
                }
            } catch (t: kotlin.Throwable) {
                null
            }
        }
    }

    override fun nextValue(): Any? {
        return null
    }

    /**
     * Kinds 6, 7 and 8 hand the insets to the matching activity class's static handler; any other
     * kind goes to OverlayPresenter.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when(kind) {
            6 -> IntercomCarouselActivity.g(v, insets)
            7 -> IntercomNoteActivity.e(v, insets)
            8 -> IntercomSheetActivity.e(v, insets)
            else -> OverlayPresenter.e(v, insets)
        }
    }

    /**
     * Each call overwrites the scope's replay id with the empty id.
     */
    override fun run(it: IScope) {
        it.replayId = SentryId.EMPTY_ID
    }

    /**
     * Double-checked creation reads the holder without the lock, then again inside it, so
     * concurrent first calls create only one TypedHolder. Every call returns a new
     * VersionPublisher around that shared holder.
     */
    override fun create(registry: ComponentContainer): Any {
        val set = registry.setOf(VersionComponent::class.java)

        var instance = TypedHolder.instance

        if (instance == null) {
            synchronized (TypedHolder::class.java) {
                instance = TypedHolder.instance
                if (instance == null) {
                    instance = TypedHolder(0)
                    TypedHolder.instance = instance
                }
            }
        }

        return VersionPublisher(set, instance)
    }
}

/**
 * Tink's HMAC proto conversions, which HmacProtoSerialization keeps private: read as the library
 * reads them (its hash type converter and its prefix-to-variant mapping).
 */
private object HmacConversions {
    @Suppress("UNCHECKED_CAST")
    private val hashTypes: EnumTypeProtoConverter<HashType, HmacParameters.HashType> by lazy {
        // Read once, on first use. get(null) reads the static field.
        HmacProtoSerialization::class.java.getDeclaredField("HASH_TYPE_CONVERTER")
            .apply { isAccessible = true }
            .get(null) as EnumTypeProtoConverter<HashType, HmacParameters.HashType>
    }

    fun toHashType(hash: HashType): HmacParameters.HashType = hashTypes.fromProtoEnum(hash)

    /**
     * The private method is looked up on every call.
     */
    fun toVariant(prefix: ProtoKeySerialization.OutputPrefixType): HmacParameters.Variant {
        val method = HmacProtoSerialization::class.java
            .getDeclaredMethod("toVariant", ProtoKeySerialization.OutputPrefixType::class.java)
        method.isAccessible = true
        try {
            return method.invoke(null, prefix) as HmacParameters.Variant
        } catch (e: InvocationTargetException) {
            // Rethrowing the target exception means parseKey's catch clauses see the exception
            // toVariant threw, not the reflection wrapper.
            throw e.targetException
        }
    }
}
