package app.media2;

/**
 * Every branch makes the same call with the same channel, so the variant has no effect on what
 * runs.
 */
public final class DelegatingAction2 implements vi.a_2 {
   public final vi.c_2 loadAll;
   public final Channel contentType;
   public final int variant;

   public DelegatingAction2(vi.c_2 loadAll, Channel contentType, int variant) {
      this.variant = variant;
      this.loadAll = loadAll;
      this.contentType = contentType;
   }

   @Override
   public Object invoke() {
      // Any variant value, including those outside 0 to 4, ends up calling loadAll once.
      switch (this.variant) {
         case 0:
            this.loadAll.invoke(this.contentType);
            return hi.a0_2.a;
         case 1:
            this.loadAll.invoke(this.contentType);
            return hi.a0_2.a;
         case 2:
            this.loadAll.invoke(this.contentType);
            return hi.a0_2.a;
         case 3:
            this.loadAll.invoke(this.contentType);
            return hi.a0_2.a;
         case 4:
            this.loadAll.invoke(this.contentType);
            return hi.a0_2.a;
         default:
            this.loadAll.invoke(this.contentType);
            return hi.a0_2.a;
      }
   }
}
