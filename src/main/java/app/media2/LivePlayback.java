package app.media2;

import kotlin.Function;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.TimeoutKt;

/** Starts one live stream; LiveContinuation is its frame across the wait for the stream. */
public final class LivePlayback {
   private LivePlayback() {
   }

   // Reading: the frame keeps config, three functions, a value and a Function3 past one wait and not the first value or the
   // long, so: the stream is opened by `open` (suspend () -> Any?) within timeoutMs; then the config is read and the opened
   // stream goes to onStarted, a timeout to onTimeout, a failure to onError (each taking the value if it takes one), and
   // callback gets (stream, config, previous value).
   public static Object runLiveStream(Object open, Object config, Object onStarted, Object onTimeout, Object onError,
         Object lastValue, Object callback, long timeoutMs, Continuation completion) {
      LiveContinuation frame;
      if (completion instanceof LiveContinuation && (((LiveContinuation) completion).label & Integer.MIN_VALUE) != 0) {
         frame = (LiveContinuation) completion;
         frame.label -= Integer.MIN_VALUE;
      } else {
         frame = new LiveContinuation(completion);
      }
      Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
      Object opened;
      switch (frame.label) {
         case 0:
            frame.config = (Function0) config;
            frame.firstValue = (Function) onStarted;
            frame.secondValue = (Function) onTimeout;
            frame.thirdValue = (Function) onError;
            frame.lastValue = lastValue;
            frame.callback = (Function3) callback;
            frame.label = 1;
            final Function1 source = (Function1) open;
            try {
               opened = TimeoutKt.withTimeoutOrNull(timeoutMs,
                     (Function2<CoroutineScope, Continuation<? super Object>, Object>) (scope, c) -> source.invoke(c), frame);
            } catch (Throwable error) {
               return failed(frame, error);
            }
            if (opened == suspended) {
               return suspended;
            }
            break;
         case 1:
            opened = frame.result;
            try {
               ResultKt.throwOnFailure(opened);
            } catch (Throwable error) {
               return failed(frame, error);
            }
            break;
         default:
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
      }
      if (opened == null) {
         call(frame.secondValue, null);
         return Unit.INSTANCE;
      }
      Object current = frame.config == null ? null : frame.config.invoke();
      call(frame.firstValue, opened);
      if (frame.callback != null) {
         frame.callback.invoke(opened, current, frame.lastValue);
      }
      return Unit.INSTANCE;
   }

   private static Object failed(LiveContinuation frame, Throwable error) {
      if (error instanceof java.util.concurrent.CancellationException || frame.thirdValue == null) {
         sneakyThrow(error);
      }
      call(frame.thirdValue, error);
      return Unit.INSTANCE;
   }

   private static Object call(Function function, Object value) {
      if (function instanceof Function1) {
         return ((Function1) function).invoke(value);
      }
      if (function instanceof Function0) {
         return ((Function0) function).invoke();
      }
      return null;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> void sneakyThrow(Throwable error) throws T {
      throw (T) error;
   }
}
