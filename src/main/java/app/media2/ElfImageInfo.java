package app.media2;

import io.sentry.protocol.DebugImage;

/**
 * Several unrelated roles share the four fields, and each constructor fills them with different
 * meanings. Read a field only through the methods of the role its constructor set up.
 */
public final class ElfImageInfo implements g1.z1_2, j2.j, q8.g_2 {
    public Object source;
    public Object payload;
    public long start;
    public long end;

    public ElfImageInfo(String codeFile, byte[] buildId, long start, long end) {
        this.source = codeFile;
        this.payload = buildId;
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean c(long j, j2.w adjustment, int i) {
        // If no coordinates are available, nothing is updated and false is returned.
        a4.y_2 coordinates = (a4.y_2) ((i2.g_2) this.source).invoke();
        if (coordinates != null) {
            j2.z0_2 registrar = (j2.z0_2) this.payload;
            long selectableId = this.end;
            // The update callback runs and start records j only when coordinates.h() holds. The
            // result then depends on the registrar check for selectableId.
            if (coordinates.h()) {
                j2.r0_2 onUpdate = registrar.f;
                if (onUpdate != null) {
                    onUpdate.invoke(Boolean.FALSE, coordinates, new j3.b_2(j), adjustment);
                }
                this.start = j;
                return j2.a1_2.a(registrar, selectableId);
            }
        }
        return false;
    }

    @Override
    public v7.b0_2 g() {
        // start must have been set away from -1 before a reader is created.
        kd.y1_2.p(this.start != -1);
        return new v7.r_2((v7.s_2) this.source, this.start, 0);
    }

    public DebugImage toDebugImage() {
        long address = this.start;
        String str = (String) this.payload;
        // An empty build id gives no image, so callers must handle null.
        if (str.isEmpty()) {
            return null;
        }
        io.sentry.protocol.DebugImage debugImage = new io.sentry.protocol.DebugImage();
        debugImage.setCodeId(str);
        debugImage.setCodeFile((String) this.source);
        // The debug id falls back to the raw code id when kd.pe_2.a yields null.
        String debugId = kd.pe_2.a(str);
        if (debugId != null) {
            str = debugId;
        }
        debugImage.setDebugId(str);
        // With start 0x1000 and end 0x3000, the address is "0x1000" and the size is 0x2000.
        debugImage.setImageAddr(String.format("0x%x", Long.valueOf(address)));
        debugImage.setImageSize(this.end - address);
        debugImage.setType("elf");
        return debugImage;
    }

    @Override
    public long b(g1.o_2 from, g1.o_2 to, g1.o_2 velocity) {
        return Long.MAX_VALUE;
    }

    @Override
    public boolean a() {
        return true;
    }

    // Velocity at the start of the current repetition: once the first pass is over,
    // the delegate's velocity at its end is used instead of the given one.
    public g1.o_2 repetitionStartVelocity(long j, g1.o_2 initial, g1.o_2 velocity, g1.o_2 target) {
        long initialOffset = this.end;
        long duration = this.start;
        if (j + initialOffset > duration) {
            return ((g1.b2_2) this.source).i(duration - initialOffset, initial, target, velocity);
        }
        return velocity;
    }

    @Override
    public g1.o_2 i(long j, g1.o_2 initial, g1.o_2 target, g1.o_2 velocity) {
        return ((g1.b2_2) this.source).i(repetitionPlayTime(j), initial, target, repetitionStartVelocity(j, initial, velocity, target));
    }

    @Override
    public g1.o_2 t(long j, g1.o_2 initial, g1.o_2 target, g1.o_2 velocity) {
        return ((g1.b2_2) this.source).t(repetitionPlayTime(j), initial, target, repetitionStartVelocity(j, initial, velocity, target));
    }

    @Override
    public void f() {
        j2.a0_2 onFinished = ((j2.z0_2) this.payload).h;
        if (onFinished != null) {
            onFinished.invoke();
        }
    }

    /**
     * end is derived from start, so start 100 with i 20 gives end 120.
     */
    public ElfImageInfo(int i, long j) {
        kd.y1_2.p(((r7.a_2) this.source) == null);
        this.start = j;
        this.end = j + i;
    }

    // Maps the overall play time into the current repetition, mirroring odd passes unless restarting.
    public long repetitionPlayTime(long j) {
        // end holds the offset added to j, and start holds the repetition length, which must be
        // nonzero here.
        long initialOffset = this.end;
        if (j + initialOffset <= 0) {
            return 0L;
        }
        long playTime = j + initialOffset;
        long duration = this.start;
        long repeats = playTime / duration;
        // For a length of 1000 and a play time of 1200, an odd pass is mirrored to 800. Restart
        // gives 200 instead.
        return ((((g1.q0_2) this.payload) != g1.q0_2.Restart) && repeats % 2 != 0) ? ((repeats + 1) * duration) - playTime : playTime - (repeats * duration);
    }

    @Override
    public long e(v7.o_2 input) {
        // The first call with end 5 returns -7. end is then cleared to -1, so later calls return
        // -1.
        long j = this.end;
        if (j < 0) {
            return -1L;
        }
        this.end = -1L;
        return -(2 + j);
    }

    @Override
    public boolean l(long j, j2.w adjustment) {
        a4.y_2 coordinates = (a4.y_2) ((i2.g_2) this.source).invoke();
        // Null coordinates end the gesture as handled, and nothing is recorded.
        if (coordinates == null) {
            return true;
        }
        j2.z0_2 registrar = (j2.z0_2) this.payload;
        long selectableId = this.end;
        if (!coordinates.h() || !j2.a1_2.a(registrar, selectableId)) {
            return false;
        }
        // start advances to j only when the registrar accepted the update.
        if (!registrar.b(coordinates, j, this.start, adjustment, false)) {
            return true;
        }
        this.start = j;
        return true;
    }

    @Override
    public void j(long j) {
        long[] points = (long[]) ((ta.c_2) this.payload).U;
        this.end = points[x6.d0_2.f(points, j, true)];
    }

    public ElfImageInfo() {
    }
}
