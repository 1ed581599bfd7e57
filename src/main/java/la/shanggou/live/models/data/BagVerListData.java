package la.shanggou.live.models.data;

import java.util.List;

/** The bag config: its checksum and props. */
public class BagVerListData<T> {

    public String md5;
    public List<T> propList;

    /** Throws when the config holds no props. */
    public void assertEmpty() {
        if (propList == null || propList.isEmpty()) {
            throw new IllegalStateException("empty bag config");
        }
    }
}
