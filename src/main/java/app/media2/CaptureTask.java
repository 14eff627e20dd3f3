/*
 * Holds four untyped values and reuses them for several unrelated callbacks, each of which casts
 * them to its own types, so the constructor's argument order must match the callback that will
 * run. analyze hands camera frames to a barcode scanner. apply and attachCompleter together open a
 * camera2 capture session: apply builds a second CaptureTask ordered for attachCompleter and hands
 * it to CallbackToFutureAdapter, which calls attachCompleter to hold the surfaces and create the
 * session. create builds video track candidates for one track group, processCachedFiles sends
 * cached Sentry files, and execute forwards a message update to the Ably mixin.
 */
package app.media2;

import android.graphics.Point;
import android.hardware.camera2.CameraDevice;
import android.media.Image;
import android.os.Handler;
import androidx.camera.camera2.internal.SynchronizedCaptureSession;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.CameraDeviceCompat;
import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat;
import androidx.camera.camera2.internal.compat.workaround.SessionResetPolicy;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.futures.FutureCallback;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.core.util.Preconditions;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.utils.futures.AsyncFunction;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackInfoFactoryFace;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;

import io.ably.lib.http.Http;
import io.ably.lib.http.HttpScheduler;
import io.ably.lib.rest.MessageEditsMixin;
import io.ably.lib.types.AblyException;
import io.ably.lib.types.Callback;
import io.ably.lib.types.Message;
import io.ably.lib.types.MessageAction;
import io.ably.lib.types.MessageOperation;
import io.sentry.DataCategory;
import io.sentry.IScopes;
import io.sentry.transport.RateLimiter;
import io.sentry.util.HintUtils;
import io.sentry.ILogger;
import io.sentry.SentryLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;
import androidx.media3.common.Format;
import androidx.media3.common.util.Util;

/**
 * Shared callback holder: each implemented callback reads the four captured values as its own types.
 */
public final class CaptureTask implements ImageAnalysis.Analyzer, Http.Execute, TrackInfoFactoryFace, CallbackToFutureAdapter.Resolver, AsyncFunction {
    /**
     * Resolved once during class initialization; if the class is absent, the IllegalStateException
     * from directoryProcessor fails that initialization, so every use of CaptureTask fails, not
     * only processCachedFiles.
     */
    private static final Class<?> DIRECTORY_PROCESSOR = directoryProcessor();

