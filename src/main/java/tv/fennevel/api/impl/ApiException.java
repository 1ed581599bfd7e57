package tv.fennevel.api.impl;

import tv.fennevel.api.impl.model.GeneralResponse;

/** A request that reached the server but did not succeed; code is the server's code. */
public class ApiException extends RuntimeException {

    public int code;
    public GeneralResponse response;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(GeneralResponse response) {
        super(response.message);
        this.response = response;
        this.code = response.code;
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
