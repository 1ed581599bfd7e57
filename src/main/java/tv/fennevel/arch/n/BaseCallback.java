package tv.fennevel.arch.n;

/** A view that gets a presenter of type P (see tv.fennevel.arch.annotation.Presenter). */
public interface BaseCallback<P> {
}
