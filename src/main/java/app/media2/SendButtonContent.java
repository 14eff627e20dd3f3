package app.media2;

import java.util.ArrayList;

/**
 * Content with three modes. Modes 0 and 1 render the same channel element; other modes draw either
 * firstState's busy branch or the send icon.
 */
public final class SendButtonContent implements vi.e_2 {
   public final r2.b1_2 firstState;

   public final r2.b1_2 inputState;

   public final int mode;

   public SendButtonContent(int mode, r2.b1_2 firstState, r2.b1_2 inputState) {
      this.mode = mode;
      this.firstState = firstState;
      this.inputState = inputState;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      hi.a0_2 unit = hi.a0_2.a;
      r2.b1_2 input = this.inputState;
      switch (this.mode) {
         case 0: {
            r2.n_2 composer = (r2.n_2) composerArg;
            // When the low two bits of changed equal 2 and E() on the composer returns true, V()
            // is called and nothing is drawn.
            if ((((Number) changedArg).intValue() & 3) == 2) {
               r2.r_2 composerImpl = (r2.r_2) composer;
               if (composerImpl.E()) {
                  composerImpl.V();
                  return unit;
               }
            }
            r2.s2_2 contentLocal = ChipComponents.ContentLocal;
            r2.r_2 composerImpl = (r2.r_2) composer;
            boolean niceToHave = (Boolean) composerImpl.j(contentLocal);
            // Enabled whenever inputState is not true.
            boolean isSendEnabled = !SyncUtils.isTrue(input);
            ChannelRenderer.render(this.firstState, true, niceToHave, isSendEnabled, null, composerImpl, 48, 16);
            return unit;
         }
         case 1: {
            r2.n_2 composer = (r2.n_2) composerArg;
            if ((((Number) changedArg).intValue() & 3) == 2) {
               r2.r_2 composerImpl = (r2.r_2) composer;
               if (composerImpl.E()) {
                  composerImpl.V();
                  return unit;
               }
            }
            r2.s2_2 contentLocal = ChipComponents.ContentLocal;
            r2.r_2 composerImpl = (r2.r_2) composer;
            boolean niceToHave = (Boolean) composerImpl.j(contentLocal);
            boolean isSendEnabled = !SyncUtils.isTrue(input);
            ChannelRenderer.render(this.firstState, true, niceToHave, isSendEnabled, null, composerImpl, 48, 16);
            return unit;
         }
         default: {
            r2.n_2 composer = (r2.n_2) composerArg;
            if ((((Number) changedArg).intValue() & 3) == 2) {
               r2.r_2 composerImpl = (r2.r_2) composer;
               if (composerImpl.E()) {
                  composerImpl.V();
                  return unit;
               }
            }
            // When firstState is true, this branch is drawn instead of the icon. Each branch opens
            // its own group with a distinct key and closes it with p(false).
            if ((Boolean) this.firstState.getValue()) {
               r2.r_2 composerImpl = (r2.r_2) composer;
               composerImpl.b0(1108372258);
               long progressColor = k3.l0_2.d(4279271154L);
               o2.w5_2.a(androidx.compose.foundation.layout.d_2.q(d3.p_2.U, 22), progressColor, 2, 0L, 0, 0.0F, composerImpl, 390,
                       56);
               composerImpl.p(false);
            } else {
               r2.r_2 composerImpl = (r2.r_2) composer;
               composerImpl.b0(1108636471);
               q3.e_2 sendIcon = kd.jg_2.a;
               // The icon is built only when the static cache is empty, then stored so later
               // compositions reuse it.
               if (sendIcon == null) {
                  // The path coordinates lie in a 24 by 24 viewport, matching the 24-unit size and
                  // viewport given here.
                  q3.d_2 builder = new q3.d_2("AutoMirrored.Filled.Send", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, true,
                          96);
                  int defaultFillType = q3.g0_2.a;
                  k3.r0_2 fill = new k3.r0_2(k3.r_2.b);
                  ArrayList pathNodes = new ArrayList<>(32);
                  pathNodes.add(new q3.m_2(2.01F, 21.0F));
                  pathNodes.add(new q3.l_2(23.0F, 12.0F));
                  pathNodes.add(new q3.l_2(2.01F, 3.0F));
                  pathNodes.add(new q3.l_2(2.0F, 10.0F));
                  pathNodes.add(new q3.t_2(15.0F, 2.0F));
                  pathNodes.add(new q3.t_2(-15.0F, 2.0F));
                  pathNodes.add(q3.i_2.c);
                  q3.d_2.a(builder, pathNodes, 0, fill);
                  sendIcon = builder.b();
                  kd.jg_2.a = sendIcon;
               }
               // The tint depends on dj.p_2.I of the input text. The false case reuses the
               // busy-branch color; the true case picks between two colors by darkTheme.
               o2.u3_2.b(sendIcon, StringResources.get("Send", composerImpl), null,
                       !dj.p_2.I((String) input.getValue()) ? k3.l0_2.d(4279271154L)
                       : k3.l0_2.d(SyncUtils.darkTheme ? 4286283913L : 4287270550L), composerImpl, 0, 4);
               composerImpl.p(false);
            }
            return unit;
         }
      }
   }
}
