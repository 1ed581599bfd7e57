/*
 * Acts as a deep-link entry point. It reads the data URI of the launching intent, decodes it,
 * records a launch analytics event, then picks a destination by the URI path. The destination
 * opens through ARouter, RoutePaths or an implicit VIEW intent. handleUri runs once from onCreate
 * and ends with finish(), so the activity only routes and closes. The anchor and noble fields are
 * written only on the /opennoble branch and are read back in that same call to build its route
 * extras.
 */
package com.cydezo.module.interchange;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.util.AppUtil;

import java.net.URLDecoder;

import account.UserInfoCache;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.env.EnvironmentConfig;

@Route(path = "/interchange/interchange")
public class InterchangeActivity extends AppCompatActivity {
    String TAG = InterchangeActivity.class.getSimpleName();
    private int anchorId;
    private String anchorName;
    private String anchorNo;
    private int nobleSource;
    private int nobleLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interchange);
        handleUri();
    }

    private void handleUri() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // With no data URI the method returns before finish(), so the activity stays open showing
        // its layout.
        if (uri == null) {
            return;
        }

        String url = uri.toString();
        // The whole string is decoded once before it is parsed again, so a percent-encoded & or =
        // inside a query value becomes a real separator, and getQueryParameter then decodes each
        // value a second time. If decoding throws, url keeps the undecoded string and parsing goes
        // on with it.
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        uri = Uri.parse(url);
        String path = uri.getPath();
        String log = "path= " + path + " : host= " + uri.getHost();

        // The event is sent for every link before the path is matched, including paths that match
        // no branch.
        reportBootEvent(url, path);
        if ("/category".equals(path)) {
            String slug = uri.getQueryParameter("slug");
            String title = uri.getQueryParameter("title");
            String type = uri.getQueryParameter("type");
            String cateId = uri.getQueryParameter("cateId");
            // 类目详情页
            ARouter.getInstance().build("/homepage/recreation/concrete")
                    .withString("title", title)
                    .withString("slug", slug)
                    .withString("type", type)
                    .withString("cateId", cateId)
                    .withTransition(-1, -1)
                    .navigation();
        } else if ("/payment".equals(path)) {
            RoutePaths.navigate("/money/my/money");
        } else if ("/opennoble".equals(path)) {
            //开通某个爵位
            String nobleWeigh;
            // noble starts from the field, which is 0 on a fresh activity.
            int noble = nobleLevel;
            try {
                nobleWeigh = uri.getQueryParameter("nobleWeight");
                // Worked example: nobleWeight=3 gives 3, while a missing or empty nobleWeight, the
                // text "null" or the value 0 leaves noble at 0 and falls through to nobleType.
                if (!TextUtils.isEmpty(nobleWeigh) && !"null".equals(nobleWeigh)) {
                    noble = Integer.parseInt(nobleWeigh);
                }
                // nobleType is consulted only when nobleWeight produced 0.
                if (noble == 0) {
                    nobleWeigh = uri.getQueryParameter("nobleType");
                    if (!TextUtils.isEmpty(nobleWeigh) && !"null".equals(nobleWeigh)) {
                        noble = Integer.parseInt(nobleWeigh);
                    }
                }
                nobleLevel = noble;

            } catch (Exception e) {
                // A non-numeric value makes parseInt throw, and the level drops to 0.
                nobleLevel = 0;
            }
            try {
                String anchorUid = uri.getQueryParameter("anchorID");
                // A missing anchorID means parseInt(null), which throws NumberFormatException, so
                // all three anchor fields are reset together: id -1, empty name and empty number.
                anchorId = Integer.parseInt(anchorUid);
                anchorName = uri.getQueryParameter("anchorName");
                anchorNo = uri.getQueryParameter("anchorNo");
            } catch (Exception e) {
                anchorId = -1;
                anchorName = "";
                anchorNo = "";
            }

            // 1001：带主播信息；1000：不带主播信息
            if (anchorId != 0 && !TextUtils.isEmpty(anchorNo) && !TextUtils.isEmpty(anchorName)) {
                nobleSource = 1001;
            } else {
                nobleSource = 1000;
            }
            ARouter.getInstance().build("/awesome/open/noble")
                    .withInt("OpenNobleActivity:noble_select", nobleLevel)
                    .withInt("OpenNobleActivity:noble_anchor_uid", anchorId)
                    .withString("OpenNobleActivity:noble_anchor_no", anchorNo)
                    .withInt("OpenNobleActivity:noble_from_mine_info", nobleSource)
                    .withString("OpenNobleActivity:noble_anchor_name", anchorName)
                    .navigation();

        } else if ("/vod-hor".equals(path)) {
            // 横屏点播
            String roomId = uri.getQueryParameter("roomId");
            String videoId = uri.getQueryParameter("videoId");
            ARouter.getInstance().build("/vod/hor")
                    .withString("room_id", roomId)
                    .withString("vidoe_id", videoId)
                    .navigation();

        } else if ("/vod-ver".equals(path)) {
            // 竖屏点播
            String roomId = uri.getQueryParameter("roomId");
            String videoId = uri.getQueryParameter("videoId");
            ARouter.getInstance().build("/vod/ver")
                    .withString("room_id", roomId)
                    .withString("vidoe_id", videoId)
                    .navigation();
        } else if ("/gameentrance".equals(path)) {
            RoutePaths.navigate("/game/center");
        } else if ("/homepage/all".equals(path)) {
            //进入到首页
            Intent homeIntent = new Intent();
            // The home page and the live list are opened with an implicit VIEW intent on a fixed
            // custom-scheme URI rather than through the router, so whichever activity handles that
            // URI receives it.
            homeIntent.setAction(Intent.ACTION_VIEW);
            Uri homeUri = Uri.parse("tujitvmin://mobile.app/homepage/all");
            homeIntent.setData(homeUri);
            startActivity(homeIntent);
        } else if ("/login".equals(path)) {
            //登录页面
            RoutePaths.navigate("/login/phone/on");
        } else if ("/mobile".equals(path)) {
            //手机绑定页面
            RoutePaths.navigate("/login/verify_mobile");
        } else if ("/searchpage".equals(path)) {
            //进入到搜索Activity
            RoutePaths.navigate("/search/all");
        } else if ("/feedback".equals(path)) {
            //进入到意见反馈
            RoutePaths.navigate("/setting/feed/back");
        } else if ("/me-info".equals(path)) {
            //进入到基本信息设置
            RoutePaths.navigate("/userpage/profile/edit");

        } else if ("/messageList".equals(path)) {
            //进入到消息列表
            RoutePaths.navigate("/userpage/contact");
        } else if ("/myfollow".equals(path)) {
            //进入到我的关注
            RoutePaths.navigate("/userpage/my/follow");
        } else if ("/personal".equals(path)) {
            //进入到个人主页
            int uid = 0;
            // uid stays 0 when the parameter is missing or is not a number, and the user page is
            // still opened with 0.
            try {
                String uidParam = uri.getQueryParameter("uid");
                uid = Integer.parseInt(uidParam);
            } catch (Exception e) {
            }
            ARouter.getInstance().build("/userpage/user/page")
                    .withInt("UserPageActivity:uid", uid)
                    .navigation();
        } else if ("/myhistory".equals(path)) {
            //进入到我的历史播放
            RoutePaths.navigate("/viewhistory/history");
        } else if ("/live-list".equals(path)) {
            //进入到全部的直播 页面

            Intent liveListIntent = new Intent();
            liveListIntent.setAction(Intent.ACTION_VIEW);
            Uri liveListUri = Uri.parse("tujitvmin://mobile.app/live-list");
            liveListIntent.setData(liveListUri);
            startActivity(liveListIntent);
        } else if ("/liveroom".equals(path)) {
            //进入直播间
            ARouter.getInstance().build("/awesome/transit")
                    .withString("roomId", uri.getQueryParameter("live"))
                    .navigation();
        } else if ("/buyGuard".equals(path)) {
            //打开守护
            ARouter.getInstance().build("/buyguard/buy/guard")
                    .withString("intent_change_room_id", uri.getQueryParameter("roomId"))
                    .navigation();
        } else if ("/luckyredpacket".equals(path)) {
            // 神秘红包
            if (UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/luckyredpacket/message").navigation();
            } else {
                RoutePaths.navigate("/login/phone/on");
            }
        } else if ("/veradswebview".equals(path)) {
            String webUrl = uri.getQueryParameter("webUrl");
            // 只打开本应用自己域名下的页面
            if (!TextUtils.isEmpty(webUrl) && isAppHost(Uri.parse(webUrl).getHost())) {
                // The parameter is read again here; it holds the same value that was just checked.
                webUrl = UrlUtils.appendUserDefaults(uri.getQueryParameter("webUrl"));
                String title = uri.getQueryParameter("webTitle");
                ARouter.getInstance().build("/h5/common/webview").withString("web", webUrl).withString("title", title).navigation();

            }
        }
        // Runs after every branch, including unmatched paths, so the activity does not stay on
        // screen once a URI is present.
        finish();
    }

    /**
     * Compares a host case-insensitively with the host of each of the three EnvironmentConfig base
     * URLs. A null host returns false without any comparison, so a webUrl with no host is
     * rejected.
     */
    private static boolean isAppHost(String host) {
        for (String base : new String[]{EnvironmentConfig.MOBILE_URL, EnvironmentConfig.WWW_URL, EnvironmentConfig.APP_H5_URL}) {
            if (host != null && host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        return false;
    }

    private void reportBootEvent(String url, String path) {
        // 第三方启动上报
        String thirdparty_boot_status = "2";// "1" 表示第三方启动，"2" 表示非第三方启动
        // If the check throws, the status stays "2".
        try {
            if (AppUtil.isThirdPartyBoot(getPackageName())) {
                thirdparty_boot_status = "1";
            }
        } catch (Exception e) {
        }

        // The anonymous enricher may capture only effectively final locals, and
        // thirdparty_boot_status is reassigned, hence this final copy.
        final String statusValue = thirdparty_boot_status;
        // The enricher fills the event with a fixed value tag, the path as its name, the decoded
        // URL in v1 and the boot status in v4.
        Analytics.getInstance().trackEvent(937, new Analytics.EventEnricher() {
            @Override
            public LogEventModel enrich(@NonNull LogEventModel eventModel) {
                eventModel.evtvalue = "3rdparty_boot";
                eventModel.evtname = path;
                eventModel.v1 = url;
                eventModel.v4 = statusValue;
                return eventModel;
            }
        });
    }

}
