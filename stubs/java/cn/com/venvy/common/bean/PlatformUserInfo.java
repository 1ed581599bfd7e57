// Stand-in for the Venvy mall SDK (PlatformUserInfo).
package cn.com.venvy.common.bean;

/**
 * The app's user as the mall pages know it.
 */
public class PlatformUserInfo {

    private String uid;
    private String nickName;
    private String userToken;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
