package app.media2;

/**
 * Composable content lambdas, each wrapped together with its group key.
 */
public abstract class EmptyContentHolder {
    /**
     * Every field is final and assigned exactly once in the static block below, so reading any one
     * of them runs the whole block and builds all 68 wrappers at once.
     */
    public static final z2.c_2 lambda1;
    public static final z2.c_2 lambda2;
    public static final z2.c_2 lambda3;
    public static final z2.c_2 lambda4;
    public static final z2.c_2 lambda5;
    public static final z2.c_2 lambda6;
    public static final z2.c_2 lambda7;
    public static final z2.c_2 lambda8;
    public static final z2.c_2 lambda9;
    public static final z2.c_2 lambda10;
    public static final z2.c_2 lambda11;
    public static final z2.c_2 lambda12;
    public static final z2.c_2 lambda13;
    public static final z2.c_2 lambda14;
    public static final z2.c_2 lambda15;
    public static final z2.c_2 lambda16;
    public static final z2.c_2 lambda17;
    public static final z2.c_2 lambda18;
    public static final z2.c_2 lambda19;
    public static final z2.c_2 lambda20;
    public static final z2.c_2 lambda21;
    public static final z2.c_2 lambda22;
    public static final z2.c_2 lambda23;
    public static final z2.c_2 lambda24;
    public static final z2.c_2 lambda25;
    public static final z2.c_2 lambda26;
    public static final z2.c_2 lambda27;
    public static final z2.c_2 lambda28;
    public static final z2.c_2 lambda29;
    public static final z2.c_2 lambda30;
    public static final z2.c_2 lambda31;
    public static final z2.c_2 lambda32;
    public static final z2.c_2 lambda33;
    public static final z2.c_2 lambda34;
    public static final z2.c_2 lambda35;
    public static final z2.c_2 lambda36;
    public static final z2.c_2 lambda37;
    public static final z2.c_2 lambda38;
    public static final z2.c_2 lambda39;
    public static final z2.c_2 lambda40;
    public static final z2.c_2 lambda41;
    public static final z2.c_2 lambda42;
    public static final z2.c_2 lambda43;
    public static final z2.c_2 lambda44;
    public static final z2.c_2 lambda45;
    public static final z2.c_2 lambda46;
    public static final z2.c_2 lambda47;
    public static final z2.c_2 lambda48;
    public static final z2.c_2 lambda49;
    public static final z2.c_2 lambda50;
    public static final z2.c_2 lambda51;
    public static final z2.c_2 lambda52;
    public static final z2.c_2 lambda53;
    public static final z2.c_2 lambda54;
    public static final z2.c_2 lambda55;
    public static final z2.c_2 lambda56;
    public static final z2.c_2 lambda57;
    public static final z2.c_2 lambda58;
    public static final z2.c_2 lambda59;
    public static final z2.c_2 lambda60;
    public static final z2.c_2 lambda61;
    public static final z2.c_2 lambda62;
    public static final z2.c_2 lambda63;
    public static final z2.c_2 lambda64;
    public static final z2.c_2 lambda65;
    public static final z2.c_2 lambda66;
    public static final z2.c_2 lambda67;
    public static final z2.c_2 lambda68;

