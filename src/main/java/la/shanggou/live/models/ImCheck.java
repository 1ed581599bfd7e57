package la.shanggou.live.models;

/** The server's verdict on an IM message before it is sent. */
public class ImCheck {
}
