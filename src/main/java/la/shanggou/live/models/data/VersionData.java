package la.shanggou.live.models.data;

/** The current version of a config. */
public class VersionData {

    public int version;
}
