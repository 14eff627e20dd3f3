/*
 * When the system stops the media projection, onStop calls stopRecording(false) on the service
 * given at construction.
 */
package app.media2;

import android.media.projection.MediaProjection;

import io.garronor.ray.RayScreenRecordService;

public final class ProjectionStopCallback extends MediaProjection.Callback {
   public final RayScreenRecordService service;

   public ProjectionStopCallback(RayScreenRecordService service) {
      this.service = service;
   }

   @Override
   public void onStop() {
      this.service.stopRecording(false);
   }
}
