/*
 * One LifecycleEventObserver whose kind decides how events act on target: releasing a
 * PlayerController, clearing a visibility state, copying the target state into m9.e_2 and its
 * entries, forwarding the event to a Function1, or toggling h on x9.a_2.
 */
package app.media2;

import java.util.ArrayList;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import kotlin.collections.CollectionsKt;

public final class LifecycleObserverAdapter implements LifecycleEventObserver {
	public final Object target;
	public final int kind;

	public LifecycleObserverAdapter(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
		switch (this.kind) {
			case 0: {
				PlayerController controller = (PlayerController) this.target;
				if (event == Lifecycle.Event.ON_STOP) {
					controller.release();
				}
				return;
			}
			case 1: {
				MutableState visible = (MutableState) this.target;
				// Pause as well as stop sets the state to false; other events leave it as it is.
				if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_STOP) {
					visible.setValue(Boolean.FALSE);
				}
				return;
			}
			case 2: {
				m9.e_2 navigator = (m9.e_2) this.target;
				navigator.q = event.getTargetState();
				if (navigator.c != null) {
					// The loop walks a copy of f_3 made by toList, runs only when c is non-null,
					// and writes the target state to a.X and d of each entry's b0 before b() runs.
					for (j9.i_2 entry : (java.util.List<j9.i_2>) CollectionsKt.toList(navigator.f_3)) {
						m9.c_2 entryState = entry.b0;
						entryState.a.X = event.getTargetState();
						entryState.d = event.getTargetState();
						entryState.b();
					}
				}
				return;
			}
			case 3: {
				((Function1) this.target).invoke(event);
				return;
			}
		}
		// Any kind above 3 lands here: ON_START sets h to true, ON_STOP sets it to false, and
		// other events change nothing.
		x9.a_2 watcher = (x9.a_2) this.target;
		boolean started = event == Lifecycle.Event.ON_START;
		if (started) {
			watcher.h = true;
			return;
		}
		boolean stopped = event == Lifecycle.Event.ON_STOP;
		if (!stopped) return;
		watcher.h = false;
	}
}
