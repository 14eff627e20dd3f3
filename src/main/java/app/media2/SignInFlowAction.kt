/*
 * Packages a sign-in or device-removal step as a zero-argument action whose behaviour is fixed by
 * the constructor that built it. The first constructor sets phase 0. In that phase invoke either
 * publishes a consent-required request to resultState, or raises the loading flag and launches a
 * SourceSelectionJob in scope, keeping its Job in the state passed as payload. The second
 * constructor sets phase 1, where invoke clears the result, raises loading and launches a
 * DeviceRemovalJob. In both branches the captured states and flows are handed to the job
 * unchanged.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SignInFlowAction : Function0<Any?> {
    /**
     * Set only by the constructors. invoke treats any value other than 0 as phase 1.
     */
    val phase: Int

    val request: SourceQuery
    val scope: CoroutineScope
    val resultState: MutableState<Any?>
    val loadingState: MutableState<Any?>
    /**
     * Typed loosely so both arities fit: phase 0 stores a three-argument function and phase 1 a
     * two-argument one. The casts in invoke hold only because each constructor sets phase together
     * with its matching callback type.
     */
    val callback: Function<*>
    val source: String
    val host: SubtitleRepository2
    val stateB: MutableState<Any?>
    val stateC: MutableState<Any?>
    val stateD: MutableState<Any?>
    val flowF: () -> Unit
    val stateE: MutableState<Any?>
    val stateG: MutableState<Any?>
    val stateH: MutableState<Any?>
    val stateI: MutableState<Any?>
    val stateJ: MutableState<Any?>
    val stateK: MutableState<Any?>
    val flowM: () -> Unit
    val stateL: MutableState<Any?>
    val stateN: MutableState<Any?>
    val stateO: MutableState<Any?>
    val stateP: MutableState<Any?>
    val stateQ: MutableState<Any?>
    /**
     * In phase 0 this must be a MutableState, since invoke casts it to receive the launched Job.
     * In phase 1 it is passed through to DeviceRemovalJob as is.
     */
    val payload: Any?

    // Phase 0: shows the sign-in consent or launches SourceSelectionJob (FeedSyncJob.kt).
    constructor(
        request: SourceQuery, scope: CoroutineScope, resultState: MutableState<Any?>,
        loadingState: MutableState<Any?>, callback: Function3<Any?, Any?, Any?, Any?>, source: String, host: SubtitleRepository2,
        stateB: MutableState<Any?>, stateC: MutableState<Any?>, stateD: MutableState<Any?>,
        flowF: () -> Unit, stateE: MutableState<Any?>, stateG: MutableState<Any?>,
        stateH: MutableState<Any?>, stateI: MutableState<Any?>, stateJ: MutableState<Any?>,
        stateK: MutableState<Any?>, flowM: () -> Unit, stateL: MutableState<Any?>,
        stateN: MutableState<Any?>, stateO: MutableState<Any?>, stateP: MutableState<Any?>,
        stateQ: MutableState<Any?>, payload: MutableState<Any?>,
    ) : super() {
        phase = 0
        this.request = request; this.scope = scope; this.resultState = resultState
        this.loadingState = loadingState; this.callback = callback; this.source = source
        this.host = host; this.stateB = stateB; this.stateC = stateC; this.stateD = stateD
        this.flowF = flowF; this.stateE = stateE; this.stateG = stateG; this.stateH = stateH
        this.stateI = stateI; this.stateJ = stateJ; this.stateK = stateK; this.flowM = flowM
        this.stateL = stateL; this.stateN = stateN; this.stateO = stateO; this.stateP = stateP
        this.stateQ = stateQ; this.payload = payload
    }
    // Phase 1: clears the result and launches DeviceRemovalJob.
    constructor(
        payload: Any?, scope: CoroutineScope, resultState: MutableState<Any?>,
        loadingState: MutableState<Any?>, callback: Function2<Any?, Any?, Any?>, request: SourceQuery,
        source: String, host: SubtitleRepository2, stateB: MutableState<Any?>,
        stateC: MutableState<Any?>, stateD: MutableState<Any?>, stateE: MutableState<Any?>,
        flowF: () -> Unit, stateG: MutableState<Any?>, stateH: MutableState<Any?>,
        stateI: MutableState<Any?>, stateJ: MutableState<Any?>, stateK: MutableState<Any?>,
        stateL: MutableState<Any?>, flowM: () -> Unit, stateN: MutableState<Any?>,
        stateO: MutableState<Any?>, stateP: MutableState<Any?>, stateQ: MutableState<Any?>,
    ) : super() {
        phase = 1
        this.payload = payload; this.scope = scope; this.resultState = resultState
        this.loadingState = loadingState; this.callback = callback; this.request = request
        this.source = source; this.host = host; this.stateB = stateB; this.stateC = stateC
        this.stateD = stateD; this.stateE = stateE; this.flowF = flowF; this.stateG = stateG
        this.stateH = stateH; this.stateI = stateI; this.stateJ = stateJ; this.stateK = stateK
        this.stateL = stateL; this.flowM = flowM; this.stateN = stateN; this.stateO = stateO
        this.stateP = stateP; this.stateQ = stateQ
    }

    override fun invoke(): Any? = when (phase) {
        0 -> {
            // The cast to Function3 succeeds here because the phase 0 constructor accepts only a
            // Function3 callback.
            val cb = callback as Function3<Any?, Any?, Any?, Any?>
            val jobState = payload as MutableState<Any?>
            val record = request
            // Exact string match. A request whose reasonCode is sign_in_consent is published
            // through resultState; no job starts and the loading flag is left untouched.
            if (record.reasonCode == "sign_in_consent") {
                resultState.value = record
            } else {
                // Loading is raised before the launch, so the flag is already set when SourceSelectionJob
                // first runs.
                loadingState.value = true
                // Keeping the returned Job in jobState gives whoever holds that state a handle to
                // the running coroutine. The generic state casts in the argument list are
                // unchecked, so a holder of another value type is not caught at this point.
                jobState.value = scope.launch(
                    block = SourceSelectionJob(
                        cb as suspend (SourceQuery, Boolean) -> SourceResult, record, source, host, scope,
                        stateB as MutableState<String>, stateC as MutableState<Int>, loadingState as MutableState<Boolean>,
                        stateD, flowF, stateE, stateG, stateH, stateI, stateJ, stateK,
                        flowM, stateL, stateN, stateO, stateP, stateQ
                    )
                )
            }
            Unit
        }
        else -> {
            val cb = callback as Function2<Any?, Any?, Any?>
            // Both states change synchronously before the launch, so a reader sees the cleared
            // result and the raised loading flag even before DeviceRemovalJob runs. resultState
            // and loadingState are also passed into the job.
            resultState.value = null
            loadingState.value = true
            val record = request
            // Unlike phase 0, the launched Job is not kept anywhere.
            scope.launch(
                block = DeviceRemovalJob(
                    cb, record, source, host, payload, scope, stateB, resultState,
                    stateC, stateD, stateE, flowF, stateG, stateH, stateI, stateJ,
                    stateK, stateL, flowM, stateN, stateO, stateP, stateQ, loadingState
                )
            )
            Unit
        }
    }
}
