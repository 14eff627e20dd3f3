@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.camera

import androidx.camera.core.SafeCloseImageReaderProxy
import androidx.camera.core.impl.ImageReaderProxy
import androidx.core.util.Consumer
import androidx.media3.exoplayer.dash.BaseUrlExclusionList
import androidx.media3.exoplayer.dash.manifest.BaseUrl
import app.media2.hiddenCall
import net.engio.mbassy.bus.BusRuntime
import net.engio.mbassy.bus.MessagePublication
import net.engio.mbassy.subscription.Subscription

// Names CameraDelegate uses that no file holds, written from its own calls. Each merged holder below
// stands for a library lambda that R8 merged into a class of the app; its body is that lambda's.

/**
 * A new publication of [message] to [subscriptions] (Reading: the first commit's mbassador made one
 * through a three-value constructor; 1.3.0's is protected and takes the initial state, which its
 * Factory.createPublication supplies in one line).
 */
internal fun Publication(runtime: BusRuntime, subscriptions: Collection<Subscription>, message: Any): MessagePublication =
    MessagePublication.Factory().createPublication(runtime, subscriptions, message)

/** Reading: kind 5 is BaseUrlExclusionList's sort of the base URLs, its private compareBaseUrl. */
class IndexedComparator(@JvmField val kind: Int) : Comparator<BaseUrl> {
    override fun compare(a: BaseUrl, b: BaseUrl): Int =
        hiddenCall(BaseUrlExclusionList::class.java, null, "compareBaseUrl", a, b) as Int
}

/**
 * Reading: kinds 1 and 2 are CaptureNode's release lambdas, each closing the reader it holds once its
 * surface has terminated; kind 2's one call passes no reader, so it closes nothing.
 */
class ReleaseTask(@JvmField val reader: SafeCloseImageReaderProxy?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        reader?.safeClose()
    }
}

/**
 * Reading: CaptureNode's request consumers: kind 5 its onRequestAvailable (a reader with metadata),
 * kind 6 its lambda that also hands the request to the no-metadata reader.
 */
class ImageHandler(@JvmField val node: Any, @JvmField val kind: Int) : Consumer<Any?> {
    override fun accept(request: Any?) {
        val name = if (kind == 5) "onRequestAvailable" else "lambda\$transform\$0"
        hiddenCall(node.javaClass, node, name, request)
    }
}

/** Reading: kind 3 is CaptureNode's error-edge consumer, its sendCaptureError. */
class EdgeListener(@JvmField val kind: Int, @JvmField val node: Any) : Consumer<Any?> {
    override fun accept(error: Any?) {
        hiddenCall(node.javaClass, node, "sendCaptureError", error)
    }
}

/** Reading: kind 6 is CaptureNode's image-available listener, which takes the next image to the node. */
class TaskCallback(@JvmField val kind: Int, @JvmField val node: Any) : ImageReaderProxy.OnImageAvailableListener {
    override fun onImageAvailable(imageReader: ImageReaderProxy) {
        hiddenCall(node.javaClass, node, "lambda\$setOnImageAvailableListener\$2", imageReader)
    }
}

/** Reading: kind 10's second value; the class only keeps it, so the name is all that stands. */
interface SessionSpec

/** Reading: kind 10's third value; only kept. */
interface MediaConfig

/** Reading: kind 10's fourth value; only kept. */
interface EncoderSpec
