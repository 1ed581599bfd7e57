package tv.fennevel.api.impl.model;

/** The common response body of the app's APIs: {"code": 0, "message": "...", "data": ...}. */
public class GeneralResponse<T> extends BaseResponse<T> {

    public int code;
    public String message;

    /** Codes 0 and 200 mean success. */
    public boolean isSuccess() {
        return code == 0 || code == 200;
    }

    @Override
    public String toString() {
        return "GeneralResponse{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
