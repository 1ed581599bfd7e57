package la.shanggou.live.models;

/** A user page background image; status 1 = waiting for review. */
public class UserBgResult {

    public String cover;
    public int status;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getStatus() {
        return status;
    }
}
