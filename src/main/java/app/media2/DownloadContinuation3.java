/*
 * Holds the locals of HlsPreparer.decryptSegment across a suspension and resumes that call. Each
 * resume stores the outcome in result and re-enters decryptSegment with this continuation as its
 * last argument.
 */
package app.media2;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DownloadContinuation3 extends ContinuationImpl {
	public Object savedObject;
	public Serializable data;
	public File tempFile;
	public Object savedObject2;
	public File file2;
	public long length;
	public Object result;
	public int suspendFlags;

	public DownloadContinuation3(Continuation continuation2) {
		super(continuation2);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		// Marks the continuation as resumed before re-entering the suspend function.
		this.suspendFlags |= Integer.MIN_VALUE;
		// Only this continuation is passed meaningfully; the other arguments are null or zero on
		// every resume.
		return HlsPreparer.decryptSegment(null, null, null, null, 0L, null, this);
	}
}
