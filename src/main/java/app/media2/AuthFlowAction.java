/*
 * Holds one action callback whose behaviour is picked by stateIndex. Each constructor fixes the
 * index, or for the last one takes it from the caller, and stores its arguments in the shared
 * fields, so one field holds a different type in each branch. invoke() copies the fields into
 * locals and casts them to the types its branch expects. It then refreshes or syncs a browse list,
 * switches the browse section, opens a directory, checks an email sign-in step, or starts an
 * import, and returns Unit in every case. A constructor and its branch must agree on the field
 * layout, or the casts fail when invoked.
 */
package app.media2;

import android.content.Context;
import android.util.Patterns;
import androidx.compose.runtime.MutableState;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function3;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableLongState;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;

public final class AuthFlowAction implements Function0 {
    /**
     * Branch selector read by invoke(). Values 0 and 1 come from the caller-supplied constructor
     * and 2 to 5 from fixed constructors. Any other value, including the 6 set by the context/file
     * constructor, falls to the import branch.
     */
    public final int stateIndex;
    public final MutableState stateA;
    public final MutableState stateB;
    public final MutableState stateC;
    /**
     * Typed as Object because its content differs per branch: a RayChannel (0), a Set of group
     * names (1), a title MutableState (2), a SectionStore (3), the repository (4), a Function0 (5)
     * or a PlaybackSnapshot (default).
     */
    public final Object stateG;
    public final MutableState stateD;
    public final MutableState stateE;
    public final MutableState stateF;
    /**
     * Holds the CoroutineScope in every branch except 3. There it holds the MutableState that is
     * set true when the restored section value is non-null.
     */
    public final Object scope;
    public final Object text;
    public final Object argA;
    public final Object argB;
    /**
     * Holds the RayApiClient in branches 0 to 2, the target BrowseSection in 3, a LazyListState in
     * 4, the progress Function3 in 5 and a Context in the default branch.
     */
    public final Object owner;

    /**
     * Builds branch 2. The trailing stateG parameter is kept in the stateG field and read back as
     * the title state.
     */
    public AuthFlowAction(RayApiClient rayApiClient, ChannelControlStore channelControlStore, CoroutineScope scope, Object channel, String query, MutableState stateA, MutableState stateB, MutableState stateC, MutableState stateD, MutableState stateE, MutableState stateF, MutableState stateG) {
        this.stateIndex = 2;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.owner = rayApiClient;
        this.scope = scope;
        this.text = query;
        this.argA = channelControlStore;
        this.argB = channel;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
    }

    /**
     * Builds branch 4. The repository goes into stateG, the LazyListState into owner, and the last
     * two states into argA and argB.
     */
    public AuthFlowAction(NetworkSourceRepository repository, CoroutineScope scope, String query, LazyListState repoScope, MutableState stateA, MutableState stateB, MutableState stateC, MutableState stateD, MutableState stateE, MutableState stateF, MutableState stateG, MutableState stateH) {
        this.stateIndex = 4;
        this.text = query;
        this.scope = scope;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateG = repository;
        this.owner = repoScope;
        this.stateF = stateF;
        this.argA = stateG;
        this.argB = stateH;
    }

    /**
     * Builds the import branch, since index 6 reaches the default case. stateA becomes the busy
     * flag that stops a second import from starting.
     */
    public AuthFlowAction(CoroutineScope scope, MutableState stateA, PlaybackSnapshot snapshot, Context context, File file, MutableState stateB, MutableState stateC, MutableState stateD, MutableState stateE, MutableState stateF, MutableState stateG, MutableState stateH) {
        this.stateIndex = 6;
        this.scope = scope;
        this.stateA = stateA;
        this.stateG = snapshot;
        this.owner = context;
        this.text = file;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.argA = stateG;
        this.argB = stateH;
    }

