package app.dispatch

import androidx.camera.core.impl.SessionConfig

// Reading: the stream-update resolver's capture (R8's i2_2); its one read is b, the session config
// builder the update's tag and capture callback go on (CameraX VideoCapture.setupSurfaceUpdateNotifier).
class i2_2(@JvmField val b: SessionConfig.Builder)
