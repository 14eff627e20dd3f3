/*
 * Restart lambda that redraws either AuthFormActions.channelHeader (kind 0) or
 * ControlRenderer.collectionDialog (any other kind) with the same item, store and click action.
 * The second invoke argument is ignored, and the flags are always updateChangedFlags(1).
 */
package app.media2;

public final class RetryRequestAction implements kotlin.jvm.functions.Function2 {
	public final int kind;
	public final MediaItem owner2;
	public final CollectionStore request;
	public final kotlin.jvm.functions.Function0 owner;

	@Override
	public final Object invoke(Object obj, Object obj2) {
		androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
		switch (this.kind) {
			case 0:
				int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
				AuthFormActions.channelHeader(this.owner2, this.request, this.owner, composer, i);
				break;
			default:
				int i2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
				ControlRenderer.collectionDialog(this.owner2, this.request, this.owner, composer, i2);
				break;
		}
		return kotlin.Unit.INSTANCE;
	}

	/**
	 * The last argument picks which composable invoke redraws.
	 */
	public RetryRequestAction(MediaItem mediaItem, CollectionStore collectionStore, kotlin.jvm.functions.Function0 onClick, int i, int i2) {
		this.kind = i2;
		this.owner2 = mediaItem;
		this.request = collectionStore;
		this.owner = onClick;
	}
}
