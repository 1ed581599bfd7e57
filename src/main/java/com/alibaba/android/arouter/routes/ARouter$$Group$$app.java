/*
 * Fills ARouter's route map from one table of path and class-name pairs, resolving each class by
 * reflection when the routes are loaded. loadInto walks ROUTES, skips names that do not resolve,
 * picks the route type from the class's supertypes and takes the group from the path's first
 * segment. ARouter$$Root$$app reads the same ROUTES array to send every group name to this class,
 * so adding or removing a row changes both the groups and the routes. Every route gets the same
 * priority and extra values.
 */
package com.alibaba.android.arouter.routes;

import android.app.Activity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The app's route table: every @Route path with the class that serves it. ARouter's
 * LogisticsCenter loads it through ARouter$$Root$$app (dex scan) or the application hands it to
 * LogisticsCenter.addRouteGroupDynamic. A class missing from the build is left out.
 */
public class ARouter$$Group$$app implements IRouteGroup {

    /**
     * Each row is {path, fully qualified class name}. The array is package-private so that
     * ARouter$$Root$$app can read it. A path must begin with '/' and hold a second '/', because
     * the group is cut out between the first two slashes. For a path such as "/solo", indexOf
     * returns -1 and substring throws. If a path is repeated, the class in the later row wins in
     * the route map.
     */
    static final String[][] ROUTES = {
            {"/anchor/cover/confirm", "com.cydezo.biz.anchor.activity.AnchorCoverConfirmActivity"},
            {"/app/android/utils/service", "com.dravavik.live.mintv.service.AppServiceImpl"},
            {"/app/browser/activity/service", "com.dravavik.live.mintv.service.BrowserServiceImpl"},
            {"/app/lifecycle/handler/service", "com.dravavik.live.mintv.service.LifecycleHandlerImpl"},
            {"/app/live/hybrid", "com.dravavik.live.mintv.ui.live.hybrid.HybridLiveActivity"},
            {"/app/page/clause", "com.dravavik.live.mintv.ui.activity.ClauseActivity"},
            {"/app/system/splash", "com.dravavik.live.mintv.ui.activity.SplashAdsActivity"},
            {"/awesome/manage_list", "com.cydezo.module.awesome.activity.ManagerListActivity"},
            {"/awesome/my/medal", "com.cydezo.module.awesome.activity.MyMedalActivity"},
            {"/awesome/my/medal/setting", "com.cydezo.module.awesome.activity.MyMedalSettingActivity"},
            {"/awesome/my/noble", "com.cydezo.module.awesome.activity.MyNobleActivity"},
            {"/awesome/open/noble", "com.cydezo.module.awesome.activity.OpenNobleActivity"},
            {"/awesome/open/noble/success", "com.cydezo.module.awesome.activity.OpenNobleSuccessActivity"},
            {"/awesome/silenced", "com.cydezo.module.awesome.activity.SilencedRecordActivity"},
            {"/awesome/take/topic", "com.cydezo.module.awesome.activity.TakeTopicActivity"},
            {"/awesome/transit", "com.cydezo.module.awesome.activity.LiveTransitActivity"},
            {"/buyguard/buy/guard", "com.cydezo.module.buy_guard.activity.BuyGuardActivity"},
            {"/first/charge/rule", "com.cydezo.biz.recharge.FirstChargeRuleActivity"},
            {"/floatwindow/service", "com.cydezo.biz.floatwindow.FloatWindowServiceImpl"},
            {"/friend/comments", "com.dravavik.live.friend.ui.fragment.SkillCommentsDialogFragment"},
            {"/friend/commentskeyboard", "com.dravavik.live.friend.ui.fragment.CommentsKeyboardDialogFragment"},
            {"/friend/filter", "com.dravavik.live.friend.ui.fragment.FriendHomeFilterDialogFragment"},
            {"/friend/friendHomeFragment/page", "com.dravavik.live.friend.ui.fragment.FriendHomeFragment"},
            {"/friend/myskill", "com.dravavik.live.friend.ui.activity.MySkillActivity"},
            {"/friend/nearbyfragment", "com.dravavik.live.friend.ui.fragment.HomeNearbyFragment"},
            {"/friend/orderpay", "com.dravavik.live.friend.ui.activity.PlaceOrderPaymentActivity"},
            {"/friend/orderpaysuccess", "com.dravavik.live.friend.ui.activity.PlaceOrderSuccessActivity"},
            {"/friend/photoPreview", "com.dravavik.live.friend.ui.activity.SkillPhotoPreviewActivity"},
            {"/friend/placeorder", "com.dravavik.live.friend.ui.activity.SkillPlaceOrderActivity"},
            {"/friend/setting", "com.dravavik.live.friend.ui.activity.TakeOrderSettingActivity"},
            {"/friend/skillListFragment", "com.dravavik.live.friend.ui.fragment.SkillListFragment"},
            {"/friend/skilldetailedit", "com.dravavik.live.friend.ui.activity.SkillDetailEditActivity"},
            {"/friend/skilledit", "com.dravavik.live.friend.ui.activity.MySkillEditActivity"},
            {"/friend/skilllist", "com.dravavik.live.friend.ui.activity.CategorySkillActivity"},
            {"/friend/skillpictureedit", "com.dravavik.live.friend.ui.activity.SkillPictureEditActivity"},
            {"/friend/skilltraitedit", "com.dravavik.live.friend.ui.activity.SkillTraitEditActivity"},
            {"/friend/skilluploadsuccess", "com.dravavik.live.friend.ui.activity.SkillUploadSuccessActivity"},
            {"/h5/common/webview", "com.cydezo.module.h5.VerAdsWebActivity"},
            {"/h5/hor/ads/web", "com.cydezo.module.h5.HorAdsWebActivity"},
            {"/h5/third", "com.cydezo.module.h5.ThirdH5LandingActivity"},
            {"/homepage/recentContactsFragment", "com.cydezo.module.homepage.fragment.ImMessageFragment"},
            {"/homepage/recreation/concrete", "com.cydezo.module.homepage.recreation.RecreationConcreteActivity"},
            {"/homepage/to/home/h5", "com.cydezo.module.homepage.fragment.HomeH5Fragment"},
            {"/homepage/to/home/play/chant", "com.cydezo.module.homepage.fragment.PlayChantFragment"},
            {"/homepage/young/mode/hint", "com.cydezo.module.homepage.activity.YoungModeHintActivity"},
            {"/homepage/young/mode/liveList", "com.cydezo.module.homepage.activity.YoungModeLiveListActivity"},
            {"/interchange/interchange", "com.cydezo.module.interchange.InterchangeActivity"},
            {"/juvenile/set/pass", "com.cydezo.module.homepage.activity.JuvenilePasswordActivity"},
            {"/liveroom/friendGiftFragment", "com.cydezo.module.live_room.friendgift.FriendGiftDialogFragment"},
            {"/liveroom/recreation", "com.cydezo.module.live_room.activity.RecreationLiveActivity"},
            {"/liveroom/young/mode/liveRoom", "com.cydezo.module.live_room.activity.YoungLiveRoomActivity"},
            {"/login/country/phonecode", "com.cydezo.module.login.activity.CountryPhoneCodeActivity"},
            {"/login/findback/password", "com.cydezo.module.login.activity.NewFindBackActivity"},
            {"/login/phone/on", "com.cydezo.module.login.activity.LoginActivity"},
            {"/login/phone/quick/on", "com.cydezo.module.login.activity.PhoneLoginActivity"},
            {"/login/phonepwd/on", "com.cydezo.module.login.activity.PwdLoginActivity"},
            {"/login/reset/mobile", "com.cydezo.module.login.activity.ResetMobileActivity"},
            {"/login/reset/password", "com.cydezo.module.login.activity.ResetPassWordActivity"},
            {"/login/user/gender", "com.cydezo.module.login.activity.UserGenderActivity"},
            {"/login/user/info/add", "com.cydezo.module.login.activity.AddLoginUserInfoActivity"},
            {"/login/verify/mobile/service", "com.cydezo.module.login.helper.MobileVerifyServiceImpl"},
            {"/login/verify_mobile", "com.cydezo.module.login.activity.VerifyMobileActivity"},
            {"/luckyredpacket/message", "com.dravavik.live.luckyredpacket.activity.RedPacketMessageActivity"},
            {"/luckyredpacket/push", "com.dravavik.live.luckyredpacket.activity.RedPacketPushActivity"},
            {"/luckyredpacket/result", "com.dravavik.live.luckyredpacket.activity.RedPacketResultActivity"},
            {"/money/binding/finish", "com.cydezo.module.money.activity.BindingFinishActivity"},
            {"/money/binding/foreign/mobile", "com.cydezo.module.money.activity.BindingForeignMobileActivity"},
            {"/money/binding/wechat", "com.cydezo.module.money.activity.BindingWechatActivity"},
            {"/money/cash/exchange", "com.cydezo.module.money.activity.MyCashExchangeActivity"},
            {"/money/my/cash", "com.cydezo.module.money.activity.MyCashActivity"},
            {"/money/my/money", "com.cydezo.module.money.activity.MyMoneyActivity"},
            {"/nim/login/service", "com.dravavik.live.mintv.service.NimLoginServiceImpl"},
            {"/nim/p2pMessageActivity", "com.netease.nim.uikit.session.activity.P2PMessageActivity"},
            {"/search/all", "com.cydezo.module.search.ui.activity.SearchActivity2"},
            {"/setting/about/host/info", "com.cydezo.module.setting.activity.HostInfoActivity"},
            {"/setting/about/us", "com.cydezo.module.setting.activity.NewAboutUsActivity"},
            {"/setting/black/list", "com.cydezo.module.setting.activity.BlacklistActivity"},
            {"/setting/debug/tool", "com.cydezo.module.setting.activity.DebugToolActivity"},
            {"/setting/diagnostic/network", "com.cydezo.module.setting.activity.AppDiagnosticActivity"},
            {"/setting/feed/back", "com.cydezo.module.setting.activity.NewFeedBackActivity"},
            {"/setting/log/upload", "com.cydezo.module.setting.activity.LogUploaderActivity"},
            {"/setting/play/setting", "com.cydezo.module.setting.activity.PlaySettingActivity"},
            {"/setting/push/setting", "com.cydezo.module.setting.activity.PushSettingActivity"},
            {"/setting/system/setting", "com.cydezo.module.setting.activity.NewMySettingActivity"},
            {"/strategy/placeorder/globalnotice", "com.cydezo.biz.strategy.activitys.GlobalPlaceOrderNoticeActivity"},
            {"/userpage/big/avatar", "com.cydezo.module.userpage.activity.BigAvatarActivity"},
            {"/userpage/contact", "com.cydezo.module.userpage.activity.ContactActivity"},
            {"/userpage/info/edit", "com.cydezo.module.userpage.activity.InfoEditActivity"},
            {"/userpage/info/signature/edit", "com.cydezo.module.userpage.activity.UserSignatureActivity"},
            {"/userpage/my/fans", "com.cydezo.module.userpage.activity.MyFansActivity"},
            {"/userpage/my/follow", "com.cydezo.module.userpage.activity.MyFollowActivity"},
            {"/userpage/other/follow", "com.cydezo.module.userpage.activity.OtherFollowActivity"},
            {"/userpage/profile/edit", "com.cydezo.module.userpage.activity.ProfileEditActivity"},
            {"/userpage/user/checkuserbg", "com.cydezo.module.userpage.activity.CheckUserBgActivity"},
            {"/userpage/user/dataEntry", "com.cydezo.module.userpage.activity.UserDataEntryActivity"},
            {"/userpage/user/edituserbg", "com.cydezo.module.userpage.activity.EditUserBgActivity"},
            {"/userpage/user/info", "com.cydezo.module.userpage.activity.UserInfoActivity"},
            {"/userpage/user/likeandcomments", "com.cydezo.module.userpage.activity.LikeAndCommentsActivity"},
            {"/userpage/user/page", "com.cydezo.module.userpage.activity.UserPageActivity"},
            {"/userpage/user/publishdynamic", "com.cydezo.module.userpage.activity.UserPublishDynamicActivity"},
        };

