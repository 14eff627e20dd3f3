/*
 * A no-argument callback whose behaviour depends on which constructor built it. The
 * state-and-callback form hands its count to the callback and then sets the state to false. The
 * serial-name form builds one object descriptor for each of the first count enum entries. primary
 * and secondary are plain Object fields that hold different types per variant, and invoke casts
 * them back to match.
 */
package app.media2;

import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.StructureKind;

public final class CountedTaskAction implements Function0 {
    /**
     * 0 for the MutableState constructor, 1 for the EnumDescriptor one. Any nonzero value takes
     * the default branch.
     */
    public final int variant;
    public final int count;
    public final Object primary;
    public final Object secondary;

    /**
     * Variant 1: primary holds the serial name, secondary holds the enum descriptor, and count is
     * how many entries to describe.
     */
    public CountedTaskAction(int i, String serialName, EnumDescriptor descriptor) {
        this.variant = 1;
        this.count = i;
        this.primary = serialName;
        this.secondary = descriptor;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    Function1 vcVar = (Function1) this.primary;
                    MutableState mutableState = (MutableState) this.secondary;
                    // The callback receives the count first; the state is set to false only after
                    // the callback returns.
                    vcVar.invoke(Integer.valueOf(this.count));
                    mutableState.setValue(Boolean.FALSE);
                    return Unit.INSTANCE;
                }
            default:
                {
                    String serialName = (String) this.primary;
                    PluginGeneratedSerialDescriptor descriptor = (EnumDescriptor) this.secondary;
                    // The count must not exceed the descriptor's element names, or indexing throws
                    // ArrayIndexOutOfBoundsException. A count of 0 returns an empty array. Each
                    // entry descriptor has no child elements.
                    int size = this.count;
                    // One descriptor per entry, named "<serialName>.<entry>".
                    SerialDescriptor[] descriptors = new SerialDescriptor[size];
                    for (int i = 0; i < size; i++) {
                        descriptors[i] = SerialDescriptorsKt.buildSerialDescriptor(serialName + "." + descriptor.getElementName(i), StructureKind.OBJECT.INSTANCE, new SerialDescriptor[0], builder -> Unit.INSTANCE);
                    }
                    return descriptors;
                }
        }
    }

    /**
     * Variant 0: primary holds the callback and secondary holds the state. It is cast to Function1
     * in invoke, so ValueCallback must be usable as one.
     */
    public CountedTaskAction(int i, MutableState mutableState, ValueCallback vcVar) {
        this.variant = 0;
        this.primary = vcVar;
        this.count = i;
        this.secondary = mutableState;
    }
}
