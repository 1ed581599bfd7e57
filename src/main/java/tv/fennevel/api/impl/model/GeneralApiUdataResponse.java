package tv.fennevel.api.impl.model;

/** Udata response served through the api host. */
public class GeneralApiUdataResponse<T> extends GeneralUdataResponse<T> {
}
