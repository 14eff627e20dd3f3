/*
 * Maps a fixed id to one value and passes it to onSelect. A single class thereby serves many
 * settings rows, each built with its own id. The values mix types: theme strings, null,
 * RepeatMode, Boolean, an Integer, ContentKind and PlaybackState2. The receiving Function1 must
 * therefore accept the type that goes with the id it was built with.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SettingsSelectionAction implements Function0 {
    public final int id;
    public final Function1 onSelect;

    public SettingsSelectionAction(Function1 function1, int i) {
        this.id = i;
        this.onSelect = function1;
    }

    @Override
    public final Object invoke() {
        // The id is fixed at construction, so each instance always sends the same value.
        switch (this.id) {
            case 0:
                // Ids 0 to 2 send the theme strings "system", "light" and "dark".
                this.onSelect.invoke("system");
                break;
            case 1:
                this.onSelect.invoke("light");
                break;
            case 2:
                this.onSelect.invoke("dark");
                break;
            case 3:
                // Ids 3, 4, 9 and 12 all send null.
                this.onSelect.invoke(null);
                break;
            case 4:
                this.onSelect.invoke(null);
                break;
            case 5:
                // Ids 5 and 6 send RepeatMode.All and RepeatMode.One.
                this.onSelect.invoke(RepeatMode.All);
                break;
            case 6:
                this.onSelect.invoke(RepeatMode.One);
                break;
            case 7:
                // Ids 7 and 13 send false; ids 8 and 14 send true.
                this.onSelect.invoke(false);
                break;
            case 8:
                this.onSelect.invoke(true);
                break;
            case 9:
                this.onSelect.invoke(null);
                break;
            case 10:
                this.onSelect.invoke(ContentKind.RecentTabs);
                break;
            case 11:
                // The literal 10 is boxed to an Integer before it reaches onSelect.
                this.onSelect.invoke(10);
                break;
            case 12:
                this.onSelect.invoke(null);
                break;
            case 13:
                this.onSelect.invoke(false);
                break;
            case 14:
                this.onSelect.invoke(true);
                break;
            case 15:
                // From 15 upward, ids mostly alternate between a PlaybackState2 and the matching
                // ContentKind. For example, 17 sends PlaybackState2.Audio and 18 sends
                // ContentKind.Audio.
                this.onSelect.invoke(PlaybackState2.Previous);
                break;
            case 16:
                this.onSelect.invoke(PlaybackState2.Next);
                break;
            case 17:
                this.onSelect.invoke(PlaybackState2.Audio);
                break;
            case 18:
                this.onSelect.invoke(ContentKind.Audio);
                break;
            case 19:
                this.onSelect.invoke(PlaybackState2.Subtitles);
                break;
            case 20:
                this.onSelect.invoke(ContentKind.Subtitles);
                break;
            case 21:
                this.onSelect.invoke(PlaybackState2.Settings);
                break;
            case 22:
                this.onSelect.invoke(ContentKind.MoreOptions);
                break;
            case 23:
                this.onSelect.invoke(PlaybackState2.RayAi);
                break;
            case 24:
                this.onSelect.invoke(ContentKind.RayAi);
                break;
            case 25:
                this.onSelect.invoke(PlaybackState2.Transcript);
                break;
            case 26:
                this.onSelect.invoke(ContentKind.Transcript);
                break;
            case 27:
                this.onSelect.invoke(PlaybackState2.Aspect);
                break;
            case 28:
                this.onSelect.invoke(PlaybackState2.PlayPause);
                break;
            default:
                // The default covers id 29 and every other id outside 0 to 28, including negative
                // ones, and sends PlaybackState2.Rewind.
                this.onSelect.invoke(PlaybackState2.Rewind);
                break;
        }
        return Unit.INSTANCE;
    }
}