    /**
     * The meaning depends on the callback: for analyze these are the busy flag, scanner, result
     * handler and toast state; for attachCompleter the session, surface list, device wrapper and
     * config.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * No checks: a value of the wrong type shows up only as a ClassCastException when a callback
     * casts it.
     */
    public CaptureTask(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Analyzes one frame. It drops the frame when no media image is available or when isProcessing
     * is already set. Otherwise the scanner reads the frame's codes and the result handler gets
     * them; a failure's message goes to toastTitle. The frame is closed either way.
     */
    @Override
    public void analyze(ImageProxy imageProxy) {
        AtomicBoolean isProcessing = (AtomicBoolean) this.first;
        BarcodeScanner detector = (BarcodeScanner) this.second;
        Function1 onResult = (Function1) this.third;
        MutableState toastTitle = (MutableState) this.fourth;
        Image mediaImage = imageProxy.getImage();
        // Frames that arrive while isProcessing is set are dropped, not queued.
        if (mediaImage == null || isProcessing.get()) {
            imageProxy.close();
            return;
        }
        // Reading: R8 had inlined ML Kit's input image, its logging and the scanner's task chain here under its
        // names; the scanner (a stand-in in this build) reads the frame itself and returns the codes.
        try {
            // The scanner's output goes to case 7 of MultiCaseLambda along with isProcessing and
            // onResult; only RuntimeException is caught, so other throwables pass through the
            // finally block.
            new MultiCaseLambda(7, isProcessing, onResult).invoke(detector.process(imageProxy));
        } catch (RuntimeException e) {
            // A closed scanner, or a frame under 32 pixels on a side, fails as the detection task did.
            toastTitle.setValue(e.getMessage());
        } finally {
            // An ImageProxy that is never closed keeps ImageAnalysis from delivering further
            // frames, so this runs on every path.
            imageProxy.close();
        }
    }

    /**
     * May first close every session the repository reports; then, under the session lock, it
     * either starts opening this session or returns a future already failed with
     * CancellationException when the opener is disabled.
     */
    @Override
    public ListenableFuture apply(Object obj) {
        // camera2's SynchronizedCaptureSessionImpl is package-private: its members are reached by name.
        SynchronizedCaptureSession session = (SynchronizedCaptureSession) this.first;
        CameraDevice cameraDevice = (CameraDevice) this.second;
        SessionConfigurationCompat sessionConfig = (SessionConfigurationCompat) this.third;
        List outputConfigs = (List) this.fourth;
        List result = (List) obj;
        if (((SessionResetPolicy) ActionBindingNamesKt.hiddenField(session, "mSessionResetPolicy")).needAbortCapture()) {
            Object repository = ActionBindingNamesKt.hiddenField(session, "mCaptureSessionRepository");
            for (SynchronizedCaptureSession other : (List<SynchronizedCaptureSession>) DispatchLambda4NamesKt.hiddenCall(repository.getClass(), repository, "getCaptureSessions")) {
                other.close();
            }
        }
        DispatchLambda4NamesKt.hiddenCall(session.getClass(), session, "debugLog", "start openCaptureSession");
        ListenableFuture failed;
        // The opener-disabled check and the registration below run under the same lock, so other
        // code holding it cannot interleave between them.
        synchronized (ActionBindingNamesKt.hiddenField(session, "mLock")) {
            if (!(Boolean) ActionBindingNamesKt.hiddenField(session, "mOpenerDisabled")) {
                Object sessionRegistry = ActionBindingNamesKt.hiddenField(session, "mCaptureSessionRepository");
                // Lock order here is the session lock, then the repository lock.
                synchronized (ActionBindingNamesKt.hiddenField(sessionRegistry, "mLock")) {
                    LinkedHashSet linkedHashSet = (LinkedHashSet) ActionBindingNamesKt.hiddenField(sessionRegistry, "mCreatingCaptureSessions");
                    linkedHashSet.add(session);
                }
                Handler handler = (Handler) ActionBindingNamesKt.hiddenField(session, "mCompatHandler");
                CameraDeviceCompat dispatcher = CameraDeviceCompat.toCameraDeviceCompat(cameraDevice, handler);
                // Ordered for attachCompleter: session, outputConfigs (read there as the
                // DeferrableSurface list), the device wrapper and the config;
                // CallbackToFutureAdapter calls attachCompleter while building the future.
                ListenableFuture opening = CallbackToFutureAdapter.getFuture(new CaptureTask(session, outputConfigs, dispatcher, sessionConfig));
                // Stored before the callback is added; with the direct executor, a future that has
                // already finished runs its callback inside addCallback.
                ActionBindingNamesKt.setHiddenField(session, "mOpenCaptureSessionFuture", opening);
                Futures.addCallback(opening, (FutureCallback) MultiStateLambdaNamesKt.hiddenNew("androidx.camera.camera2.internal.SynchronizedCaptureSessionBaseImpl$1", session), CameraXExecutors.directExecutor());
                return Futures.nonCancellationPropagating(opening);
            }
            // A disabled opener registers nothing, and the caller gets a failed future instead of
            // an exception.
            CancellationException cancellationException = new CancellationException("Opener is disabled");
            failed = Futures.immediateFailedFuture(cancellationException);
        }
        return failed;
    }

    /**
     * Finds the smallest pixel count among formats that nearly fill the viewport, then marks a
     * format within constraints if its known pixel count does not exceed it. Example with a
     * 1920x1080 viewport: 1280x720 fits as 1920x1080 but falls short of 98% (1881x1058); 1920x1080
     * qualifies with 2073600 pixels; 3840x2160 also fits as 1920x1080 but has more pixels. So the
     * limit is 2073600, and 3840x2160 is the one format not within it.
     */
    @Override
    public ImmutableList create(int rendererIndex, TrackGroup trackGroup, int[] formatSupport) {
        DefaultTrackSelector.Parameters trackParams = (DefaultTrackSelector.Parameters) this.first;
        String sourceInfoMsg = (String) this.second;
        int[] transitionFlags = (int[]) this.third;
        Point maxVideoSize = (Point) this.fourth;
        // transitionFlags is indexed by renderer, and its entry goes unchanged to every candidate;
        // formatSupport is indexed by track within the group.
        int trackTypeFlag = transitionFlags[rendererIndex];
        int maxVideoWidth = maxVideoSize != null ? maxVideoSize.x : trackParams.viewportWidth;
        int maxVideoHeight = maxVideoSize != null ? maxVideoSize.y : trackParams.viewportHeight;
        boolean orientationMayChange = trackParams.viewportOrientationMayChange;
        int maxVideoPixels = Integer.MAX_VALUE;
        // Integer.MAX_VALUE on either side means no viewport limit: the search is skipped and
        // every track is within constraints.
        if (maxVideoWidth != Integer.MAX_VALUE && maxVideoHeight != Integer.MAX_VALUE) {
            for (int i2 = 0; i2 < trackGroup.length; i2++) {
                Format format = trackGroup.getFormat(i2);
                int videoWidth = format.width;
                int videoHeight = format.height;
                if (videoWidth > 0 && videoHeight > 0) {
                    // Example of the swap below: a 1080x1920 portrait video with 1920x1080 bounds,
                    // when orientation may change, is fitted into 1080x1920.
                    int fitHeight;
                    int fitWidth;
                    // Swap the bounds when the video and the bounds differ in orientation.
                    if (orientationMayChange && videoWidth > videoHeight != maxVideoWidth > maxVideoHeight) {
                        fitHeight = maxVideoWidth;
                        fitWidth = maxVideoHeight;
                    } else {
                        fitWidth = maxVideoWidth;
                        fitHeight = maxVideoHeight;
                    }
                    Point maxVideoSize2;
                    // Cross-multiplying compares aspect ratios without dividing: a video at least
                    // as wide as the bounds fills the full width, otherwise the full height, and
                    // the other side is rounded up.
                    if (videoWidth * fitHeight >= videoHeight * fitWidth) {
                        maxVideoSize2 = new Point(fitWidth, Util.ceilDivide(videoHeight * fitWidth, videoWidth));
                    } else {
                        maxVideoSize2 = new Point(Util.ceilDivide(videoWidth * fitHeight, videoHeight), fitHeight);
                    }
                    // Both sides must reach 98% of the fitted size, truncated to int, for the
                    // format to count toward the limit.
                    float scale = 0.98f;
                    int videoPixels = videoWidth * videoHeight;
                    if (videoWidth >= ((int) (maxVideoSize2.x * scale))) {
                        if (videoHeight >= ((int) (maxVideoSize2.y * scale)) && videoPixels < maxVideoPixels) {
                            maxVideoPixels = videoPixels;
                        }
                    }
                }
            }
        }
        ImmutableList.Builder<Object> candidatesForStream = ImmutableList.builder();
        for (int i4 = 0; i4 < trackGroup.length; i4++) {
            Format format2 = trackGroup.getFormat(i4);
            int width = format2.width;
            int height = format2.height;
            // -1 marks an unknown dimension; once a limit exists, such formats are never within
            // constraints.
            int videoPixelCount = (width == -1 || height == -1) ? -1 : width * height;
            boolean isWithinConstraints = maxVideoPixels == Integer.MAX_VALUE || (videoPixelCount != -1 && videoPixelCount <= maxVideoPixels);
            // DefaultTrackSelector.VideoTrackInfo is private to the selector: its constructor is reached by name.
            candidatesForStream.add(MultiStateLambdaNamesKt.hiddenNew("androidx.media3.exoplayer.trackselection.DefaultTrackSelector$VideoTrackInfo", rendererIndex, trackGroup, i4, trackParams, formatSupport[i4], sourceInfoMsg, trackTypeFlag, isWithinConstraints));
        }
        // There is one candidate per track, in group order, so formatSupport needs at least
        // trackGroup.length entries.
        return candidatesForStream.build();
    }

    /**
     * Releases the surfaces from an earlier call, takes a use count on each new surface, registers
     * the completer and starts creating the session. If a surface is already closed, the counts
     * taken so far are undone, the exception propagates and the session holds no surfaces.
     */
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) throws DeferrableSurface.SurfaceClosedException, CameraAccessExceptionCompat {
        Object session = this.first;
        List surfaces = (List) this.second;
        CameraDeviceCompat dispatcher = (CameraDeviceCompat) this.third;
        SessionConfigurationCompat sessionConfig = (SessionConfigurationCompat) this.fourth;
        Object lock = ActionBindingNamesKt.hiddenField(session, "mLock");
        synchronized (lock) {
            synchronized (lock) {
                synchronized (lock) {
                    List previousSurfaces = (List) ActionBindingNamesKt.hiddenField(session, "mHeldDeferrableSurfaces");
                    if (previousSurfaces != null) {
                        int index = 0;
                        while (index < previousSurfaces.size()) {
                            DeferrableSurface surface = (DeferrableSurface) previousSurfaces.get(index);
                            surface.decrementUseCount();
                            index++;
                        }
                        // Cleared right after the decrements, so the old surfaces cannot be
                        // released twice if the increments below fail.
                        ActionBindingNamesKt.setHiddenField(session, "mHeldDeferrableSurfaces", null);
                    }
                }
                if (!surfaces.isEmpty()) {
                    int i2 = 0;
                    // Example: with three surfaces where the second is closed, the first is
                    // incremented, the second throws while i2 is still 1, and the undo loop
                    // decrements only the first.
                    try {
                        do {
                            ((DeferrableSurface) surfaces.get(i2)).incrementUseCount();
                            i2++;
                        } while (i2 < surfaces.size());
                    } catch (DeferrableSurface.SurfaceClosedException e2) {
                        // Undo the surfaces already handled before rethrowing.
                        for (int i4 = i2 - 1; i4 >= 0; i4--) {
                            ((DeferrableSurface) surfaces.get(i4)).decrementUseCount();
                        }
                        throw e2;
                    }
                }
                // Stored only after every increment succeeds, so the held list matches the counts
                // taken; an empty list is stored as well.
                ActionBindingNamesKt.setHiddenField(session, "mHeldDeferrableSurfaces", surfaces);
            }
            // A session takes one completer, and a second call fails here with
            // IllegalStateException.
            Preconditions.checkState(ActionBindingNamesKt.hiddenField(session, "mOpenCaptureSessionCompleter") == null, "The openCaptureSessionCompleter can only set once!");
            ActionBindingNamesKt.setHiddenField(session, "mOpenCaptureSessionCompleter", completer);
            // Reading: the compat's own createCaptureSession hands the config to its implementation, as the inlined call did.
            dispatcher.createCaptureSession(sessionConfig);
            return "openCaptureSession[session=" + session + "]";
        }
    }

