package androidx.appcompat.widget

import android.os.Parcel
import android.os.Parcelable
import app.cache.CacheKey

/**
 * The app's Parcelable creators, one class for several kinds: kind 10 reads a [CacheKey] as its
 * writeToParcel writes it (the key, the number of extras, then each extra's key and value).
 */
class u0_2(val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
        10 -> {
            val key = parcel.readString()!!
            val count = parcel.readInt()
            val extras = LinkedHashMap<String, String>(count)
            repeat(count) { extras[parcel.readString()!!] = parcel.readString()!! }
            CacheKey(key, extras)
        }
        else -> throw IllegalStateException("No creator of kind $kind")
    }

    override fun newArray(size: Int): Array<Any?> = when (kind) {
        10 -> arrayOfNulls<CacheKey>(size)
        else -> arrayOfNulls<Any>(size)
    } as Array<Any?>
}
