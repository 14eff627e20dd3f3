/*
 * Click action that reports the opposite of a captured checked value. invoke negates checked,
 * passes the boxed result to onToggle and returns Unit. Every variant branch computes the same
 * negation, so the value sent depends only on checked.
 */
package app.media2;

public final class NegatedToggleAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final kotlin.jvm.functions.Function1 onToggle;
    /**
     * Captured once and never updated here. Repeated calls on one instance send the same value
     * each time; for example, checked=true sends false on every click until a new instance is
     * built.
     */
    public final boolean checked;

    public NegatedToggleAction(int variant, kotlin.jvm.functions.Function1 onToggle, boolean checked) {
        this.variant = variant;
        this.onToggle = onToggle;
        this.checked = checked;
    }

    @Override
    public final Object invoke() {
        Boolean bool;
        switch (this.variant) {
            case 0:
                bool = !this.checked;
                break;
           case 1:
                bool = !this.checked;
                break;
          case 2:
                bool = !this.checked;
                break;
          case 3:
                bool = !this.checked;
                break;
          case 4:
                bool = !this.checked;
                break;
          case 5:
                bool = !this.checked;
                break;
          case 6:
                bool = !this.checked;
                break;
         default:
                bool = !this.checked;
                break;
        }

        // The boolean is autoboxed because Function1 takes an Object argument.
        this.onToggle.invoke(bool);

        return kotlin.Unit.INSTANCE;
    }
}
