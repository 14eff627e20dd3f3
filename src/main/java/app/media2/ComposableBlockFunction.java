package app.media2;

import java.util.List;

public final class ComposableBlockFunction implements vi.e_2 {
    public final Object first;
    public final long duration;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    public final int variant;

    /**
     * Variant 0 layout: the slots hold the channel, component, programme list, current programme
     * and two actions. changedFlags is not stored; invoke always passes r2.b_2.I(1).
     */
    public ComposableBlockFunction(RayChannel hub, Object component, List programmes, long duration, ChannelProgramme currentProgramme, vi.a_2 onFavorites, vi.a_2 onRecents, int changedFlags) {
        this.variant = 0;
        this.first = hub;
        this.duration = duration;
        this.second = component;
        this.third = programmes;
        this.fourth = currentProgramme;
        this.fifth = onFavorites;
        this.sixth = onRecents;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The casts in each branch rely on the slot layout of the constructor that set variant.
        // Filling a slot with a value of a different type throws ClassCastException here, not at
        // construction.
        switch (this.variant) {
            case 0: {
                RayChannel context = (RayChannel) this.first;
                List programmes = (List) this.third;
                ChannelProgramme currentProgramme = (ChannelProgramme) this.fourth;
                vi.a_2 functionFavorites = (vi.a_2) this.fifth;
                vi.a_2 functionRecents = (vi.a_2) this.sixth;
                r2.n_2 composer = (r2.n_2) composerArg;
                ((Integer) changedArg).getClass();
                int changedFlags = r2.b_2.I(1);
                BrowseScreen.ProgrammeDetailsSheet(context, this.second, programmes, this.duration, currentProgramme, functionFavorites, functionRecents, composer, changedFlags);
                break;
            }
            default: {
                d3.s_2 modifier = (d3.s_2) this.first;
                vi.c_2 properties = (vi.c_2) this.second;
                o2.m1_2 timeSource = (o2.m1_2) this.third;
                p2.u_2 currentTime = (p2.u_2) this.fourth;
                aj.j durationRange = (aj.j) this.fifth;
                o2.l1_2 settings = (o2.l1_2) this.sixth;
                r2.n_2 composer2 = (r2.n_2) composerArg;
                ((Integer) changedArg).getClass();
                int changedFlags2 = r2.b_2.I(7);
                o2.k2.n(modifier, this.duration, properties, timeSource, currentTime, durationRange, settings, composer2, changedFlags2);
                break;
            }
        }
        return hi.a0_2.a;
    }

    /**
     * Variant 1 layout: the slots hold the modifier, properties, time source, current time,
     * duration range and settings. changedFlags is dropped; invoke always passes r2.b_2.I(7).
     */
    public ComposableBlockFunction(d3.s_2 modifier, long duration, vi.c_2 properties, o2.m1_2 timeSource, p2.u_2 currentTime, aj.j durationRange, o2.l1_2 settings, int changedFlags) {
        this.variant = 1;
        this.first = modifier;
        this.duration = duration;
        this.second = properties;
        this.third = timeSource;
        this.fourth = currentTime;
        this.fifth = durationRange;
        this.sixth = settings;
    }
}
