package la.shanggou.live.models.data;

/** The current bag config's checksum. */
public class BagVerData {

    public String md5;
}
