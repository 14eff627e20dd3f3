/*
 * Mutable set of track options around a fixed Format. It starts with default attributes, no
 * preferred device, offload and tunneling off, stream type 0, and -1 for both sessionId and
 * pcmFrameSize.
 */
package audio;

import android.media.AudioDeviceInfo;

public final class TrackConfig {
    public final androidx.media3.common.Format format;
    public androidx.media3.common.AudioAttributes routing = androidx.media3.common.AudioAttributes.DEFAULT;
    public AudioDeviceInfo preferredDevice = null;
    public boolean offloadEnabled = false;
    public int streamType = 0;
    public int sessionId = -1;
    public boolean tunneling = false;
    public int pcmFrameSize = -1;

    public TrackConfig(androidx.media3.common.Format format) {
        this.format = format;
    }

    /**
     * Copies every field; format, routing and preferredDevice are shared references, not
     * duplicated.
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
