package app.media2;

/**
 * Recomposition callback. Kind 0 redraws channelHeader and any other kind redraws
 * collectionDialog, with the same captured arguments.
 */
public final class RetryRequestAction implements vi.e_2 {
	public final int kind;
	public final MediaItem owner2;
	public final CollectionStore request;
	public final vi.a_2 owner;

	@Override
	public final Object invoke(Object obj, Object obj2) {
		r2.n_2 composer = (r2.n_2) obj;
		switch (this.kind) {
			case 0:
				// Always passes I(1), whatever int values were given to the constructor.
				int i = r2.b_2.I(1);
				AuthFormActions.channelHeader(this.owner2, this.request, this.owner, composer, i);
				break;
			default:
				int i2 = r2.b_2.I(1);
				ControlRenderer.collectionDialog(this.owner2, this.request, this.owner, composer, i2);
				break;
		}
		return hi.a0_2.a;
	}

	public RetryRequestAction(MediaItem mediaItem, CollectionStore collectionStore, vi.a_2 onClick, int i, int i2) {
		this.kind = i2;
		this.owner2 = mediaItem;
		this.request = collectionStore;
		this.owner = onClick;
	}
}
