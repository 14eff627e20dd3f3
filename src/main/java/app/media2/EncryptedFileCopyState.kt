/*
 * Keeps the state of the suspending prepareAudioTimeline call across its suspension points. The
 * fields carry working values such as files, stream objects, key, IV and cipher from one
 * resumption to the next. When the coroutine resumes, invokeSuspend stores the incoming result,
 * sets the highest bit of stateFlags, and calls prepareAudioTimeline again with this object as its
 * continuation. That call is what reads the stored fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_CLASS")

package app.media2

import java.io.File
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EncryptedFileCopyState(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    /**
     * Only pendingResult and stateFlags are used by this class; the other fields are read and
     * written by the re-entered function.
     */
    var lengthRef: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null
    var block: ((Any?, Any?) -> Any?)? = null
    var input: Any? = null
    var output: Any? = null
    var key: Any? = null
    var iv: Any? = null
    var cipher: Any? = null
    var inputFile: File? = null
    var tempFile: File? = null
    var outputFile: File? = null
    var pendingResult: Any? = null
    var stateFlags: Int = 0

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    override fun invokeSuspend(result: Result<Any?>): Any? {
        pendingResult = result
        // The OR keeps any bits already set and only adds Int.MIN_VALUE.
        stateFlags = stateFlags or Int.MIN_VALUE
        // The function reference is cast to a nine-argument type so it can be called with null
        // arguments, 0L and this as the final continuation.
        @Suppress("UNCHECKED_CAST")
        return (HlsPreparer::prepareAudioTimeline as (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Long, Continuation<Any?>) -> Any?)(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            0L,
            this,
        )
    }
}
