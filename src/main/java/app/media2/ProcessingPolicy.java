/*
 * A fixed cloud-only subtitle processing policy for one platform. Only platform varies, while the
 * preferred route and message are constants. A fourth value, allowsCloudProcessing, exists only as
 * the constant true inside hashCode and toString.
 */
package app.media2;

public final class ProcessingPolicy {
    public final String platform;
    public final String preferredRoute;
    public final String message;

    public ProcessingPolicy(String platform) {
        this.platform = platform;
        this.preferredRoute = "Cloud";
        this.message = "Subtitle processing uses Ray Cloud.";
    }

    @Override
    public final boolean equals(Object o) {
        // Identity returns true at once. Otherwise o must be a ProcessingPolicy with equal
        // platform, route and message, and a null platform on this side throws
        // NullPointerException.
        if (this != o) {
            if (o instanceof ProcessingPolicy) {
                ProcessingPolicy other = (ProcessingPolicy) o;
                if (this.platform.equals(other.platform)
                        && this.preferredRoute.equals(other.preferredRoute)
                        && this.message.equals(other.message)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as ((platform*31 + 1231)*31 + route)*31 + message, where 1231 is
        // Boolean.hashCode(true).
        int directCloudToLocalFallback = this.platform.hashCode() * 31;
        int preferredRouteHash = ((directCloudToLocalFallback + Boolean.hashCode(true)) * 31 + this.preferredRoute.hashCode()) * 31;
        return this.message.hashCode() + preferredRouteHash;
    }

    @Override
    public final String toString() {
        // The text names the type RayAndroidProcessingPolicy and prints allowsCloudProcessing=true
        // as a literal.
        StringBuilder sb = new StringBuilder("RayAndroidProcessingPolicy(platform=").append(this.platform).append(", allowsCloudProcessing=true, preferredRoute=").append(this.preferredRoute).append(", message=");
        String result = this.message;
        return sb.append(result).append(")").toString();
    }
}
