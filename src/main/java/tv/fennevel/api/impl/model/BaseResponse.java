package tv.fennevel.api.impl.model;

/**
 * A response body's data, plus local state that is never sent: status 1 = data to show,
 * 2 = failed with throwable.
 */
public class BaseResponse<T> {

    public T data;
    public transient int status;
    public transient Throwable throwable;

    public T getData() {
        return data;
    }
}
