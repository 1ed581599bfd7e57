package la.shanggou.live.models.data;

import java.util.List;

/** A versioned config list. */
public class VersionListData<T> {

    public int version;
    public List<T> list;

    /** Throws when the list is empty. */
    public void assertEmpty() {
        if (list == null || list.isEmpty()) {
            throw new IllegalStateException("empty config list");
        }
    }
}
