/*
 * Cache key of a string plus string extras that can be written to a Parcel; equality covers both
 * fields.
 */
package app.cache

import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.widget.u0_2

data class CacheKey(
  val key: String,
  val extras: Map<String, String>
) : Parcelable {
  constructor(key: String) : this(key, emptyMap())

  override fun describeContents(): Int {
    return 0
  }

  override fun toString(): String {
    return "Key(key=$key, extras=$extras)"
  }

  /**
   * Order is key, extras count, then each extra's key and value; a reader must consume them in
   * that order.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(key)
    parcel.writeInt(extras.size)
    for ((key, value) in extras) {
      parcel.writeString(key)
      parcel.writeString(value)
    }
  }

  companion object {
    @java.lang.Deprecated
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val CREATOR: Parcelable.Creator<CacheKey> = u0_2(10) as Parcelable.Creator<CacheKey>
  }
}
