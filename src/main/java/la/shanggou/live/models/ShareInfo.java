package la.shanggou.live.models;

/** What a web page asks the app to share. */
public class ShareInfo {
}
