package app.media2;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.LocaleList;
import collection.WeakRefIterator;
import delegates.AppCompatDelegate;
import delegates.ContextHolder;
import delegates.LocaleApi;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import profiles.Dispatch;
import androidx.core.os.LocaleListCompat;
import androidx.profileinstaller.ProfileInstaller;
import kotlin.Result;
import kotlin.ResultKt;
import storage.AppLocaleStore;
import tasks.TaskFactory;
import androidx.appcompat.app.AppLocalesMetadataHolderService;

/**
 * One Runnable for four jobs picked by mode: 0 loads the exit context, 1 syncs locales, 2 starts
 * the deferred task, and any other value runs it.
 */
public final class BackgroundTask implements Runnable {
    public final int mode;
    public final Context context;

    public BackgroundTask(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    /**
     * Any failure while opening or reading the preferences leaves the snapshot null instead of
     * throwing.
     */
    private void loadExitContext() {
        Context context = this.context;
        Object objQ;
        try {
            // Opening preferences can throw; the failure is kept as a value.
            objQ = context.getSharedPreferences("ray-ui-exit-context", 0);
        } catch (Throwable th) {
            objQ = ResultKt.createFailure(th);
        }
        boolean z = objQ instanceof Result.Failure;
        UiDiagnosticSnapshot snapshot = null;
        SharedPreferences sharedPreferences = (SharedPreferences) (z ? null : objQ);
        if (sharedPreferences != null) {
            Object objB;
            try {
                UiDiagnosticSnapshot uiDiagnosticSnapshotM = null;
                // Only schema 1 is read; a missing schema reads as 0 and yields no snapshot.
                if (sharedPreferences.getInt("schema", 0) == 1) {
                    String screen = sharedPreferences.getString("screen", null);
                    // An unknown screen drops the whole snapshot, while an unknown section only
                    // clears that field.
                    if (screen != null && ScreenRoutes.primaryScreens.contains(screen)) {
                        String section = sharedPreferences.getString("section", null);
                        if (section != null && !ScreenRoutes.secondaryScreens.contains(section)) {
                            section = null;
                        }
                        // Missing keys read as false or 0.
                        uiDiagnosticSnapshotM = new UiDiagnosticSnapshot(screen, section, sharedPreferences.getBoolean("mode_menu_open", false), sharedPreferences.getBoolean("television", false), sharedPreferences.getLong("observed_at_ms", 0L), sharedPreferences.getBoolean("visible", false));
                    }
                }
                objB = uiDiagnosticSnapshotM;
            } catch (Throwable th2) {
                objB = ResultKt.createFailure(th2);
            }
            if (!(objB instanceof Result.Failure)) {
                snapshot = (UiDiagnosticSnapshot) objB;
            }
        }
        // Both fields are written even when null, replacing any earlier value.
        CacheState.current = snapshot;
        // Preferences are published even when the snapshot was rejected.
        SnapshotPublisher.preferences = sharedPreferences;
    }

    /**
     * On API 33 and later this runs once per install: the enabled state of the holder component
     * marks that the sync has been done.
     */
    private void syncLocales() {
        Context context = this.context;
        int i = Build.VERSION.SDK_INT;
        if (i >= 33) {
            ComponentName componentName = new ComponentName(context, AppLocalesMetadataHolderService.class);
            // A value of 1 is COMPONENT_ENABLED_STATE_ENABLED; once set, the migration is skipped.
            if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                LocaleListCompat locales;
                resolved:
                {
                    if (i >= 33) {
                        // Delegates are held weakly; cleared entries and entries without a context
                        // are skipped, and the first remaining one supplies the locale service.
                        WeakRefIterator iterator = new WeakRefIterator(AppCompatDelegate.activeDelegates);
                        while (true) {
                            Object systemService;
                            if (iterator.hasNext()) {
                                AppCompatDelegate delegate = (AppCompatDelegate) ((WeakReference) iterator.next()).get();
                                if (delegate == null) {
                                    continue;
                                }
                                Context delegateContext = ((ContextHolder) delegate).context;
                                if (delegateContext == null) {
                                    continue;
                                }
                                systemService = delegateContext.getSystemService("locale");
                            } else {
                                systemService = null;
                            }
                            if (systemService != null) {
                                LocaleList localeList = LocaleApi.getApplicationLocales(systemService);
                                locales = LocaleListCompat.wrap(localeList);
                                break resolved;
                            }
                            // A null locale service also ends the search, leaving the empty list.
                            break;
                        }
                        locales = LocaleListCompat.getEmptyLocaleList();
                    } else {
                        locales = AppCompatDelegate.requestedAppLocales;
                        if (locales == null) {
                            locales = LocaleListCompat.getEmptyLocaleList();
                        }
                    }
                }
                // Stored locales are copied to the framework only when it reports none, so locales
                // already set there are not overwritten.
                if (locales.isEmpty()) {
                    String strE = AppLocaleStore.readLocales(context);
                    Object systemService = context.getSystemService("locale");
                    if (systemService != null) {
                        LocaleApi.setApplicationLocales(systemService, LocaleList.forLanguageTags(strE));
                    }
                }
                // Enabled with DONT_KILL_APP, so marking the sync as done does not end the
                // process.
                context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
            }
        }
        // Set on every path, whatever the API level or the outcome.
        AppCompatDelegate.isFrameworkSyncChecked = true;
    }

    private void startDeferredTask() {
        Context context = this.context;
        // At most one thread with zero keep-alive and an unbounded queue; the mode 3 task runs off
        // the caller's thread, and the thread ends once idle.
        new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new BackgroundTask(context, 3));
    }

    private void runDeferredTask() {
        ProfileInstaller.writeProfile(this.context, new TaskFactory(1), Dispatch.defaultCallback);
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                loadExitContext();
                break;
            case 1:
                syncLocales();
                break;
            case 2:
                startDeferredTask();
                break;
            default:
                runDeferredTask();
                break;
        }
    }

    /**
     * Always builds the exit-context task, mode 0.
     */
    public BackgroundTask(ExitContextRecorder recorder, Context context) {
        this.mode = 0;
        this.context = context;
    }
}
