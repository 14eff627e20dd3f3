/*
 * Keeps one process-wide registry of service connections and binds or unbinds them through a
 * Context. getInstance lazily creates the single tracker under LOCK. bind refuses explicit targets
 * in a stopped package, then records an ordinary connection before binding and drops the record if
 * binding fails or throws. unbind unbinds the stored connection and removes its record.
 * UntrackedConnection instances skip the registry on both paths, and unbinding swallows the
 * exceptions that a stale binding raises.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.service.Checks;
import app.service.UntrackedConnection;

import app.wrappers.PackageWrapper;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ConnectionTracker {
    public static volatile ConnectionTracker instance;
    public static final Object LOCK;
    /**
     * Maps each tracked connection to itself; keys compare by equals, so an equal but distinct
     * connection counts as already registered.
     */
    public final ConcurrentHashMap boundConnections;

    static {
        LOCK = new Object();
    }

    public ConnectionTracker() {
        this.boundConnections = new ConcurrentHashMap();
    }

    /**
     * Double-checked locking: the unlocked check keeps the common path free of synchronization,
     * and the check under LOCK stops two racing threads from both creating a tracker.
     */
    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker connectionTracker = instance;
        Checks.checkNotNull(connectionTracker);
        return connectionTracker;
    }

    public final void unbind(Context context, ServiceConnection serviceConnection) {
        // Only connections that bind registered are unbound through their stored entry; untracked
        // or unknown ones fall through to a direct unbind below.
        if (!(serviceConnection instanceof UntrackedConnection) && this.boundConnections.containsKey(serviceConnection)) {
            try {
                try {
                    context.unbindService((ServiceConnection) this.boundConnections.get(serviceConnection));
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                }
                return;
            } finally {
                this.boundConnections.remove(serviceConnection);
            }
        }
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException unused2) {
        } catch (IllegalStateException unused3) {
        } catch (NoSuchElementException unused4) {
        }
    }

    public final boolean bind(Context context, String str, Intent intent, ServiceConnection serviceConnection, int i, Executor executor) {
        boolean bindService;
        ComponentName component = intent.getComponent();
        // The stopped-package check covers only intents with an explicit component; an unknown
        // package name is ignored and binding goes ahead.
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                Context context2 = PackageWrapper.from(context).context;
                ApplicationInfo applicationInfo = context2.getPackageManager().getApplicationInfo(packageName, 0);
                // Refuse to bind into a package that is in the stopped state.
                if ((applicationInfo.flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        if (!(serviceConnection instanceof UntrackedConnection)) {
            // putIfAbsent returns any earlier value, so re-binding the very same object stays
            // silent, and the warning fires only for an equal but different object; str appears
            // only in this message.
            ServiceConnection serviceConnection2 = (ServiceConnection) this.boundConnections.putIfAbsent(serviceConnection, serviceConnection);
            if (serviceConnection2 != null && serviceConnection != serviceConnection2) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, str, intent.getAction()));
            }
            if (executor == null) {
                executor = null;
            }
            try {
                // The executor overload of bindService exists from API 29, so older devices or a
                // null executor use the plain form.
                if (Build.VERSION.SDK_INT < 29 || executor == null) {
                    bindService = context.bindService(intent, serviceConnection, i);
                } else {
                    bindService = context.bindService(intent, i, executor, serviceConnection);
                }
                if (!bindService) {
                    // Two-argument remove drops the entry only while it still maps to this
                    // connection, undoing the registration after a refusal.
                    this.boundConnections.remove(serviceConnection, serviceConnection);
                    return false;
                }
                return bindService;
            } catch (Throwable th) {
                this.boundConnections.remove(serviceConnection, serviceConnection);
                throw th;
            }
        } else {
            if (executor == null) {
                executor = null;
            }
            return (Build.VERSION.SDK_INT < 29 || executor == null) ? context.bindService(intent, serviceConnection, i) : context.bindService(intent, i, executor, serviceConnection);
        }
    }
}