    /**
     * Builds branch 5. Each MutableState parameter is stored one field along (sourceId in stateA,
     * stateA in stateB, and so on), so follow the fields, not the parameter names, when reading
     * invoke().
     */
    public AuthFlowAction(Function0 function0, CoroutineScope scope, MutableState sourceId, MutableState stateA, MutableState stateB, MutableState stateC, MutableState stateD, Function3 progressCallback, Function1 valueCallback, Function2 function2, MutableState stateF, MutableLongState focusState) {
        this.stateIndex = 5;
        this.stateG = function0;
        this.scope = scope;
        this.stateA = sourceId;
        this.stateB = stateA;
        this.stateC = stateB;
        this.stateD = stateC;
        this.stateE = stateD;
        this.owner = progressCallback;
        this.text = valueCallback;
        this.argA = function2;
        this.stateF = stateF;
        this.argB = focusState;
    }

    /**
     * Builds branch 3 for a section switch. trackType is the section to switch to, and the last
     * four states land in scope, text, argA and argB.
     */
    public AuthFlowAction(SectionStore sectionStore, BrowseSection trackType, MutableState stateA, MutableState seriesList, MutableState mutableState, MutableState movieList, MutableState artistsList, MutableState selectedTab, MutableState manageSourcesVisible, MutableState sortField, MutableState sortAscending, MutableState sortDescending) {
        this.stateIndex = 3;
        this.stateG = sectionStore;
        this.owner = trackType;
        this.stateA = stateA;
        this.stateB = seriesList;
        this.stateC = mutableState;
        this.stateD = movieList;
        this.stateE = artistsList;
        this.stateF = selectedTab;
        this.scope = manageSourcesVisible;
        this.text = sortField;
        this.argA = sortAscending;
        this.argB = sortDescending;
    }

    /**
     * Shared layout for branches 0 and 1, whose index is passed in. obj is read as a RayChannel in
     * branch 0 and as a Set of group names in branch 1.
     */
    public AuthFlowAction(Object obj, MutableState stateA, MutableState stateB, RayApiClient rayApiClient, CoroutineScope scope, String query, ChannelControlStore channelControlStore, Object channel, MutableState stateC, MutableState stateD, MutableState stateE, MutableState stateF, int i) {
        this.stateIndex = i;
        this.stateG = obj;
        this.stateA = stateA;
        this.stateB = stateB;
        this.owner = rayApiClient;
        this.scope = scope;
        this.text = query;
        this.argA = channelControlStore;
        this.argB = channel;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
    }

