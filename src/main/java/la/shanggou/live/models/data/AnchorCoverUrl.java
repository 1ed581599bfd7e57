package la.shanggou.live.models.data;

/** Where an uploaded anchor cover is stored. */
public class AnchorCoverUrl {
}
