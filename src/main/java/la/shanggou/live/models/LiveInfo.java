/*
 * Plain holder of a room's title, number and category by id and name; each getter returns its
 * public field.
 */
package la.shanggou.live.models;

/** An anchor's live room settings. */
public class LiveInfo {

    public String title;
    public int no;
    public int categoryId;
    public String categoryName;

    public String getTitle() {
        return title;
    }

    public int getNo() {
        return no;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
