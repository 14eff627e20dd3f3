package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Each holder is built once at class initialization and shared. Each is built with its own fixed
 * int.
 */
public abstract class ComposableConstants {
   public static final ComposableLambdaImpl first;
   public static final ComposableLambdaImpl second;
   public static final ComposableLambdaImpl third;

   static {
      ComposableLambdaImpl lambda = new ComposableLambdaImpl(ComposeLambdas.firstContent, false, 1580829582);
      first = lambda;
      lambda = new ComposableLambdaImpl(ComposeLambdas.secondContent, false, -1393806971);
      second = lambda;
      lambda = new ComposableLambdaImpl(ComposeLambdas.thirdContent, false, -1702417942);
      third = lambda;
   }
}
