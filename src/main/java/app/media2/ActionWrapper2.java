package app.media2;

/**
 * One invoke shared by three calls. Kinds 0 and 1 both render PlansScreen with identical
 * arguments. Every other kind renders the account form.
 */
public final class ActionWrapper2 implements vi.e_2 {
    public final int kind;
    public final Object first;
    public final String title;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final hi.e_2 fifth;
    public final vi.a_2 callbackA;
    public final vi.a_2 callbackB;
    public final int changedFlags;

    /**
     * Fixes kind at 2. The slot order must match the default branch: repository, onValue,
     * onProgress, onSubmit and content go into first through fifth.
     */
    public ActionWrapper2(SubtitleRepository2 repository, String title, vi.c_2 onValue, vi.f_2 onProgress, vi.g_2 onSubmit, vi.e_2 content, vi.a_2 firstAction, vi.a_2 secondAction, int changedFlags) {
        this.kind = 2;
        this.first = repository;
        this.title = title;
        this.second = onValue;
        this.third = onProgress;
        this.fourth = onSubmit;
        this.fifth = content;
        this.callbackA = firstAction;
        this.callbackB = secondAction;
        this.changedFlags = changedFlags;
    }

    /**
     * For kinds 0 and 1. Texts go into first and second, account into third, credentials into
     * fourth, and the third action into fifth. Any other kind sends these values to the
     * account-form branch, whose casts do not match them.
     */
    public ActionWrapper2(String title, AccountInfo account, AccountCredentials credentials, String firstText, String secondText, vi.a_2 firstAction, vi.a_2 secondAction, vi.a_2 thirdAction, int changedFlags, int kind) {
        this.kind = kind;
        this.title = title;
        this.third = account;
        this.fourth = credentials;
        this.first = firstText;
        this.second = secondText;
        this.callbackA = firstAction;
        this.callbackB = secondAction;
        this.fifth = thirdAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        switch(this.kind) {
            case 0: {
                AccountInfo account = (AccountInfo)this.third;
                AccountCredentials credentials = (AccountCredentials)this.fourth;
                String firstText = (String)this.first;
                String secondText = (String)this.second;
                vi.a_2 thirdAction = (vi.a_2)this.fifth;
                r2.n_2 composer = (r2.n_2)composerArg;
                ((Integer) changed).getClass();

                // Bit 0 of the stored flags is set before the call, so 6 becomes 7. The incoming
                // int is dropped.
                int flags = r2.b_2.I(this.changedFlags | 1);
                ChannelPanel.PlansScreen(this.title, account, credentials, firstText, secondText, this.callbackA, this.callbackB, thirdAction, composer, flags);
                break;
            }
            case 1: {
                AccountInfo account = (AccountInfo)this.third;
                AccountCredentials credentials = (AccountCredentials)this.fourth;
                String s = (String)this.first;
                String s1 = (String)this.second;
                vi.a_2 thirdAction = (vi.a_2)this.fifth;
                r2.n_2 composer = (r2.n_2)composerArg;
                ((Integer) changed).getClass();

                int i = r2.b_2.I(this.changedFlags | 1);
                ChannelPanel.PlansScreen(this.title, account, credentials, s, s1, this.callbackA, this.callbackB, thirdAction, composer, i);
                break;
            }
            default: {
                SubtitleRepository2 repository = (SubtitleRepository2)this.first;
                vi.c_2 onValue = (vi.c_2)this.second;
                vi.f_2 onProgress = (vi.f_2)this.third;
                vi.g_2 onSubmit = (vi.g_2)this.fourth;
                vi.e_2 content = (vi.e_2)this.fifth;
                r2.n_2 composer = (r2.n_2)composerArg;
                ((Integer) changed).intValue();
                int i = r2.b_2.I(this.changedFlags | 1);
                AuthFormActions.renderAccountForm(repository, this.title, onValue, onProgress, onSubmit, content, this.callbackA, this.callbackB, composer, i);
                break;
            }
        }

        return hi.a0_2.a;
    }
}
