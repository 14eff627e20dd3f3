package app.media2;

public abstract class StyleHolder {
    /**
     * Both instances are built once, when the class loads, and are shared by every user.
     */
    public static final z2.c_2 firstStyle = new z2.c_2(ComposeContent.firstContent, false, 1088254304);
    public static final z2.c_2 secondStyle = new z2.c_2(ComposeContent.secondContent, false, -311637623);
}
