package la.shanggou.live.models;

/** A user page background image; status 1 = waiting for review. */
public class UserBgResult implements Comparable<UserBgResult> {

    public String cover;
    public int status;
    /** Position in the user's background list, from 1. */
    public int sort;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int compareTo(UserBgResult other) {
        return Integer.compare(sort, other.sort);
    }
}