    static {
        // Each field lambdaN wraps the same-numbered static field of its content class, always
        // with false as the second argument and a fixed int literal as its key. Reading those
        // fields initializes the content classes first. If one of their initializers throws, this
        // class fails with ExceptionInInitializerError, and every later access throws
        // NoClassDefFoundError.
        ComposeContent lambda1Content = ComposeContent.lambda1;
        // The key is a literal, so it is identical on every run. Editing it ties this content to a
        // different key.
        lambda1 = new z2.c_2(lambda1Content, false, 1498332795);

        ComposeContent lambda2Content = ComposeContent.lambda2;
        lambda2 = new z2.c_2(lambda2Content, false, 141520269);

        StringLabelContent lambda3Content = StringLabelContent.lambda3;
        lambda3 = new z2.c_2(lambda3Content, false, 1133976461);

        ComposeText lambda4Content = ComposeText.lambda4;
        lambda4 = new z2.c_2(lambda4Content, false, -1059162290);

        ComposeText lambda5Content = ComposeText.lambda5;
        lambda5 = new z2.c_2(lambda5Content, false, 1833296196);

        ComposeText lambda6Content = ComposeText.lambda6;
        lambda6 = new z2.c_2(lambda6Content, false, -1239068475);

        ComposeText lambda7Content = ComposeText.lambda7;
        lambda7 = new z2.c_2(lambda7Content, false, -1734613587);

        ComposeText lambda8Content = ComposeText.lambda8;
        lambda8 = new z2.c_2(lambda8Content, false, 660437230);

        ComposeText lambda9Content = ComposeText.lambda9;
        lambda9 = new z2.c_2(lambda9Content, false, 748786508);

        StringLabelContent lambda10Content = StringLabelContent.lambda10;
        lambda10 = new z2.c_2(lambda10Content, false, -1151129971);

        StringLabelContent lambda11Content = StringLabelContent.lambda11;
        lambda11 = new z2.c_2(lambda11Content, false, -2013555515);

        StringLabelContent lambda12Content = StringLabelContent.lambda12;
        lambda12 = new z2.c_2(lambda12Content, false, -790952890);

        StringLabelContent lambda13Content = StringLabelContent.lambda13;
        lambda13 = new z2.c_2(lambda13Content, false, -1286498002);

        StringLabelContent lambda14Content = StringLabelContent.lambda14;
        lambda14 = new z2.c_2(lambda14Content, false, 1196902093);

        StringLabelContent lambda15Content = StringLabelContent.lambda15;
        lambda15 = new z2.c_2(lambda15Content, false, 480376100);

        StringLabelContent lambda16Content = StringLabelContent.lambda16;
        lambda16 = new z2.c_2(lambda16Content, false, 1944014117);

        StringLabelContent lambda17Content = StringLabelContent.lambda17;
        lambda17 = new z2.c_2(lambda17Content, false, 628397581);

        StringLabelContent lambda18Content = StringLabelContent.lambda18;
        lambda18 = new z2.c_2(lambda18Content, false, -1564741170);

        // ScreenContent2 shows lambda19 as the content of its button.
        ComposeContent lambda19Content = ComposeContent.lambda19;
        lambda19 = new z2.c_2(lambda19Content, false, -1521291837);

        ComposeContent lambda20Content = ComposeContent.lambda20;
        lambda20 = new z2.c_2(lambda20Content, false, 98348436);

        StringLabelContent lambda21Content = StringLabelContent.lambda21;
        lambda21 = new z2.c_2(lambda21Content, false, -882659793);

        StringLabelContent lambda22Content = StringLabelContent.lambda22;
        lambda22 = new z2.c_2(lambda22Content, false, -1367605042);

        ComposeContent lambda23Content = ComposeContent.lambda23;
        lambda23 = new z2.c_2(lambda23Content, false, 282642894);

        ComposeContent lambda24Content = ComposeContent.lambda24;
        lambda24 = new z2.c_2(lambda24Content, false, 1494754329);

        StringLabelContent lambda25Content = StringLabelContent.lambda25;
        lambda25 = new z2.c_2(lambda25Content, false, -982559554);

        ComposeContent lambda26Content = ComposeContent.lambda26;
        lambda26 = new z2.c_2(lambda26Content, false, 1111652550);

        ActionButtons lambda27Content = ActionButtons.lambda27;
        lambda27 = new z2.c_2(lambda27Content, false, 729513021);

        ActionButtons lambda28Content = ActionButtons.lambda28;
        lambda28 = new z2.c_2(lambda28Content, false, -144614891);

        ActionButtons lambda29Content = ActionButtons.lambda29;
        lambda29 = new z2.c_2(lambda29Content, false, -1857715135);

        ActionButtons lambda30Content = ActionButtons.lambda30;
        lambda30 = new z2.c_2(lambda30Content, false, 693843043);

        ActionButtons lambda31Content = ActionButtons.lambda31;
        lambda31 = new z2.c_2(lambda31Content, false, -1797815014);

        ActionButtons lambda32Content = ActionButtons.lambda32;
        lambda32 = new z2.c_2(lambda32Content, false, -63685443);

        ActionButtons lambda33Content = ActionButtons.lambda33;
        lambda33 = new z2.c_2(lambda33Content, false, 124874854);

        ActionButtons lambda34Content = ActionButtons.lambda34;
        lambda34 = new z2.c_2(lambda34Content, false, -1995526381);

        ActionButtons lambda35Content = ActionButtons.lambda35;
        lambda35 = new z2.c_2(lambda35Content, false, -926310572);

        ActionButtons lambda36Content = ActionButtons.lambda36;
        lambda36 = new z2.c_2(lambda36Content, false, -387399936);

        ActionButtons lambda37Content = ActionButtons.lambda37;
        lambda37 = new z2.c_2(lambda37Content, false, -490696130);

        StringLabelContent lambda38Content = StringLabelContent.lambda38;
        lambda38 = new z2.c_2(lambda38Content, false, 669582809);

        ActionButtons lambda39Content = ActionButtons.lambda39;
        lambda39 = new z2.c_2(lambda39Content, false, -1424516513);

        ActionButtons lambda40Content = ActionButtons.lambda40;
        lambda40 = new z2.c_2(lambda40Content, false, -1527812707);

        ComposeText lambda41Content = ComposeText.lambda41;
        lambda41 = new z2.c_2(lambda41Content, false, -367533768);

        ComposeText lambda42Content = ComposeText.lambda42;
        lambda42 = new z2.c_2(lambda42Content, false, 1728301783);

        ActionButtons lambda43Content = ActionButtons.lambda43;
        lambda43 = new z2.c_2(lambda43Content, false, -1867758079);

        ActionButtons lambda44Content = ActionButtons.lambda44;
        lambda44 = new z2.c_2(lambda44Content, false, -762087984);

        ComposeText lambda45Content = ComposeText.lambda45;
        lambda45 = new z2.c_2(lambda45Content, false, -448232171);

        ComposeText lambda46Content = ComposeText.lambda46;
        lambda46 = new z2.c_2(lambda46Content, false, -506594458);

        ComposeText lambda47Content = ComposeText.lambda47;
        lambda47 = new z2.c_2(lambda47Content, false, 958768321);

        ComposeText lambda48Content = ComposeText.lambda48;
        lambda48 = new z2.c_2(lambda48Content, false, -1333111188);

        ActionButtons lambda49Content = ActionButtons.lambda49;
        lambda49 = new z2.c_2(lambda49Content, false, -484156053);

        ActionButtons lambda50Content = ActionButtons.lambda50;
        lambda50 = new z2.c_2(lambda50Content, false, -1956715164);

        ActionButtons lambda51Content = ActionButtons.lambda51;
        lambda51 = new z2.c_2(lambda51Content, false, -1497373284);

        ActionButtons lambda52Content = ActionButtons.lambda52;
        lambda52 = new z2.c_2(lambda52Content, false, 1543416328);

        ActionButtons lambda53Content = ActionButtons.lambda53;
        lambda53 = new z2.c_2(lambda53Content, false, -1136156801);

        ActionButtons lambda54Content = ActionButtons.lambda54;
        lambda54 = new z2.c_2(lambda54Content, false, -228775266);

        ActionButtons lambda55Content = ActionButtons.lambda55;
        lambda55 = new z2.c_2(lambda55Content, false, -651089089);

        ActionButtons lambda56Content = ActionButtons.lambda56;
        lambda56 = new z2.c_2(lambda56Content, false, -1345991767);

        ActionButtons lambda57Content = ActionButtons.lambda57;
        lambda57 = new z2.c_2(lambda57Content, false, -578816902);

        ComposeText lambda58Content = ComposeText.lambda58;
        lambda58 = new z2.c_2(lambda58Content, false, -214099947);

        ComposeText lambda59Content = ComposeText.lambda59;
        lambda59 = new z2.c_2(lambda59Content, false, -850718847);

        ActionButtons lambda60Content = ActionButtons.lambda60;
        lambda60 = new z2.c_2(lambda60Content, false, -1979973462);

        ComposeText lambda61Content = ComposeText.lambda61;
        lambda61 = new z2.c_2(lambda61Content, false, -891703893);

        ComposeText lambda62Content = ComposeText.lambda62;
        lambda62 = new z2.c_2(lambda62Content, false, -1665138273);

        ActionButtons lambda63Content = ActionButtons.lambda63;
        lambda63 = new z2.c_2(lambda63Content, false, -679408847);

        ActionButtons lambda64Content = ActionButtons.lambda64;
        lambda64 = new z2.c_2(lambda64Content, false, 767162906);

        ActionButtons lambda65Content = ActionButtons.lambda65;
        lambda65 = new z2.c_2(lambda65Content, false, -1254146328);

        ActionButtons lambda66Content = ActionButtons.lambda66;
        lambda66 = new z2.c_2(lambda66Content, false, 213832444);

        ActionButtons lambda67Content = ActionButtons.lambda67;
        lambda67 = new z2.c_2(lambda67Content, false, -1248717019);

        // Only this wrapper draws from TvScreenLambdas. All the others come from ComposeContent,
        // StringLabelContent, ComposeText or ActionButtons.
        TvScreenLambdas lambda68Content = TvScreenLambdas.lambda68;
        lambda68 = new z2.c_2(lambda68Content, false, 1911719378);

    }

}
