package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

/**
 * Captures every argument for ImportCounts.importSummary and replays it on each invocation.
 */
public final class ScreenLambda implements Function2 {
    public final ArrayList items;
    public final Map firstMap;
    public final Map secondMap;
    public final boolean flag;
    public final Set firstSet;
    public final Set secondSet;
    public final String label;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final Function0 fourthAction;
    public final Function1 firstCallback;
    public final Function1 secondCallback;
    public final Function1 thirdCallback;
    public final Function1 fourthCallback;
    public final Function0 fifthAction;

    /**
     * The leading int is not kept. The fifth Function0 argument is passed last, after the four
     * callbacks, so constructor order differs from call order.
     */
    public ScreenLambda(int changed, String str, ArrayList arrayList, Map map, Map map2, Set set, Set set2, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, Function1 valueCallback, Function1 valueCallback2, Function1 valueCallback3, Function1 valueCallback4, boolean z) {
        this.items = arrayList;
        this.firstMap = map;
        this.secondMap = map2;
        this.flag = z;
        this.firstSet = set;
        this.secondSet = set2;
        this.label = str;
        this.firstAction = function0;
        this.secondAction = function02;
        this.thirdAction = function03;
        this.fourthAction = function04;
        this.firstCallback = valueCallback;
        this.secondCallback = valueCallback2;
        this.thirdCallback = valueCallback3;
        this.fourthCallback = valueCallback4;
        this.fifthAction = function05;
    }

    @Override
    public final Object invoke(Object obj, Object num) {
        Composer composer = (Composer) obj;
        // Changed flags come from the constant 1 on every call; the second argument is never read.
        int flags = RecomposeScopeImplKt.updateChangedFlags(1);
        ImportCounts.importSummary(this.items, this.firstMap, this.secondMap, this.flag, this.firstSet, this.secondSet, this.label, this.firstAction, this.secondAction, this.thirdAction, this.fourthAction, this.firstCallback, this.secondCallback, this.thirdCallback, this.fourthCallback, this.fifthAction, composer, flags);
        return Unit.INSTANCE;
    }
}
