/*
 * Runnable whose kind selects one of four jobs: an async dispatch on the delegate, building and
 * sending a report request, closing a menu and performing a submenu item, or starting a view
 * animation. The two constructors store the same four arguments in different fields, so each
 * caller must use the constructor whose field layout its kind's branch reads.
 */
package eventbus;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.LocaleList;
import android.view.MenuItem;
import android.view.View;

import cache.SlotCache;

import capture.CaptureNode;

import events.EventContext;

import app.support.TypedHolder;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.os.LocaleListCompat;

import app.menu.CascadingMenu;
import app.menu.MenuInfo;

import com.google.common.collect.ImmutableList;

import java.util.Locale;

import logging.AppInfo;
import logging.DisposableHandle2;
import logging.EventHandler;
import logging.ReportRequest;


import state.StateHolder;

import tracing.Trace;

import viewanim.AnimationState;
import viewanim.ViewAnimations;

public final class DispatchTask implements Runnable {
    /**
     * 0, 1 and 2 select their own cases; any other value runs the animation branch.
     */
    public final int kind;
    public final Object target;
    public final Object value;
    public final Object extra;
    public final Object listener;

    public DispatchTask(final Object h, final Object e, final Object c, final Object bc, final int k) {
        kind     = k;
        target   = h;
        value    = e;
        extra    = c;
        listener = bc;
    }

    /**
     * The boolean only selects this overload; the first argument goes to value and the last to
     * target.
     */
    public DispatchTask(final Object h, final Object e, final Object c, final Object bc, final int k, final boolean ignore) {
        kind     = k;
        value    = h;
        extra    = e;
        listener = c;
        target   = bc;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ((AsyncDispatcher) target).delegate.dispatch(value, extra, (EventContext) listener);
                break;
            }
            case 1: {
                final var app         = (AppInfo) value;
                final var l           = (SlotCache) extra;
                final var h           = (EventHandler) listener;
                final var name        = (String) target;
                ((StateHolder) l.state).handler = h;
                final var sd          = (DisposableHandle2) ((StateHolder) l.state).handle;
                String tn;
                // A missing handle, a null tag or an empty tag falls back to "NA"; only a real tag
                // is passed to Trace.check.
                if (sd != null && (tn = sd.tag) != null && !tn.isEmpty()) {
                    Trace.check(tn);
                } else {
                    tn = "NA";
                }
                final var r        = new ReportRequest(0);
                r.appName    = app.appName;
                r.appVersion = app.appVersion;
                ImmutableList<String> languages;
                // the system locale tags are collected once and cached
                synchronized (AppInfo.class) {
                    languages = AppInfo.languages;
                    if (languages == null) {
                        LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
                        LocaleListCompat list = LocaleListCompat.wrap(locales);
                        ImmutableList.Builder<String> builder = ImmutableList.builder();
                        // Keeps the system's locale preference order, e.g. en-US before fr-FR.
                        for (int i = 0; i < list.size(); i++) {
                            Locale locale = list.get(i);
                            builder.add(locale.toLanguageTag());
                        }
                        languages = builder.build();
                        AppInfo.languages = languages;
                    }
                }
                r.languages  = languages;
                r.enabled    = Boolean.TRUE;
                r.tag        = tn;
                r.name       = name;
                // An override, if present, wins over the supplier.
                r.version    = app.versionOverride.isPresent() ? (String) app.versionOverride.get() : app.versionSupplier.get();
                r.priority   = 10;
                r.flags      = app.flags;
                // The request is attached to the cache entry, and that entry is what goes to the
                // sink.
                l.request    = r;
                app.sink.send(l);
                break;
            }
            case 2: {
                final var mp = (CascadingMenu) ((TypedHolder) target).getValue();
                final var me = (MenuItem) extra;
                final var e  = (MenuInfo) value;
                if (e != null) {
                    // The dismissing flag is true only while the open menu is being closed.
                    mp.dismissing = true;
                    e.menu.close(false);
                    mp.dismissing = false;
                }
                // Only an enabled item that has a submenu is performed, through the menu builder
                // held in listener.
                if (me.isEnabled() && me.hasSubMenu()) {
                    final var sep = (MenuBuilder) listener;
                    sep.performItemAction(me, null, 4);
                }
                break;
            }
            default: {
                // The start callbacks are dispatched before the animator is started.
                ViewAnimations.dispatchStart((View) value, (AnimationState) extra, (CaptureNode) listener);
                ((ValueAnimator) target).start();
            }
        }
    }
}
