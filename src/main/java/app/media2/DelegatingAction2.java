/*
 * A Function0 that, when invoked, passes the stored RayChannel to the stored Function1 and returns
 * Unit, discarding that function's result.
 */
package app.media2;

public final class DelegatingAction2 implements kotlin.jvm.functions.Function0 {
   public final kotlin.jvm.functions.Function1 loadAll;
   public final RayChannel contentType;
   public final int variant;

   public DelegatingAction2(kotlin.jvm.functions.Function1 loadAll, RayChannel contentType, int variant) {
      this.variant = variant;
      this.loadAll = loadAll;
      this.contentType = contentType;
   }

   @Override
   public Object invoke() {
      // All six branches make the same call, so the variant number, including any value outside 0
      // to 4, never changes the outcome.
      switch (this.variant) {
         case 0:
            this.loadAll.invoke(this.contentType);
            return kotlin.Unit.INSTANCE;
         case 1:
            this.loadAll.invoke(this.contentType);
            return kotlin.Unit.INSTANCE;
         case 2:
            this.loadAll.invoke(this.contentType);
            return kotlin.Unit.INSTANCE;
         case 3:
            this.loadAll.invoke(this.contentType);
            return kotlin.Unit.INSTANCE;
         case 4:
            this.loadAll.invoke(this.contentType);
            return kotlin.Unit.INSTANCE;
         default:
            this.loadAll.invoke(this.contentType);
            return kotlin.Unit.INSTANCE;
      }
   }
}