    /**
     * Called by the router with its shared route map; each row whose class resolves becomes one
     * entry keyed by its full path.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        for (String[] route : ROUTES) {
            Class<?> cls;
            try {
                // Class.forName also initialises the class, so the static initialisers of every
                // listed class run here, while the routes are being loaded.
                cls = Class.forName(route[1]);
            } catch (ClassNotFoundException e) {
                // A name that does not resolve is skipped without notice, and its path is left
                // with no route. Other errors while loading, such as NoClassDefFoundError or
                // ExceptionInInitializerError, are not caught here and reach the caller.
                continue;
            }
            RouteType type;
            // The tests run in order: Activity first, then IProvider, then either Fragment base. A
            // class that matches more than one gets the first type that fits.
            if (Activity.class.isAssignableFrom(cls)) {
                type = RouteType.ACTIVITY;
            } else if (IProvider.class.isAssignableFrom(cls)) {
                type = RouteType.PROVIDER;
            } else if (androidx.fragment.app.Fragment.class.isAssignableFrom(cls)
                    || android.app.Fragment.class.isAssignableFrom(cls)) {
                // Subclasses of the androidx Fragment and of the framework Fragment both count,
                // DialogFragment subclasses included.
                type = RouteType.FRAGMENT;
            } else {
                // A class that matches none of the tests is still registered, with type UNKNOWN,
                // rather than skipped.
                type = RouteType.UNKNOWN;
            }
            String path = route[0];
            // Example: for "/friend/orderpay", indexOf('/', 1) is 7 and substring(1, 7) is
            // "friend"; for "/app/live/hybrid" the group is "app".
            String group = path.substring(1, path.indexOf('/', 1));
            // Priority -1 and extra Integer.MIN_VALUE are the same for every row, so they set no
            // route apart. put replaces any earlier entry under the same path.
            atlas.put(path, RouteMeta.build(type, cls, path, group, -1, Integer.MIN_VALUE));
        }
    }
}
