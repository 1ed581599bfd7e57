package tv.fennevel.arch;

/** Told when the user touches outside the view given to setOnOutsideClickListener. */
public interface OutsideClickListener {

    void onOutsideClick();
}
