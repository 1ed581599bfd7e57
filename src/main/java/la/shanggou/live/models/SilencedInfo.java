package la.shanggou.live.models;

/** A silenced user, who silenced them and when (seconds). */
public class SilencedInfo {

    public User user;
    public User opUser;
    public long dateline;
}
