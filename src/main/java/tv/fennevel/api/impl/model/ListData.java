package tv.fennevel.api.impl.model;

import java.util.ArrayList;
import java.util.List;

/** A list payload: {"list": [...]}. */
public class ListData<T> {

    public List<T> list = new ArrayList<>();

    public List<T> getList() {
        return list;
    }
}
