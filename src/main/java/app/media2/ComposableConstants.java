/*
 * Builds three ComposableLambdaImpl singletons once, during class initialization, and each one
 * wraps one ComposeLambdas body. The int passed first is the key Compose uses to identify each
 * lambda, and false marks it untracked.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableConstants {
   public static final ComposableLambdaImpl first;
   public static final ComposableLambdaImpl second;
   public static final ComposableLambdaImpl third;

   static {
      ComposableLambdaImpl lambda = new ComposableLambdaImpl(1580829582, false, ComposeLambdas.RetryButton);
      first = lambda;
      lambda = new ComposableLambdaImpl(-1393806971, false, ComposeLambdas.PlayVideoButton);
      second = lambda;
      lambda = new ComposableLambdaImpl(-1702417942, false, ComposeLambdas.CancelDialogButton);
      third = lambda;
   }
}
