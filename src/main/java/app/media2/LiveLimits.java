/*
 * Immutable value holding fourteen numeric limits, twelve of them int and two long, with equality,
 * hashing and text output that each cover all fourteen. Only five fields have getters; the rest
 * are read as public final fields. Nothing checks the values, so zero, negative or inconsistent
 * limits are stored as given.
 */
package app.media2;

public final class LiveLimits {
   public final int cutPauseMs;
   public final int hardCapMs;
   public final int heartbeatSeconds;
   public final int lateCutAfterMs;
   public final int lateCutPauseMs;
   public final long lookaheadMs;
   public final int longPollSeconds;
   public final long maxAudioLeadMs;
   public final int maxChunkBytes;
   public final int maxChunkMs;
   public final int maxChunksPerRequest;
   public final int maxInFlight;
   public final int maxRequestBytes;
   public final int minSpeechMs;

   /**
    * Takes fourteen positional arguments, mostly int, so swapping two int arguments still
    * compiles; callers must follow this order, which equals, hashCode and toString also use. The
    * declared field order differs and has no effect.
    */
   public LiveLimits(int maxChunkMs, int maxChunkBytes, int maxChunksPerRequest, int maxRequestBytes, int maxInFlight, int longPollSeconds, int heartbeatSeconds, long lookaheadMs, long maxAudioLeadMs, int minSpeechMs, int cutPauseMs, int lateCutAfterMs, int lateCutPauseMs, int hardCapMs) {
      this.maxChunkMs = maxChunkMs;
      this.maxChunkBytes = maxChunkBytes;
      this.maxChunksPerRequest = maxChunksPerRequest;
      this.maxRequestBytes = maxRequestBytes;
      this.maxInFlight = maxInFlight;
      this.longPollSeconds = longPollSeconds;
      this.heartbeatSeconds = heartbeatSeconds;
      this.lookaheadMs = lookaheadMs;
      this.maxAudioLeadMs = maxAudioLeadMs;
      this.minSpeechMs = minSpeechMs;
      this.cutPauseMs = cutPauseMs;
      this.lateCutAfterMs = lateCutAfterMs;
      this.lateCutPauseMs = lateCutPauseMs;
      this.hardCapMs = hardCapMs;
   }

   public final int getCutPauseMs() {
      return this.cutPauseMs;
   }

   public final int getHardCapMs() {
      return this.hardCapMs;
   }

   public final int getLateCutAfterMs() {
      return this.lateCutAfterMs;
   }

   public final int getLateCutPauseMs() {
      return this.lateCutPauseMs;
   }

   public final int getMinSpeechMs() {
      return this.minSpeechMs;
   }

   /**
    * Compares fields in constructor order and returns at the first difference; the instanceof test
    * also rejects null, and because the class is final, equality is symmetric.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof LiveLimits)) {
         return false;
      } else {
         LiveLimits limits = (LiveLimits) other;
         if (this.maxChunkMs != limits.maxChunkMs) {
            return false;
         } else if (this.maxChunkBytes != limits.maxChunkBytes) {
            return false;
         } else if (this.maxChunksPerRequest != limits.maxChunksPerRequest) {
            return false;
         } else if (this.maxRequestBytes != limits.maxRequestBytes) {
            return false;
         } else if (this.maxInFlight != limits.maxInFlight) {
            return false;
         } else if (this.longPollSeconds != limits.longPollSeconds) {
            return false;
         } else if (this.heartbeatSeconds != limits.heartbeatSeconds) {
            return false;
         } else if (this.lookaheadMs != limits.lookaheadMs) {
            return false;
         } else if (this.maxAudioLeadMs != limits.maxAudioLeadMs) {
            return false;
         } else if (this.minSpeechMs != limits.minSpeechMs) {
            return false;
         } else if (this.cutPauseMs != limits.cutPauseMs) {
            return false;
         } else if (this.lateCutAfterMs != limits.lateCutAfterMs) {
            return false;
         } else if (this.lateCutPauseMs != limits.lateCutPauseMs) {
            return false;
         } else {
            return this.hardCapMs == limits.hardCapMs;
         }
      }
   }

   @Override
   public int hashCode() {
      // Adds each field to the running value and multiplies by 31 before the next, in constructor
      // order, with the last field added without a multiply. Example: two instances that differ
      // only by 1 in hardCapMs differ by 1 in hash, and by 31 when they differ only in
      // lateCutPauseMs. The long fields go through Long.hashCode, which mixes their high and low
      // halves. A field added to equals must be added here too.
      int result = Integer.hashCode(this.maxChunkMs) * 31;
      result = (result + Integer.hashCode(this.maxChunkBytes)) * 31;
      result = (result + Integer.hashCode(this.maxChunksPerRequest)) * 31;
      result = (result + Integer.hashCode(this.maxRequestBytes)) * 31;
      result = (result + Integer.hashCode(this.maxInFlight)) * 31;
      result = (result + Integer.hashCode(this.longPollSeconds)) * 31;
      result = (result + Integer.hashCode(this.heartbeatSeconds)) * 31;
      result = (result + Long.hashCode(this.lookaheadMs)) * 31;
      result = (result + Long.hashCode(this.maxAudioLeadMs)) * 31;
      result = (result + Integer.hashCode(this.minSpeechMs)) * 31;
      result = (result + Integer.hashCode(this.cutPauseMs)) * 31;
      result = (result + Integer.hashCode(this.lateCutAfterMs)) * 31;
      result = (result + Integer.hashCode(this.lateCutPauseMs)) * 31;
      return Integer.hashCode(this.hardCapMs) + result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("RayLiveLimits(maxChunkMs=");
      builder.append(this.maxChunkMs);
      builder.append(", maxChunkBytes=");
      builder.append(this.maxChunkBytes);
      builder.append(", maxChunksPerRequest=");
      builder.append(this.maxChunksPerRequest);
      builder.append(", maxRequestBytes=");
      builder.append(this.maxRequestBytes);
      builder.append(", maxInFlight=");
      builder.append(this.maxInFlight);
      builder.append(", longPollSeconds=");
      builder.append(this.longPollSeconds);
      builder.append(", heartbeatSeconds=");
      builder.append(this.heartbeatSeconds);
      builder.append(", lookaheadMs=");
      builder.append(this.lookaheadMs);
      builder.append(", maxAudioLeadMs=");
      builder.append(this.maxAudioLeadMs);
      builder.append(", minSpeechMs=");
      builder.append(this.minSpeechMs);
      builder.append(", cutPauseMs=");
      builder.append(this.cutPauseMs);
      builder.append(", lateCutAfterMs=");
      builder.append(this.lateCutAfterMs);
      builder.append(", lateCutPauseMs=");
      builder.append(this.lateCutPauseMs);
      builder.append(", hardCapMs=");
      builder.append(this.hardCapMs);
      builder.append(')');
      return builder.toString();
   }
}
