/*
 * Function1 run with a pointer change at the start of a brightness or volume gesture on a player
 * surface; it records the starting values that the gesture then adjusts. It marks whether the
 * touch landed in the left half of the pointer-input area in isDark, resets dimAmount to 0, and
 * copies the window's current brightness and the current music-stream volume into the brightness
 * and volume states as fractions from 0 to 1. The two branches run identical steps, so kind does
 * not change the result.
 */
package app.media2;

import android.app.Activity;
import android.media.AudioManager;
import android.view.Window;
import android.view.WindowManager;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.compose.ui.input.pointer.PointerInputScope;

public final class BrightnessVolumeInitializer implements Function1 {
  public final int kind;
  public final PointerInputScope playerInfo;
  public final MutableState isDark;
  public final MutableState dimAmount;
  public final MutableState brightness;
  public final MutableState volume;
  public final Activity activity;
  public final AudioManager audioManager;

  public BrightnessVolumeInitializer(PointerInputScope playerInfo, Activity activity, AudioManager audioManager, MutableState isDark, MutableState dimAmount, MutableState brightness, MutableState volume, int kind) {
    this.kind = kind;
    this.playerInfo = playerInfo;
    this.activity = activity;
    this.audioManager = audioManager;
    this.isDark = isDark;
    this.dimAmount = dimAmount;
    this.brightness = brightness;
    this.volume = volume;
  }

  @Override
  public final Object invoke(Object obj) {
    switch (kind) {
      case 0:
      {
      Object change = obj;
        float touchX = PointerGeometry.x(change);
        PointerInputScope coordinator = playerInfo;
        float halfWidth = PointerGeometry.width(coordinator) / 2.0f;
        // The midpoint test decides the side: x = 300 on a width of 1080 gives halfWidth 540, so
        // isDark becomes true; x = 800 gives false.
        Boolean leftHalf = touchX < halfWidth;
        isDark.setValue(leftHalf);
        Float zero = 0.0f;
        // The dim amount starts from zero on every new touch, whatever it held before.
        dimAmount.setValue(zero);
        Activity activity = this.activity;
        WindowManager.LayoutParams attributes = null;
        // A null activity or a null window leaves attributes null, which yields -1 below and then
        // the 0.5 fallback.
        Window window = activity != null ? activity.getWindow() : null;
        if (window != null) {
          attributes = window.getAttributes();
        }
        // A window brightness outside 0..1 means "not set", so fall back to the midpoint.
        float screenBrightness = attributes != null ? attributes.screenBrightness : -1.0f;
        Float inRange = null;
        if (0.0f <= screenBrightness && screenBrightness <= 1.0f) {
          inRange = screenBrightness;
        }
        float currentBrightness = inRange != null ? inRange : 0.5f;
        Float brightnessValue = currentBrightness;
        brightness.setValue(brightnessValue);
        AudioManager audioManager = this.audioManager;
        // Stream 3 is AudioManager.STREAM_MUSIC, so both the maximum and the current volume come
        // from the media stream.
        int streamMaxVolume = audioManager.getStreamMaxVolume(3);
        // Raising a zero maximum to 1 keeps the division below finite; with a maximum of 0 and a
        // volume of 0 the result is 0 rather than NaN.
        if (streamMaxVolume < 1) {
          streamMaxVolume = 1;
        }
        // The volume is the current step over the maximum step: 6 of 15 gives 0.4.
        Float volumeValue = (float) audioManager.getStreamVolume(3) / streamMaxVolume;
        volume.setValue(volumeValue);
      return Unit.INSTANCE;
      }
      default:
      {
      Object change2 = obj;
        float touchX2 = PointerGeometry.x(change2);
        PointerInputScope coordinator2 = playerInfo;
        float halfWidth2 = PointerGeometry.width(coordinator2) / 2.0f;
        Boolean leftHalf2 = touchX2 < halfWidth2;
        isDark.setValue(leftHalf2);
        Float zero2 = 0.0f;
        dimAmount.setValue(zero2);
        Activity activity2 = this.activity;
        WindowManager.LayoutParams attributes2 = null;
        Window window2 = activity2 != null ? activity2.getWindow() : null;
        if (window2 != null) {
          attributes2 = window2.getAttributes();
        }
        float screenBrightness2 = attributes2 != null ? attributes2.screenBrightness : -1.0f;
        Float inRange2 = null;
        if (0.0f <= screenBrightness2 && screenBrightness2 <= 1.0f) {
          inRange2 = screenBrightness2;
        }
        float currentBrightness2 = inRange2 != null ? inRange2 : 0.5f;
        Float brightnessValue2 = currentBrightness2;
        brightness.setValue(brightnessValue2);
        AudioManager audioManager2 = this.audioManager;
        int streamMaxVolume2 = audioManager2.getStreamMaxVolume(3);
        if (streamMaxVolume2 < 1) {
          streamMaxVolume2 = 1;
        }
        Float volumeValue2 = (float) audioManager2.getStreamVolume(3) / streamMaxVolume2;
        volume.setValue(volumeValue2);
      return Unit.INSTANCE;
      }
    }
  }
}
