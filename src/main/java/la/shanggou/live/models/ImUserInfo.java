/*
 * Holds a single int, refresh, as the payload of getYunxinUserInfo in ApiInterfaceAds.
 */
package la.shanggou.live.models;

public class ImUserInfo {
    public int refresh;
}
