package audio;

import android.media.AudioDeviceInfo;

public final class TrackConfig {
    public final u6.q_2 format;
    public u6.d_2 routing = u6.d_2.b;
    public AudioDeviceInfo preferredDevice = null;
    public boolean offloadEnabled = false;
    public int streamType = 0;
    /**
     * -1 defaults for sessionId and pcmFrameSize; the other fields default to off or zero.
     */
    public int sessionId = -1;
    public boolean tunneling = false;
    public int pcmFrameSize = -1;

    public TrackConfig(u6.q_2 format) {
        this.format = format;
    }

    /**
     * Copies every field. Format, routing and preferredDevice references are shared with the
     * source rather than duplicated.
     */
    public TrackConfig(TrackConfig trackConfig) {
        this.format = trackConfig.format;
        this.routing = trackConfig.routing;
        this.preferredDevice = trackConfig.preferredDevice;
        this.offloadEnabled = trackConfig.offloadEnabled;
        this.streamType = trackConfig.streamType;
        this.sessionId = trackConfig.sessionId;
        this.tunneling = trackConfig.tunneling;
        this.pcmFrameSize = trackConfig.pcmFrameSize;
    }
}
