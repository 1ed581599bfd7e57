package tv.fennevel.arch;

/** Something that may consume the back key. */
public interface BackPressHandler {

    /** Returns true when the back press was consumed. */
    boolean onBackPressed();
}
