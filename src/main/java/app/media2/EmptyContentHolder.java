package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Composable content lambdas, each wrapped together with its group key.
 */
public abstract class EmptyContentHolder {
    /**
     * Every field is final and assigned exactly once in the static block below, so reading any one
     * of them runs the whole block and builds all 68 wrappers at once.
     */
    public static final ComposableLambdaImpl lambda1;
    public static final ComposableLambdaImpl lambda2;
    public static final ComposableLambdaImpl lambda3;
    public static final ComposableLambdaImpl lambda4;
    public static final ComposableLambdaImpl lambda5;
    public static final ComposableLambdaImpl lambda6;
    public static final ComposableLambdaImpl lambda7;
    public static final ComposableLambdaImpl lambda8;
    public static final ComposableLambdaImpl lambda9;
    public static final ComposableLambdaImpl lambda10;
    public static final ComposableLambdaImpl lambda11;
    public static final ComposableLambdaImpl lambda12;
    public static final ComposableLambdaImpl lambda13;
    public static final ComposableLambdaImpl lambda14;
    public static final ComposableLambdaImpl lambda15;
    public static final ComposableLambdaImpl lambda16;
    public static final ComposableLambdaImpl lambda17;
    public static final ComposableLambdaImpl lambda18;
    public static final ComposableLambdaImpl lambda19;
    public static final ComposableLambdaImpl lambda20;
    public static final ComposableLambdaImpl lambda21;
    public static final ComposableLambdaImpl lambda22;
    public static final ComposableLambdaImpl lambda23;
    public static final ComposableLambdaImpl lambda24;
    public static final ComposableLambdaImpl lambda25;
    public static final ComposableLambdaImpl lambda26;
    public static final ComposableLambdaImpl lambda27;
    public static final ComposableLambdaImpl lambda28;
    public static final ComposableLambdaImpl lambda29;
    public static final ComposableLambdaImpl lambda30;
    public static final ComposableLambdaImpl lambda31;
    public static final ComposableLambdaImpl lambda32;
    public static final ComposableLambdaImpl lambda33;
    public static final ComposableLambdaImpl lambda34;
    public static final ComposableLambdaImpl lambda35;
    public static final ComposableLambdaImpl lambda36;
    public static final ComposableLambdaImpl lambda37;
    public static final ComposableLambdaImpl lambda38;
    public static final ComposableLambdaImpl lambda39;
    public static final ComposableLambdaImpl lambda40;
    public static final ComposableLambdaImpl lambda41;
    public static final ComposableLambdaImpl lambda42;
    public static final ComposableLambdaImpl lambda43;
    public static final ComposableLambdaImpl lambda44;
    public static final ComposableLambdaImpl lambda45;
    public static final ComposableLambdaImpl lambda46;
    public static final ComposableLambdaImpl lambda47;
    public static final ComposableLambdaImpl lambda48;
    public static final ComposableLambdaImpl lambda49;
    public static final ComposableLambdaImpl lambda50;
    public static final ComposableLambdaImpl lambda51;
    public static final ComposableLambdaImpl lambda52;
    public static final ComposableLambdaImpl lambda53;
    public static final ComposableLambdaImpl lambda54;
    public static final ComposableLambdaImpl lambda55;
    public static final ComposableLambdaImpl lambda56;
    public static final ComposableLambdaImpl lambda57;
    public static final ComposableLambdaImpl lambda58;
    public static final ComposableLambdaImpl lambda59;
    public static final ComposableLambdaImpl lambda60;
    public static final ComposableLambdaImpl lambda61;
    public static final ComposableLambdaImpl lambda62;
    public static final ComposableLambdaImpl lambda63;
    public static final ComposableLambdaImpl lambda64;
    public static final ComposableLambdaImpl lambda65;
    public static final ComposableLambdaImpl lambda66;
    public static final ComposableLambdaImpl lambda67;
    public static final ComposableLambdaImpl lambda68;

