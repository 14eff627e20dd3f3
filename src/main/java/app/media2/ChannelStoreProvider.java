/*
 * Lazily supplies one of two resources owned by a CategoryDatabase, chosen by variant. Variant 0
 * yields an AES key spec read from, or first created in, the store's secrets, and any other value
 * yields an SQLiteDatabase. Both paths read and update state kept on the receiver, so repeated
 * calls give the same key bytes and, while it stays open, the same connection.
 */
package app.media2;

import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.functions.Function0;

public final class ChannelStoreProvider implements Function0 {
   public final int variant;
   public final CategoryDatabase this$0;

   public ChannelStoreProvider(CategoryDatabase $receiver, int variant) {
      this.variant = variant;
      this.this$0 = $receiver;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0: {
            // Loads the stored AES group key, generating and saving a new one on first use.
            CategoryDatabase store = this.this$0;
            SecretKeySpec spec;
            // The lock covers the read, the generation and the commit, so two callers here cannot
            // both create and store different keys.
            synchronized (CategoryDatabase.LOCK) {
               String encoded = store.getSecrets().getString("ray.channels.group-key.v1", null);
               byte[] key;
               // Flag 2 is Base64.NO_WRAP, the same flag used for encoding below, so the stored
               // text decodes back to the same bytes.
               if (encoded == null || (key = Base64.decode(encoded, 2)) == null) {
                  // 32 random bytes give a 256-bit AES key.
                  key = new byte[32];
                  new SecureRandom().nextBytes(key);
                  // commit() writes synchronously and returns false on failure. Throwing on that
                  // result keeps a freshly generated key from being used when it was never saved.
                  if (!store.getSecrets().edit().putString("ray.channels.group-key.v1", Base64.encodeToString(key, 2))
                        .commit()) {
                     throw new IllegalStateException("Check failed.");
                  }
               }
               spec = new SecretKeySpec(key, "AES");
            }
            return spec;
         }
         default: {
            // Reuses the cached database while it is open, otherwise opens a writable one.
            CategoryDatabase store = this.this$0;
            SQLiteDatabase database = store.getCachedDatabase();
            if (database != null) {
               // A closed cached handle is discarded and a writable one is opened, then stored for
               // later calls.
               if (!database.isOpen()) {
                  database = null;
               }
               if (database != null) {
                  return database;
               }
            }
            database = store.getWritableDatabase();
            store.setCachedDatabase(database);
            return database;
         }
      }
   }
}
