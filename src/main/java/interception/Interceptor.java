package interception;

/**
 * A filter set on a handler; the dispatcher asks it as a matching.Matcher.
 */
public interface Interceptor {
}
