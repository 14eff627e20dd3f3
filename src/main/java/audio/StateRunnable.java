package audio;

import kd.ta_2;

/**
 * kind decides how target is cast. A target of the wrong type for its kind fails with
 * ClassCastException at run time.
 */
public final class StateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean value;

    public StateRunnable(Object target, boolean value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                b7.b0_2 component = (b7.b0_2) ((ta.e_2) this.target).W;
                boolean enabled = this.value;
                String str = x6.d0_2.a;
                b7.h0_2 player = component.U;
                // Event 23 is sent only when the flag actually changes.
                if (player.h0 != enabled) {
                    player.h0 = enabled;
                    player.m.f(23, new b7.w(enabled, 1));
                    break;
                }
                break;
            case 1:
                r.s_2 controller = (r.s_2) this.target;
                controller.w0 = this.value;
                // w0 is always stored; I(false) runs only when it is now true and B0 is 4.
                if (controller.w0 && controller.B0 == 4) {
                    controller.I(false);
                    break;
                }
                break;
            case 2:
                h2.k_2 handle = (h2.k_2) this.target;
                boolean silenced = this.value;
                p0.b0_2 recorder = (p0.b0_2) handle.V;
                // Repeating the current state only logs; I() runs on a real change only.
                if (recorder.U != silenced) {
                    recorder.U = silenced;
                    recorder.I();
                    break;
                } else {
                    androidx.camera.core.Logger.w("Recorder", "Audio source silenced transitions to the same state " + silenced);
                    break;
                }
            case 3:
                p0.u_2 source = (p0.u_2) this.target;
                boolean flag = this.value;
                s0.c_2 encoder = source.U;
                encoder.q = flag;
                // q is always stored; a() runs only while g is 2.
                if (encoder.g == 2) {
                    encoder.a();
                    break;
                }
                break;
            default:
                qh.c_2 control = (qh.c_2) this.target;
                boolean active = this.value;
                // Does nothing when the state is unchanged.
                if (control.a != active) {
                    control.a = active;
                    // On deactivation any pending completer fails once and is cleared, so it
                    // cannot be completed again.
                    if (!active) {
                        a0.v0_2 exception = new a0.v0_2("The camera control has became inactive.");
                        e5.h_2 completer = (e5.h_2) control.g;
                        if (completer != null) {
                            completer.c(exception);
                            control.g = null;
                            break;
                        }
                    } else if (control.b) {
                        r.i_2 cameraControl = (r.i_2) control.c;
                        cameraControl.getClass();
                        e0.j.f(ta_2.b(new io.intercom.android.sdk.activities.a_2(24, cameraControl))).a(new p0.q_2(22, control), (d0.i_2) control.d);
                        control.b = false;
                        break;
                    }
                }
                break;
        }
    }
}
