/*
 * Public profile fields of a room manager; verified is a plain int.
 */
package la.shanggou.live.models;

/** A room manager. */
public class Manager {

    public int uid;
    public String nickname;
    public String portrait;
    public int verified;
    public String description;
}
