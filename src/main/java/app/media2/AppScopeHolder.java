package app.media2;

import java.util.concurrent.atomic.AtomicBoolean;

// App scope management
public abstract class AppScopeHolder {
    public static final AtomicBoolean started = new AtomicBoolean(false);
    public static final lj.c_2 scope;

    static {
        gj.u1_2 parentJob = gj.b0_2.a();
        nj.e_2 defaultDispatcher = gj.k0_2.a;
        // Built once when the class loads, with its own new parent job.
        scope = gj.f1_2.b(ld.o9_2.c(parentJob, nj.d_2.W));
    }
}
