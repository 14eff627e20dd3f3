package app.media2;

public final class SwitchingCoroutine extends ni.j implements vi.e_2 {
   public final int variant;
   public final ChannelControlStore store;

   /**
    * Any variant other than 0 behaves as 1 once recreated, and both do the same work.
    */
   public SwitchingCoroutine(ChannelControlStore store, li.d_2 completion, int variant) {
      super(2, completion);
      this.variant = variant;
      this.store = store;
   }

   @Override
   public final li.d_2 create(Object value, li.d_2 completion) {
      switch (variant) {
         case 0:
            return new SwitchingCoroutine(this.store, completion, 0);
         default:
            return new SwitchingCoroutine(this.store, completion, 1);
      }
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      gj.y_2 scope = (gj.y_2) p1;
      li.d_2 completion = (li.d_2) p2;
      switch (variant) {
         case 0:
         default:
            return ((SwitchingCoroutine) this.create(scope, completion)).invokeSuspend(hi.a0_2.a);
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      mi.a_2 suspended = mi.a_2.COROUTINE_SUSPENDED;
      switch (variant) {
         case 0:
         default:
            kd.xc_2.c(result);
            // Every variant reloads the store's state and returns that call's result.
            return this.store.reloadState();
      }
   }
}
