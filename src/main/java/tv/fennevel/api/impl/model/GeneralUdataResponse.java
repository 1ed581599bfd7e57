package tv.fennevel.api.impl.model;

/** Response body of the udata service: the common body plus the data's fingerprint. */
public class GeneralUdataResponse<T> extends GeneralResponse<T> {

    public String fingerprint;
}
