/*
 * Click action that starts loading a source whose URI uses the ray-network scheme, and does
 * nothing while busyState reads true. It marks busyState true, clears resultState and stateC, and
 * cancels the Job kept in jobState. It then launches a SourceImportCoroutine in the given scope
 * with the repository, list state and remaining states. Finally it stores the new Job back in
 * jobState for a later call to cancel.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class RayNetworkLaunchAction implements Function0 {
    public final ItemValue source;
    public final CoroutineScope scope;
    public final MutableState busyState;
    public final MutableState resultState;
    public final MutableState jobState;
    public final MutableState extraState;
    public final NetworkSourceRepository handler;
    public final androidx.compose.foundation.lazy.LazyListState sourceInfo;
    public final MutableState stateC;
    public final MutableState stateD;
    public final MutableState stateE;
    public final MutableState stateF;
    public final MutableState stateG;
    public final MutableState stateH;

    public RayNetworkLaunchAction(ItemValue source, CoroutineScope scope, MutableState busyState, MutableState resultState, MutableState stateC, MutableState jobState, NetworkSourceRepository repository, androidx.compose.foundation.lazy.LazyListState sourceInfo, MutableState stateD, MutableState stateE, MutableState stateF, MutableState stateG, MutableState extraState, MutableState stateH) {
        this.source = source;
        this.scope = scope;
        this.busyState = busyState;
        this.resultState = resultState;
        this.stateC = stateC;
        this.jobState = jobState;
        this.handler = repository;
        this.sourceInfo = sourceInfo;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
        this.extraState = extraState;
        this.stateH = stateH;
    }

    @Override
    public final Object invoke() {
        // The prefix check is case-sensitive, so an upper-case scheme or an http URI is ignored.
        // Any call made while SyncUtils.readFlag reports the busy flag set is also ignored.
        if (!SyncUtils.readFlag(this.busyState) && kotlin.text.StringsKt.startsWith(this.source.getUri(), "ray-network://", false)) {
            // Busy is raised and old results are cleared before the launch; busyState and
            // resultState are also handed to the coroutine.
            this.busyState.setValue(Boolean.TRUE);
            this.resultState.setValue(null);
            this.stateC.setValue(null);
            MutableState jobState = this.jobState;
            // cancel the previous load before starting a new one
            kotlinx.coroutines.Job previousJob = (kotlinx.coroutines.Job) jobState.getValue();
            if (previousJob != null) {
                previousJob.cancel((java.util.concurrent.CancellationException) null);
            }
            SourceImportCoroutine sourceImportCoroutine = new SourceImportCoroutine(this.handler, this.source, this.sourceInfo, this.stateD, this.stateE, this.stateF, this.stateG, this.extraState, this.stateH, this.resultState, this.busyState, null);
            CoroutineScope scope = this.scope;
            // Keeping the launched Job is what lets a later call that passes the guard cancel this
            // load.
            jobState.setValue(kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, sourceImportCoroutine));
        }
        return Unit.INSTANCE;
    }
}
