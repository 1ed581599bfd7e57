// Stand-in for the Umeng share SDK (com.umeng.socialize): no share platform is reachable, so shares and sign-ins end in onError.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SINA, SMS, EMAIL, MORE
}
