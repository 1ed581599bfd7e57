package la.shanggou.live.widget;

/** Called back with a result. */
public interface Callback<T> {

    void onCall(T data);
}
