package tv.fennevel.api.impl.model;

import java.util.ArrayList;
import java.util.List;

/** A list payload: {"list": [...], "total": n}. */
public class ListData<T> {

    public List<T> list = new ArrayList<>();

    /** The server's total count; paging stops when it is under the page size. */
    public int total;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    /** Throws when the list is empty, so the caller's error path runs (as checkResponse does for codes). */
    public void assertEmpty() {
        if (isEmpty()) {
            throw new IllegalStateException("empty list");
        }
    }
}
