package la.shanggou.live.models;

/** A category an anchor can stream in. */
public class LiveCategory {

    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