    /**
     * Hands each new file in one cache directory to the processor, stopping when rate limiting is
     * active; start and end are logged through the captured logger, and the steps in between
     * through the processor's logger.
     */
    public void processCachedFiles() {
        ILogger iLogger = (ILogger) this.first;
        String directoryPath = (String) this.second;
        // Sentry's DirectoryProcessor is package-private, its fields private: they are read by name.
        Object processor = this.third;
        File file = (File) this.fourth;
        iLogger.log(SentryLevel.DEBUG, "Started processing cached files from %s", directoryPath);
        // Paths already in this queue are skipped, and the same queue goes into each file's hint.
        Queue<String> processedSentryItems = (Queue<String>) ActionBindingNamesKt.hiddenField(processor, "processedEnvelopes");
        ILogger iLoggerD = (ILogger) ActionBindingNamesKt.hiddenField(processor, "logger");
        try {
            iLoggerD.log(SentryLevel.DEBUG, "Processing dir. %s", file.getAbsolutePath());
            File[] allCachedFiles = file.listFiles((dir, name) -> (Boolean) DispatchLambda4NamesKt.hiddenCall(DIRECTORY_PROCESSOR, processor, "lambda$processDirectory$0", dir, name));
            if (allCachedFiles == null) {
                iLoggerD.log(SentryLevel.ERROR, "Cache dir %s is null or is not a directory.", file.getAbsolutePath());
            } else {
                iLoggerD.log(SentryLevel.DEBUG, "Processing %d items from cache dir %s", allCachedFiles.length, file.getAbsolutePath());
                for (File item : allCachedFiles) {
                    if (!item.isFile()) {
                        iLoggerD.log(SentryLevel.DEBUG, "File %s is not a File.", item.getAbsolutePath());
                    } else {
                        String path = item.getAbsolutePath();
                        if (processedSentryItems.contains(path)) {
                            iLoggerD.log(SentryLevel.DEBUG, "File '%s' has already been processed so it will not be processed again.", path);
                        } else {
                            // The limiter is read again for each file, so limiting that begins
                            // partway through stops the rest of the walk.
                            RateLimiter currentRateLimiter = ((IScopes) ActionBindingNamesKt.hiddenField(processor, "scopes")).getRateLimiter();
                            // A null limiter means no limiting; only limiting active for
                            // DataCategory.All stops the walk.
                            if (currentRateLimiter == null || !currentRateLimiter.isActiveForCategory(DataCategory.All)) {
                                iLoggerD.log(SentryLevel.DEBUG, "Processing file: %s", path);
                                Object hint = MultiStateLambdaNamesKt.hiddenNew("io.sentry.DirectoryProcessor$SendCachedEnvelopeHint", ActionBindingNamesKt.hiddenField(processor, "flushTimeoutMillis"), iLoggerD, path, processedSentryItems);
                                DispatchLambda4NamesKt.hiddenCall(DIRECTORY_PROCESSOR, processor, "processFile", item, HintUtils.createWithTypeCheckHint(hint));
                                // Pauses 100 ms after each processed file, so 50 new files take at
                                // least 5 seconds.
                                Thread.sleep(100L);
                            } else {
                                iLoggerD.log(SentryLevel.INFO, "DirectoryProcessor, rate limiting active.");
                                // break ends the whole walk, and the remaining files are not
                                // looked at.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e2) {
            // Any throwable, including an interruption during the pause, ends the walk and is only
            // logged, so the closing log line still runs.
            iLoggerD.log(SentryLevel.ERROR, e2, "Failed processing '%s'", file.getAbsolutePath());
        }
        iLogger.log(SentryLevel.DEBUG, "Finished processing cached files from %s", directoryPath);
    }

    /**
     * Does no work itself: the captured message, action and operation, then the scheduler and
     * callback, go in that order to the mixin's request lambda.
     */
    @Override
    public void execute(HttpScheduler scheduler, Callback callback) throws AblyException {
        MessageEditsMixin messageEditsMixin = (MessageEditsMixin) this.first;
        Message message = (Message) this.second;
        MessageAction action = (MessageAction) this.third;
        MessageOperation operation = (MessageOperation) this.fourth;
        // MessageEditsMixin.c is the mixin's private request lambda (Ably 1.6.1, the same five values).
        DispatchLambda4NamesKt.hiddenCall(MessageEditsMixin.class, messageEditsMixin, "lambda$updateMessageImpl$3", message, action, operation, scheduler, callback);
    }

    private static Class<?> directoryProcessor() {
        try {
            return Class.forName("io.sentry.DirectoryProcessor");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
