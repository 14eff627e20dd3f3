/*
 * Mutable settings for OffloadAttributes; every flag starts false and the bit rate starts at 0.
 */
package audio;

public final class OffloadAttributesBuilder {
    public boolean gaplessSupported;
    public boolean trimmingSupported;
    public boolean primaryFormatSupported = false;
    public int bitRate = 0;

    public OffloadAttributesBuilder() {
    }

    public OffloadAttributesBuilder(int i) {
    }

    public OffloadAttributes build() {
        // Secondary flags are allowed only with primary support. Gapless true with primary false
        // throws, while all flags false, or primary true with any others, builds.
        if (this.primaryFormatSupported || (!this.gaplessSupported && !this.trimmingSupported)) {
            return new OffloadAttributes(this);
        }
        throw new IllegalStateException("Secondary offload attribute fields are true but primary isFormatSupportedForOffload is false");
    }
}