    static {
        // Each field lambdaN wraps the same-numbered static field of its content class, always
        // with false as the second argument and a fixed int literal as its key. Reading those
        // fields initializes the content classes first. If one of their initializers throws, this
        // class fails with ExceptionInInitializerError, and every later access throws
        // NoClassDefFoundError.
        ComposeContent lambda1Content = ComposeContent.lambda1;
        // The key is a literal, so it is identical on every run. Editing it ties this content to a
        // different key.
        lambda1 = new ComposableLambdaImpl(1498332795, false, lambda1Content);

        ComposeContent lambda2Content = ComposeContent.lambda2;
        lambda2 = new ComposableLambdaImpl(141520269, false, lambda2Content);

        StringLabelContent lambda3Content = StringLabelContent.lambda3;
        lambda3 = new ComposableLambdaImpl(1133976461, false, lambda3Content);

        ComposeText lambda4Content = ComposeText.lambda4;
        lambda4 = new ComposableLambdaImpl(-1059162290, false, lambda4Content);

        ComposeText lambda5Content = ComposeText.lambda5;
        lambda5 = new ComposableLambdaImpl(1833296196, false, lambda5Content);

        ComposeText lambda6Content = ComposeText.lambda6;
        lambda6 = new ComposableLambdaImpl(-1239068475, false, lambda6Content);

        ComposeText lambda7Content = ComposeText.lambda7;
        lambda7 = new ComposableLambdaImpl(-1734613587, false, lambda7Content);

        ComposeText lambda8Content = ComposeText.lambda8;
        lambda8 = new ComposableLambdaImpl(660437230, false, lambda8Content);

        ComposeText lambda9Content = ComposeText.lambda9;
        lambda9 = new ComposableLambdaImpl(748786508, false, lambda9Content);

        StringLabelContent lambda10Content = StringLabelContent.lambda10;
        lambda10 = new ComposableLambdaImpl(-1151129971, false, lambda10Content);

        StringLabelContent lambda11Content = StringLabelContent.lambda11;
        lambda11 = new ComposableLambdaImpl(-2013555515, false, lambda11Content);

        StringLabelContent lambda12Content = StringLabelContent.lambda12;
        lambda12 = new ComposableLambdaImpl(-790952890, false, lambda12Content);

        StringLabelContent lambda13Content = StringLabelContent.lambda13;
        lambda13 = new ComposableLambdaImpl(-1286498002, false, lambda13Content);

        StringLabelContent lambda14Content = StringLabelContent.lambda14;
        lambda14 = new ComposableLambdaImpl(1196902093, false, lambda14Content);

        StringLabelContent lambda15Content = StringLabelContent.lambda15;
        lambda15 = new ComposableLambdaImpl(480376100, false, lambda15Content);

        StringLabelContent lambda16Content = StringLabelContent.lambda16;
        lambda16 = new ComposableLambdaImpl(1944014117, false, lambda16Content);

        StringLabelContent lambda17Content = StringLabelContent.lambda17;
        lambda17 = new ComposableLambdaImpl(628397581, false, lambda17Content);

        StringLabelContent lambda18Content = StringLabelContent.lambda18;
        lambda18 = new ComposableLambdaImpl(-1564741170, false, lambda18Content);

        // ScreenContent2 shows lambda19 as the content of its button.
        ComposeContent lambda19Content = ComposeContent.lambda19;
        lambda19 = new ComposableLambdaImpl(-1521291837, false, lambda19Content);

        ComposeContent lambda20Content = ComposeContent.lambda20;
        lambda20 = new ComposableLambdaImpl(98348436, false, lambda20Content);

        StringLabelContent lambda21Content = StringLabelContent.lambda21;
        lambda21 = new ComposableLambdaImpl(-882659793, false, lambda21Content);

        StringLabelContent lambda22Content = StringLabelContent.lambda22;
        lambda22 = new ComposableLambdaImpl(-1367605042, false, lambda22Content);

        ComposeContent lambda23Content = ComposeContent.lambda23;
        lambda23 = new ComposableLambdaImpl(282642894, false, lambda23Content);

        ComposeContent lambda24Content = ComposeContent.lambda24;
        lambda24 = new ComposableLambdaImpl(1494754329, false, lambda24Content);

        StringLabelContent lambda25Content = StringLabelContent.lambda25;
        lambda25 = new ComposableLambdaImpl(-982559554, false, lambda25Content);

        ComposeContent lambda26Content = ComposeContent.lambda26;
        lambda26 = new ComposableLambdaImpl(1111652550, false, lambda26Content);

        ActionButtons lambda27Content = ActionButtons.lambda27;
        lambda27 = new ComposableLambdaImpl(729513021, false, lambda27Content);

        ActionButtons lambda28Content = ActionButtons.lambda28;
        lambda28 = new ComposableLambdaImpl(-144614891, false, lambda28Content);

        ActionButtons lambda29Content = ActionButtons.lambda29;
        lambda29 = new ComposableLambdaImpl(-1857715135, false, lambda29Content);

        ActionButtons lambda30Content = ActionButtons.lambda30;
        lambda30 = new ComposableLambdaImpl(693843043, false, lambda30Content);

        ActionButtons lambda31Content = ActionButtons.lambda31;
        lambda31 = new ComposableLambdaImpl(-1797815014, false, lambda31Content);

        ActionButtons lambda32Content = ActionButtons.lambda32;
        lambda32 = new ComposableLambdaImpl(-63685443, false, lambda32Content);

        ActionButtons lambda33Content = ActionButtons.lambda33;
        lambda33 = new ComposableLambdaImpl(124874854, false, lambda33Content);

        ActionButtons lambda34Content = ActionButtons.lambda34;
        lambda34 = new ComposableLambdaImpl(-1995526381, false, lambda34Content);

        ActionButtons lambda35Content = ActionButtons.lambda35;
        lambda35 = new ComposableLambdaImpl(-926310572, false, lambda35Content);

        ActionButtons lambda36Content = ActionButtons.lambda36;
        lambda36 = new ComposableLambdaImpl(-387399936, false, lambda36Content);

        ActionButtons lambda37Content = ActionButtons.lambda37;
        lambda37 = new ComposableLambdaImpl(-490696130, false, lambda37Content);

        StringLabelContent lambda38Content = StringLabelContent.lambda38;
        lambda38 = new ComposableLambdaImpl(669582809, false, lambda38Content);

        ActionButtons lambda39Content = ActionButtons.lambda39;
        lambda39 = new ComposableLambdaImpl(-1424516513, false, lambda39Content);

        ActionButtons lambda40Content = ActionButtons.lambda40;
        lambda40 = new ComposableLambdaImpl(-1527812707, false, lambda40Content);

        ComposeText lambda41Content = ComposeText.lambda41;
        lambda41 = new ComposableLambdaImpl(-367533768, false, lambda41Content);

        ComposeText lambda42Content = ComposeText.lambda42;
        lambda42 = new ComposableLambdaImpl(1728301783, false, lambda42Content);

        ActionButtons lambda43Content = ActionButtons.lambda43;
        lambda43 = new ComposableLambdaImpl(-1867758079, false, lambda43Content);

        ActionButtons lambda44Content = ActionButtons.lambda44;
        lambda44 = new ComposableLambdaImpl(-762087984, false, lambda44Content);

        ComposeText lambda45Content = ComposeText.lambda45;
        lambda45 = new ComposableLambdaImpl(-448232171, false, lambda45Content);

        ComposeText lambda46Content = ComposeText.lambda46;
        lambda46 = new ComposableLambdaImpl(-506594458, false, lambda46Content);

        ComposeText lambda47Content = ComposeText.lambda47;
        lambda47 = new ComposableLambdaImpl(958768321, false, lambda47Content);

        ComposeText lambda48Content = ComposeText.lambda48;
        lambda48 = new ComposableLambdaImpl(-1333111188, false, lambda48Content);

        ActionButtons lambda49Content = ActionButtons.lambda49;
        lambda49 = new ComposableLambdaImpl(-484156053, false, lambda49Content);

        ActionButtons lambda50Content = ActionButtons.lambda50;
        lambda50 = new ComposableLambdaImpl(-1956715164, false, lambda50Content);

        ActionButtons lambda51Content = ActionButtons.lambda51;
        lambda51 = new ComposableLambdaImpl(-1497373284, false, lambda51Content);

        ActionButtons lambda52Content = ActionButtons.lambda52;
        lambda52 = new ComposableLambdaImpl(1543416328, false, lambda52Content);

        ActionButtons lambda53Content = ActionButtons.lambda53;
        lambda53 = new ComposableLambdaImpl(-1136156801, false, lambda53Content);

        ActionButtons lambda54Content = ActionButtons.lambda54;
        lambda54 = new ComposableLambdaImpl(-228775266, false, lambda54Content);

        ActionButtons lambda55Content = ActionButtons.lambda55;
        lambda55 = new ComposableLambdaImpl(-651089089, false, lambda55Content);

        ActionButtons lambda56Content = ActionButtons.lambda56;
        lambda56 = new ComposableLambdaImpl(-1345991767, false, lambda56Content);

        ActionButtons lambda57Content = ActionButtons.lambda57;
        lambda57 = new ComposableLambdaImpl(-578816902, false, lambda57Content);

        ComposeText lambda58Content = ComposeText.lambda58;
        lambda58 = new ComposableLambdaImpl(-214099947, false, lambda58Content);

        ComposeText lambda59Content = ComposeText.lambda59;
        lambda59 = new ComposableLambdaImpl(-850718847, false, lambda59Content);

        ActionButtons lambda60Content = ActionButtons.lambda60;
        lambda60 = new ComposableLambdaImpl(-1979973462, false, lambda60Content);

        ComposeText lambda61Content = ComposeText.lambda61;
        lambda61 = new ComposableLambdaImpl(-891703893, false, lambda61Content);

        ComposeText lambda62Content = ComposeText.lambda62;
        lambda62 = new ComposableLambdaImpl(-1665138273, false, lambda62Content);

        ActionButtons lambda63Content = ActionButtons.lambda63;
        lambda63 = new ComposableLambdaImpl(-679408847, false, lambda63Content);

        ActionButtons lambda64Content = ActionButtons.lambda64;
        lambda64 = new ComposableLambdaImpl(767162906, false, lambda64Content);

        ActionButtons lambda65Content = ActionButtons.lambda65;
        lambda65 = new ComposableLambdaImpl(-1254146328, false, lambda65Content);

        ActionButtons lambda66Content = ActionButtons.lambda66;
        lambda66 = new ComposableLambdaImpl(213832444, false, lambda66Content);

        ActionButtons lambda67Content = ActionButtons.lambda67;
        lambda67 = new ComposableLambdaImpl(-1248717019, false, lambda67Content);

        // Only this wrapper draws from TvScreenLambdas. All the others come from ComposeContent,
        // StringLabelContent, ComposeText or ActionButtons.
        TvScreenLambdas lambda68Content = TvScreenLambdas.lambda68;
        lambda68 = new ComposableLambdaImpl(1911719378, false, lambda68Content);

    }

}
