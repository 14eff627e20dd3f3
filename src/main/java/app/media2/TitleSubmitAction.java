package app.media2;

import java.util.List;

/**
 * Sends title and body to onSubmit, each passed through dj.p_2.l0 and toString. The body becomes
 * null when hasBody is false.
 */
public final class TitleSubmitAction implements vi.a_2 {
    public final int kind;
    public final vi.e_2 onSubmit;
    public final r2.b1_2 titleState;
    public final r2.b1_2 bodyState;
    public final boolean hasBody;

    public TitleSubmitAction(vi.e_2 onEvent, r2.b1_2 u, r2.b1_2 u2, boolean z, int i) {
        this.kind = i;
        this.onSubmit = onEvent;
        this.titleState = u;
        this.bodyState = u2;
        this.hasBody = z;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        vi.e_2 onEvent = this.onSubmit;
        r2.r2_2 u = this.titleState;
        r2.r2_2 u2 = this.bodyState;
        boolean z = this.hasBody;
        hi.a0_2 unit = hi.a0_2.a;
        if (i != 0) {
            List navItems = BrowseScreen.navItems;
            String title = dj.p_2.l0((String) u.getValue()).toString();
            String body = dj.p_2.l0((String) u2.getValue()).toString();
            onEvent.invoke(title, z ? body : null);
        } else {
            String title = dj.p_2.l0((String) u.getValue()).toString();
            String body = dj.p_2.l0((String) u2.getValue()).toString();
            // Both kinds submit the same values. The body state is read and converted even when it
            // is then replaced by null.
            onEvent.invoke(title, z ? body : null);
        }
        return unit;
    }
}
