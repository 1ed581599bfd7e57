package la.shanggou.live.models;

import android.text.TextUtils;

/** The user's IM account and token. */
public class NimInfo {

    public String accid;
    public String acctoken;

    /** Whether info is complete enough to log in. */
    public static boolean isAvailable(NimInfo info) {
        return info != null && !TextUtils.isEmpty(info.accid) && !TextUtils.isEmpty(info.acctoken);
    }
}
