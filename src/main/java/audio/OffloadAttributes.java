/*
 * Immutable record of offload support, copied from an OffloadAttributesBuilder: whether the
 * primary format is supported, whether gapless playback and trimming are, and a bit rate. The
 * builder's build() checks the flags; this constructor does not.
 */
package audio;

public final class OffloadAttributes {
    public final int bitRate;
    public final boolean gaplessSupported;
    public final boolean primaryOffloadSupported;
    public final boolean trimmingSupported;

    static {
        new OffloadAttributesBuilder().build();
    }

    public OffloadAttributes(OffloadAttributesBuilder offloadAttributesBuilder) {
        this.primaryOffloadSupported = offloadAttributesBuilder.primaryFormatSupported;
        this.gaplessSupported = offloadAttributesBuilder.gaplessSupported;
        this.trimmingSupported = offloadAttributesBuilder.trimmingSupported;
        this.bitRate = offloadAttributesBuilder.bitRate;
    }
}
