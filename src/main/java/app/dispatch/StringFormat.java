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

    /** The same as {@link #startBuilder}. */
    public static StringBuilder start(String prefix, String next, long value) {
        return startBuilder(prefix, next, value);
    }

    /** The same as {@link #startBuilder}. */
    public static StringBuilder begin(String prefix, String next, long value) {
        return startBuilder(prefix, next, value);
    }

    /** The same as {@link #finishBuilder}. */
    public static String finish(long value, String suffix, StringBuilder sb) {
        return finishBuilder(value, suffix, sb);
    }

    /** Joins two texts, such as a path and ".bak". */
    public static String withSuffix(String text, String suffix) {
        return text + suffix;
    }

    /** Joins two texts. */
    public static String concat(String text, String suffix) {
        return text + suffix;
    }

    /** Joins two texts, such as a key and "-default". */
    public static String format(String text, String suffix) {
        return text + suffix;
    }
}
