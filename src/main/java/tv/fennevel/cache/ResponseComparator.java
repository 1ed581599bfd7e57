package tv.fennevel.cache;

import com.google.gson.Gson;

import tv.fennevel.api.impl.model.BaseResponse;

/** Compares two responses by their data, as JSON. */
class ResponseComparator {

    private static final Gson GSON = new Gson();

    static boolean isSame(BaseResponse a, BaseResponse b) {
        return GSON.toJson(a.data).equals(GSON.toJson(b.data));
    }
}
