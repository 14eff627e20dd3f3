// Stand-in for androidx.security:security-crypto's MasterKey (Google's Maven only, not served
// here): the members the app calls (MergedProducer kind 28). It holds the key's alias only.
package androidx.security.crypto

import android.content.Context

class MasterKey private constructor(val alias: String) {
    enum class KeyScheme { AES256_GCM }

    class Builder(private val context: Context) {
        private var scheme: KeyScheme? = null

        fun setKeyScheme(keyScheme: KeyScheme): Builder = apply { scheme = keyScheme }

        fun build(): MasterKey = MasterKey("_androidx_security_master_key_")
    }
}
