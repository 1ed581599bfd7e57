/*
 * Plain holder for login response fields: session id, token, user, uid, new-user flag and two
 * switches.
 */
package app.login.model;

import la.shanggou.live.models.User;

public class LoginData2 {
    public String sid;
    public String token;
    public User user;
    public String uid;
    public String newUser;
    public boolean bindSwitch;
    public boolean skipSwitch;

    /**
     * Prints sid and token in full, labels the class LoginData and the user field userInfo.
     */
    @Override
    public String toString() {
        return "LoginData{" +
                "sid='" + sid + '\'' +
                ", token='" + token + '\'' +
                ", userInfo=" + user +
                ", uid='" + uid + '\'' +
                ", newUser='" + newUser + '\'' +
                ", bindSwitch=" + bindSwitch +
                ", skipSwitch=" + skipSwitch +
                '}';
    }
}
