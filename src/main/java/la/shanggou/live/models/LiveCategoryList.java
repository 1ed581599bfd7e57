/*
 * Holds the live categories; lists stays null until something sets it.
 */
package la.shanggou.live.models;

import java.util.List;

public class LiveCategoryList {

    public List<LiveCategory> lists;

    public List<LiveCategory> getLists() {
        return lists;
    }
}