    @Override
    public final Object invoke() {
        int i = this.stateIndex;
        MutableState secondState = this.stateB;
        MutableState firstState = this.stateA;
        Object argBValue = this.argB;
        Unit unit = Unit.INSTANCE;
        Object argAValue = this.argA;
        Object textValue = this.text;
        Object ownerValue = this.owner;
        Object stateGValue = this.stateG;
        Object scopeValue = this.scope;
        switch (i) {
            case 0: {
                RayChannel rayChannel = (RayChannel) stateGValue;
                RayApiClient rayApiClient = (RayApiClient) ownerValue;
                CoroutineScope scope = (CoroutineScope) scopeValue;
                String query = (String) textValue;
                ChannelControlStore channelControlStore = (ChannelControlStore) argAValue;
                Object channel = argBValue;
                MutableState stateC = this.stateC;
                MutableState stateD = this.stateD;
                MutableState stateE = this.stateE;
                MutableState stateF = this.stateF;
                // The channel is passed on as unlocked exactly when the current
                // ChannelManagementState does not report it locked. The null and 4096 arguments
                // are forwarded unchanged.
                Boolean notLocked = Boolean.valueOf(!((ChannelManagementState) firstState.getValue()).isChannelLocked(rayChannel));
                BrowseScreen.refreshList(secondState, rayApiClient, scope, query, channelControlStore, channel, stateC, stateD, stateE, firstState, stateF, rayChannel, null, notLocked, 4096);
                break;
            }
            case 1: {
                Set<String> set = (Set) stateGValue;
                RayApiClient rayApiClient = (RayApiClient) ownerValue;
                CoroutineScope scope = (CoroutineScope) scopeValue;
                String query = (String) textValue;
                ChannelControlStore channelControlStore = (ChannelControlStore) argAValue;
                Object channel = argBValue;
                // Sized from the set's element count. Each group name, in the set's iteration
                // order, is paired with true when that group is not locked; for example, groups
                // News and Kids with Kids locked give (News,true) and (Kids,false).
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(set, 10));
                Iterator<String> it = set.iterator();
                while (it.hasNext()) {
                    String name = (String) it.next();
                    arrayList.add(new Pair(name, Boolean.valueOf(!((ChannelManagementState) firstState.getValue()).isGroupLocked(name))));
                }
                // The pairs and the current list from secondState go into one ProgrammeListMerger,
                // which startSync receives as its last argument after false.
                ProgrammeListMerger programmeListMerger = new ProgrammeListMerger(arrayList, (List) secondState.getValue(), true);
                MutableState stateC = this.stateC;
                MutableState stateD = this.stateD;
                MutableState stateE = this.stateE;
                MutableState stateF = this.stateF;
                MediaUtils.startSync(rayApiClient, scope, query, channelControlStore, channel, stateC, stateD, stateE, firstState, stateF, false, programmeListMerger);
                break;
            }
            case 2: {
                RayApiClient rayApiClient = (RayApiClient) ownerValue;
                CoroutineScope scope = (CoroutineScope) scopeValue;
                String query = (String) textValue;
                ChannelControlStore channelControlStore = (ChannelControlStore) argAValue;
                Object channel = argBValue;
                MutableState titleState = (MutableState) stateGValue;
                MutableState stateC = this.stateC;
                MutableState stateD = this.stateD;
                MutableState stateE = this.stateE;
                MutableState stateF = this.stateF;
                String selected = (String) firstState.getValue();
                // With no selected group in firstState, nothing is refreshed and the action does
                // nothing.
                if (selected != null) {
                    MutableState managementState = secondState;
                    // The flag passed on is true when the selected group is not hidden, as
                    // reported by isGroupHidden on the management state in secondState.
                    Boolean notLocked = Boolean.valueOf(!((ChannelManagementState) managementState.getValue()).isGroupHidden(selected));
                    BrowseScreen.refreshListWithTitle(stateC, rayApiClient, scope, query, channelControlStore, channel, stateD, stateE, stateF, managementState, titleState, selected, notLocked, null, 8192);
                    break;
                }
                break;
            }
            case 3: {
                SectionStore sectionStore = (SectionStore) stateGValue;
                BrowseSection trackType = (BrowseSection) ownerValue;
                MutableState hasValueState = (MutableState) scopeValue;
                MutableState visibleState = (MutableState) textValue;
                MutableState itemsState = (MutableState) argAValue;
                MutableState flagState = (MutableState) argBValue;
                List list = BrowseScreen.navItems;
                // firstState is set false first, before any saving or switching happens.
                firstState.setValue(Boolean.FALSE);
                // Saves the outgoing section's three values under its own name. This must run
                // before secondState is set to trackType, or the values would be stored under the
                // new section.
                sectionStore.putTripleValue(((BrowseSection) secondState.getValue()).name(), (String) this.stateC.getValue(), (String) this.stateD.getValue(), (String) this.stateE.getValue());
                BrowseSection favorites = BrowseSection.Favorites;
                MutableState selectionState = this.stateC;
                // Favorites ignores the current selection: it is looked up with null, and stateC
                // and stateF are cleared. Other sections keep the selection in stateC and reuse
                // it.
                String selection = trackType != favorites ? (String) selectionState.getValue() : null;
                secondState.setValue(trackType);
                if (trackType == favorites) {
                    selectionState.setValue(null);
                    this.stateF.setValue("");
                }
                // Restores the target section's saved value, passing getPairValue for the same
                // name and selection as the fallback argument. For example, switching from Movies
                // to Favorites saves the Movies values, then looks up Favorites with a null
                // selection.
                this.stateE.setValue(sectionStore.getTripleValue(trackType.name(), selection, sectionStore.getPairValue(trackType.name(), selection)));
                hasValueState.setValue(Boolean.valueOf(((String) this.stateE.getValue()) != null));
                // A visible list is only hidden here for sections other than LiveTv, and its items
                // are emptied along with hiding it.
                if (trackType != BrowseSection.LiveTv && BrowseScreen.isVisible(visibleState)) {
                    visibleState.setValue(Boolean.FALSE);
                    itemsState.setValue(CollectionsKt.emptyList());
                }
                flagState.setValue(Boolean.FALSE);
                break;
            }
            case 4: {
                String query = (String) textValue;
                CoroutineScope scope = (CoroutineScope) scopeValue;
                NetworkSourceRepository networkSourceRepository = (NetworkSourceRepository) stateGValue;
                LazyListState batchLoader = (LazyListState) ownerValue;
                MutableState extraStateA = (MutableState) argAValue;
                Object extraStateB = argBValue;
                // Branch 4 only forwards: the repository, scope, query, list state and all eight
                // states go to SyncUtils.openDirectory in field order.
                SyncUtils.openDirectory(networkSourceRepository, scope, query, batchLoader, firstState, secondState, this.stateC, this.stateD, this.stateE, this.stateF, extraStateA, (MutableState) extraStateB);
                break;
            }
            case 5: {
                Function0 function0 = (Function0) stateGValue;
                CoroutineScope scope = (CoroutineScope) scopeValue;
                Function3 progressCallback = (Function3) ownerValue;
                Function1 valueCallback = (Function1) textValue;
                Function2 function2 = (Function2) argAValue;
                MutableLongState focusState = (MutableLongState) argBValue;
                // The Function0 runs before any validation, so it is called even when the input is
                // then rejected.
                function0.invoke();
                // Spaces typed around the email are removed before it is matched or handed to the
                // coroutine.
                String email = StringsKt.trim((CharSequence) (String) firstState.getValue()).toString();
                // secondState tells whether the code step is active
                if (((Boolean) secondState.getValue()).booleanValue() || Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // Outside the code step the request goes ahead at once. Inside it, the code in
                    // stateD must be exactly 6 characters long, so a 5-character entry shows the
                    // code message instead; only the length is checked.
                    if (!((Boolean) secondState.getValue()).booleanValue() || ((String) this.stateD.getValue()).length() == 6) {
                        // stateE is raised and the stateC message cleared before the launch, and
                        // both states are handed to InviteFlowCoroutine with the rest.
                        this.stateE.setValue(Boolean.TRUE);
                        this.stateC.setValue(null);
                        InviteFlowCoroutine inviteFlowCoroutine = new InviteFlowCoroutine(progressCallback, email, valueCallback, function2, secondState, this.stateD, firstState, this.stateF, focusState, this.stateC, this.stateE, null);
                        BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, inviteFlowCoroutine);
                    } else {
                        this.stateC.setValue("Enter the 6-digit code from your email");
                    }
                } else {
                    this.stateC.setValue("Enter a valid email address.");
                    break;
                }
                break;
            }
            default: {
                CoroutineScope scope = (CoroutineScope) scopeValue;
                PlaybackSnapshot playbackSnapshot = (PlaybackSnapshot) stateGValue;
                Context context = (Context) ownerValue;
                File file = (File) textValue;
                MutableState extraStateA = (MutableState) argAValue;
                MutableState extraStateB = (MutableState) argBValue;
                MutableState busyState = firstState;
                // While stateA reads true, a second call does nothing. The flag is raised before
                // the launch, so repeated calls start no extra coroutine until something resets
                // stateA.
                if (!RecordingScreenKt.isStateTrue(busyState)) {
                    busyState.setValue(Boolean.TRUE);
                    SourceImportCoroutine sourceImportCoroutine = new SourceImportCoroutine(playbackSnapshot, scope, context, file, secondState, this.stateC, this.stateD, busyState, this.stateE, this.stateF, extraStateA, extraStateB, null, 9);
                    BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, sourceImportCoroutine);
                    break;
                }
                break;
            }
        }
        return unit;
    }
}
