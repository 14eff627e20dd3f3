package app.dispatch;

/** Builds the "Name(a=1, b=2)" text of a value class's toString in two steps. */
public final class StringFormat {
    private StringFormat() {
    }

    /** Starts with the first name, the first value and the second name: "prefix" + value + "next". */
    public static StringBuilder startBuilder(String prefix, String next, long value) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(value);
        sb.append(next);
        return sb;
    }

    /** Appends the last value and the closing text and returns the whole. */
    public static String finishBuilder(long value, String suffix, StringBuilder sb) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}
