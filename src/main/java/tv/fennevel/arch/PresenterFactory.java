package tv.fennevel.arch;

/** Gives the object that stands for a presenter (or controller service) in its host. */
class PresenterFactory {

    static <T> T create(T presenter) {
        return presenter;
    }
}
