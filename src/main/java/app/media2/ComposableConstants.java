package app.media2;

/**
 * Each holder is built once at class initialization and shared. Each is built with its own fixed
 * int.
 */
public abstract class ComposableConstants {
   public static final z2.c_2 first;
   public static final z2.c_2 second;
   public static final z2.c_2 third;

   static {
      z2.c_2 lambda = new z2.c_2(ComposeLambdas.firstContent, false, 1580829582);
      first = lambda;
      lambda = new z2.c_2(ComposeLambdas.secondContent, false, -1393806971);
      second = lambda;
      lambda = new z2.c_2(ComposeLambdas.thirdContent, false, -1702417942);
      third = lambda;
   }
}
