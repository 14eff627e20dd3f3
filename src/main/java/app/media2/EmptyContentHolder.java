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
        lambda1 = new ComposableLambdaImpl(lambda1Content, false, 1498332795);

        ComposeContent lambda2Content = ComposeContent.lambda2;
        lambda2 = new ComposableLambdaImpl(lambda2Content, false, 141520269);

        StringLabelContent lambda3Content = StringLabelContent.lambda3;
        lambda3 = new ComposableLambdaImpl(lambda3Content, false, 1133976461);

        ComposeText lambda4Content = ComposeText.lambda4;
        lambda4 = new ComposableLambdaImpl(lambda4Content, false, -1059162290);

        ComposeText lambda5Content = ComposeText.lambda5;
        lambda5 = new ComposableLambdaImpl(lambda5Content, false, 1833296196);

        ComposeText lambda6Content = ComposeText.lambda6;
        lambda6 = new ComposableLambdaImpl(lambda6Content, false, -1239068475);

        ComposeText lambda7Content = ComposeText.lambda7;
        lambda7 = new ComposableLambdaImpl(lambda7Content, false, -1734613587);

        ComposeText lambda8Content = ComposeText.lambda8;
        lambda8 = new ComposableLambdaImpl(lambda8Content, false, 660437230);

        ComposeText lambda9Content = ComposeText.lambda9;
        lambda9 = new ComposableLambdaImpl(lambda9Content, false, 748786508);

        StringLabelContent lambda10Content = StringLabelContent.lambda10;
        lambda10 = new ComposableLambdaImpl(lambda10Content, false, -1151129971);

        StringLabelContent lambda11Content = StringLabelContent.lambda11;
        lambda11 = new ComposableLambdaImpl(lambda11Content, false, -2013555515);

        StringLabelContent lambda12Content = StringLabelContent.lambda12;
        lambda12 = new ComposableLambdaImpl(lambda12Content, false, -790952890);

        StringLabelContent lambda13Content = StringLabelContent.lambda13;
        lambda13 = new ComposableLambdaImpl(lambda13Content, false, -1286498002);

        StringLabelContent lambda14Content = StringLabelContent.lambda14;
        lambda14 = new ComposableLambdaImpl(lambda14Content, false, 1196902093);

        StringLabelContent lambda15Content = StringLabelContent.lambda15;
        lambda15 = new ComposableLambdaImpl(lambda15Content, false, 480376100);

        StringLabelContent lambda16Content = StringLabelContent.lambda16;
        lambda16 = new ComposableLambdaImpl(lambda16Content, false, 1944014117);

        StringLabelContent lambda17Content = StringLabelContent.lambda17;
        lambda17 = new ComposableLambdaImpl(lambda17Content, false, 628397581);

        StringLabelContent lambda18Content = StringLabelContent.lambda18;
        lambda18 = new ComposableLambdaImpl(lambda18Content, false, -1564741170);

        // ScreenContent2 shows lambda19 as the content of its button.
        ComposeContent lambda19Content = ComposeContent.lambda19;
        lambda19 = new ComposableLambdaImpl(lambda19Content, false, -1521291837);

        ComposeContent lambda20Content = ComposeContent.lambda20;
        lambda20 = new ComposableLambdaImpl(lambda20Content, false, 98348436);

        StringLabelContent lambda21Content = StringLabelContent.lambda21;
        lambda21 = new ComposableLambdaImpl(lambda21Content, false, -882659793);

        StringLabelContent lambda22Content = StringLabelContent.lambda22;
        lambda22 = new ComposableLambdaImpl(lambda22Content, false, -1367605042);

        ComposeContent lambda23Content = ComposeContent.lambda23;
        lambda23 = new ComposableLambdaImpl(lambda23Content, false, 282642894);

        ComposeContent lambda24Content = ComposeContent.lambda24;
        lambda24 = new ComposableLambdaImpl(lambda24Content, false, 1494754329);

        StringLabelContent lambda25Content = StringLabelContent.lambda25;
        lambda25 = new ComposableLambdaImpl(lambda25Content, false, -982559554);

        ComposeContent lambda26Content = ComposeContent.lambda26;
        lambda26 = new ComposableLambdaImpl(lambda26Content, false, 1111652550);

        ActionButtons lambda27Content = ActionButtons.lambda27;
        lambda27 = new ComposableLambdaImpl(lambda27Content, false, 729513021);

        ActionButtons lambda28Content = ActionButtons.lambda28;
        lambda28 = new ComposableLambdaImpl(lambda28Content, false, -144614891);

        ActionButtons lambda29Content = ActionButtons.lambda29;
        lambda29 = new ComposableLambdaImpl(lambda29Content, false, -1857715135);

        ActionButtons lambda30Content = ActionButtons.lambda30;
        lambda30 = new ComposableLambdaImpl(lambda30Content, false, 693843043);

        ActionButtons lambda31Content = ActionButtons.lambda31;
        lambda31 = new ComposableLambdaImpl(lambda31Content, false, -1797815014);

        ActionButtons lambda32Content = ActionButtons.lambda32;
        lambda32 = new ComposableLambdaImpl(lambda32Content, false, -63685443);

        ActionButtons lambda33Content = ActionButtons.lambda33;
        lambda33 = new ComposableLambdaImpl(lambda33Content, false, 124874854);

        ActionButtons lambda34Content = ActionButtons.lambda34;
        lambda34 = new ComposableLambdaImpl(lambda34Content, false, -1995526381);

        ActionButtons lambda35Content = ActionButtons.lambda35;
        lambda35 = new ComposableLambdaImpl(lambda35Content, false, -926310572);

        ActionButtons lambda36Content = ActionButtons.lambda36;
        lambda36 = new ComposableLambdaImpl(lambda36Content, false, -387399936);

        ActionButtons lambda37Content = ActionButtons.lambda37;
        lambda37 = new ComposableLambdaImpl(lambda37Content, false, -490696130);

        StringLabelContent lambda38Content = StringLabelContent.lambda38;
        lambda38 = new ComposableLambdaImpl(lambda38Content, false, 669582809);

        ActionButtons lambda39Content = ActionButtons.lambda39;
        lambda39 = new ComposableLambdaImpl(lambda39Content, false, -1424516513);

        ActionButtons lambda40Content = ActionButtons.lambda40;
        lambda40 = new ComposableLambdaImpl(lambda40Content, false, -1527812707);

        ComposeText lambda41Content = ComposeText.lambda41;
        lambda41 = new ComposableLambdaImpl(lambda41Content, false, -367533768);

        ComposeText lambda42Content = ComposeText.lambda42;
        lambda42 = new ComposableLambdaImpl(lambda42Content, false, 1728301783);

        ActionButtons lambda43Content = ActionButtons.lambda43;
        lambda43 = new ComposableLambdaImpl(lambda43Content, false, -1867758079);

        ActionButtons lambda44Content = ActionButtons.lambda44;
        lambda44 = new ComposableLambdaImpl(lambda44Content, false, -762087984);

        ComposeText lambda45Content = ComposeText.lambda45;
        lambda45 = new ComposableLambdaImpl(lambda45Content, false, -448232171);

        ComposeText lambda46Content = ComposeText.lambda46;
        lambda46 = new ComposableLambdaImpl(lambda46Content, false, -506594458);

        ComposeText lambda47Content = ComposeText.lambda47;
        lambda47 = new ComposableLambdaImpl(lambda47Content, false, 958768321);

        ComposeText lambda48Content = ComposeText.lambda48;
        lambda48 = new ComposableLambdaImpl(lambda48Content, false, -1333111188);

        ActionButtons lambda49Content = ActionButtons.lambda49;
        lambda49 = new ComposableLambdaImpl(lambda49Content, false, -484156053);

        ActionButtons lambda50Content = ActionButtons.lambda50;
        lambda50 = new ComposableLambdaImpl(lambda50Content, false, -1956715164);

        ActionButtons lambda51Content = ActionButtons.lambda51;
        lambda51 = new ComposableLambdaImpl(lambda51Content, false, -1497373284);

        ActionButtons lambda52Content = ActionButtons.lambda52;
        lambda52 = new ComposableLambdaImpl(lambda52Content, false, 1543416328);

        ActionButtons lambda53Content = ActionButtons.lambda53;
        lambda53 = new ComposableLambdaImpl(lambda53Content, false, -1136156801);

        ActionButtons lambda54Content = ActionButtons.lambda54;
        lambda54 = new ComposableLambdaImpl(lambda54Content, false, -228775266);

        ActionButtons lambda55Content = ActionButtons.lambda55;
        lambda55 = new ComposableLambdaImpl(lambda55Content, false, -651089089);

        ActionButtons lambda56Content = ActionButtons.lambda56;
        lambda56 = new ComposableLambdaImpl(lambda56Content, false, -1345991767);

        ActionButtons lambda57Content = ActionButtons.lambda57;
        lambda57 = new ComposableLambdaImpl(lambda57Content, false, -578816902);

        ComposeText lambda58Content = ComposeText.lambda58;
        lambda58 = new ComposableLambdaImpl(lambda58Content, false, -214099947);

        ComposeText lambda59Content = ComposeText.lambda59;
        lambda59 = new ComposableLambdaImpl(lambda59Content, false, -850718847);

        ActionButtons lambda60Content = ActionButtons.lambda60;
        lambda60 = new ComposableLambdaImpl(lambda60Content, false, -1979973462);

        ComposeText lambda61Content = ComposeText.lambda61;
        lambda61 = new ComposableLambdaImpl(lambda61Content, false, -891703893);

        ComposeText lambda62Content = ComposeText.lambda62;
        lambda62 = new ComposableLambdaImpl(lambda62Content, false, -1665138273);

        ActionButtons lambda63Content = ActionButtons.lambda63;
        lambda63 = new ComposableLambdaImpl(lambda63Content, false, -679408847);

        ActionButtons lambda64Content = ActionButtons.lambda64;
        lambda64 = new ComposableLambdaImpl(lambda64Content, false, 767162906);

        ActionButtons lambda65Content = ActionButtons.lambda65;
        lambda65 = new ComposableLambdaImpl(lambda65Content, false, -1254146328);

        ActionButtons lambda66Content = ActionButtons.lambda66;
        lambda66 = new ComposableLambdaImpl(lambda66Content, false, 213832444);

        ActionButtons lambda67Content = ActionButtons.lambda67;
        lambda67 = new ComposableLambdaImpl(lambda67Content, false, -1248717019);

        // Only this wrapper draws from TvScreenLambdas. All the others come from ComposeContent,
        // StringLabelContent, ComposeText or ActionButtons.
        TvScreenLambdas lambda68Content = TvScreenLambdas.lambda68;
        lambda68 = new ComposableLambdaImpl(lambda68Content, false, 1911719378);

    }

}
