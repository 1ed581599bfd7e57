/*
 * Assembles ShareContent objects for the share panel and maps channel names to Umeng SHARE_MEDIA
 * values. The builders take title and description templates and a live-share URL from
 * AppConfigManager for a given instance, fill {tag} placeholders with room and user values, and
 * append tracking query parameters (sType, sCome, and in one path fuid). sCome always comes from
 * the "share_instance_type" preference, defaulting to 5. The arrays line up by index with the
 * buttons in ShareDialog.
 */
package com.cydezo.biz.sharepanel.share;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.sharepanel.R;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.ushare.ShareContent;
import com.dravavik.live.mintv.model.AppConfigData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

import account.UserInfoCache;
import la.shanggou.live.models.User;

public class ShareUtils {

    /**
     * Index order matches ShareDialog.onClick: WeChat, Moments, Weibo, QQ, QZone, copy link.
     */
    @DrawableRes
    public static final int[] shareIconResIds = new int[]{
            R.drawable.share_weixin,
            R.drawable.share_pyq,
            R.drawable.share_sina,
            R.drawable.share_qq_on,
            R.drawable.share_qzone,
            R.drawable.copy};

    public static final SHARE_MEDIA[] shareMediaTypes = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    public static final String placeholderText1 = "";
    public static final String placeholderText2 = "";
    public static final String placeholderText3 = "";
    public static final String placeholderText4 = "";
    public static final String placeholderText5 = "";
    public static final String placeholderText6 = "";

    /**
     * Indexed by ShareDialog.shareTo with the same order as the icons; each entry is either
     * matched as the copy-link case or passed to toShareMedia.
     */
    public static final String[] shareChannelNames = new String[]{
            placeholderText1,
            placeholderText2,
            placeholderText3,
            placeholderText4,
            placeholderText5,
            placeholderText6};

    public static ShareContent buildShareInfo(@NonNull String title, @NonNull String summary,
                                          @NonNull String targetUrl, @Nullable String imageUrl, @DrawableRes int iconId) {

        ShareContent shareContent = new ShareContent();
        shareContent.title = title;
        shareContent.text = summary;
        shareContent.url = appendShareParams(targetUrl, String.valueOf(2), String.valueOf(PrefsUtil.getInstance().getInt("share_instance_type", 5)), String.valueOf(UserInfoCache.getUid()));

        if (!TextUtils.isEmpty(imageUrl)) {
            shareContent.image = new UMImage(BaseApplication.getContext(), imageUrl);
        }
        // An icon id of 0 means none was given and falls back to the app logo.
        shareContent.iconRes = iconId != 0 ? iconId : R.drawable.logo;
        return shareContent;
    }

    /**
     * Unknown names return null; a null name throws NullPointerException because a String switch
     * calls hashCode.
     */
    public static SHARE_MEDIA toShareMedia(String channelName) {
        switch (channelName) {
            case "微信":
                return SHARE_MEDIA.WEIXIN;
            case "QQ好友":
                return SHARE_MEDIA.QQ;
            case "QQ空间":
                return SHARE_MEDIA.QZONE;
            case "朋友圈":
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case "新浪微博":
                return SHARE_MEDIA.SINA;
        }
        return null;
    }

    private static String appendShareParams(String url, String sType, String sCome, String fuid) {
        // Null or empty URLs come back unchanged, with no parameters added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuffer sb = new StringBuffer(url);
        // Adds "?" only when the URL has none, and every parameter is then prefixed with "&", so
        // an existing query "x?a=1" becomes "x?a=1&sType=2...".
        if (!url.contains("?")) {
            sb.append("?");
        }
        if (!StringUtils.isEmpty(sType)) {
            sb.append("&sType=");
            sb.append(sType);
        }
        if (!StringUtils.isEmpty(sCome)) {
            sb.append("&sCome=");
            sb.append(sCome);
        }
        if (!StringUtils.isEmpty(fuid)) {
            sb.append("&fuid=");
            sb.append(fuid);
        }
        return sb.toString();
    }

    /**
     * Mutates the passed user: its room reference is cleared and the room (or a new empty model)
     * takes the user instead, so the caller's User no longer points at its room afterwards. A null
     * user throws NullPointerException.
     */
    public static ShareContent buildShareInfoForUser(Integer instanceId, String channel, int shareType, User user, Uri imageUrl) {
        //根据用户用户获取分享模板并填充内容，
        NewRoomInfoModel model = user.room == null ? new NewRoomInfoModel() : user.room;
        user.room = null;
        model.user = user;
        return buildRoomShareInfo(instanceId, channel, shareType, model, imageUrl);
    }

    /**
     * Tags are replaced only when both the room model and its user are present; otherwise the raw
     * template title, description and URL are returned with any {tag} text left in place.
     */
    public static ShareContent buildRoomShareInfo(Integer instanceId, String channel, int shareType, NewRoomInfoModel roomInfoModel, Uri imageUrl) {
        //根据房间信息获取分享模板并填充内容，
        AppConfigData.ShareConfig.Template shareTemplate = AppConfigManager.getInstanceById(instanceId).getDefaultShareTemplate(shareType, channel);
        String title = shareTemplate.title;
        String content = shareTemplate.description;
        // Both config lookups resolve the instance again, using the same instance id.
        String url = AppConfigManager.getInstanceById(instanceId).getLiveShareUrl(shareType);

        if (roomInfoModel != null && roomInfoModel.user != null) {
            title = replaceTemplateTags(title,
                    String.valueOf(roomInfoModel.user.uid),
                    roomInfoModel.user.nickname,
                    roomInfoModel.title,
                    roomInfoModel.getLocationName(),
                    String.valueOf(UserInfoCache.getUid()),
                    roomInfoModel.livekey);

            content = replaceTemplateTags(content,
                    roomInfoModel.user.uid + "",
                    roomInfoModel.user.nickname,
                    roomInfoModel.title,
                    roomInfoModel.getLocationName(),
                    String.valueOf(UserInfoCache.getUid()),
                    roomInfoModel.livekey);

            url = replaceTemplateTagsWithParams(url,
                    String.valueOf(roomInfoModel.user.uid),
                    roomInfoModel.user.nickname,
                    roomInfoModel.title,
                    roomInfoModel.getLocationName(),
                    String.valueOf(UserInfoCache.getUid()),
                    roomInfoModel.livekey,
                    String.valueOf(shareType),
                    String.valueOf(PrefsUtil.getInstance().getInt("share_instance_type", 5)));
        }

        ShareContent shareContent = new ShareContent();
        shareContent.title = title;
        shareContent.text = content;
        shareContent.url = url;
        // A null or empty Uri leaves the image unset.
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl.toString())) {
            shareContent.image = new UMImage(BaseApplication.getContext(), imageUrl.toString());
        }
        shareContent.iconRes = R.drawable.logo;
        return shareContent;
    }

    /**
     * 带文件的分享：链接拼接在文本后，不单独设置url
     */
    public static ShareContent buildRoomShareInfoWithFile(Integer instanceId, String channel, int shareType, NewRoomInfoModel roomInfoModel, @NonNull String filePath) {
        AppConfigData.ShareConfig.Template shareTemplate = AppConfigManager.getInstanceById(instanceId).getDefaultShareTemplate(shareType, channel);
        String title = shareTemplate.title;
        String content = shareTemplate.description;
        // Here the uid tag comes from the room model's own uid field rather than from its user,
        // and the nickname is null-safe when the user is missing.
        String url = AppConfigManager.getInstanceById(instanceId).getLiveShareUrl(shareType);

        if (roomInfoModel != null) {
            String nickname = roomInfoModel.user == null ? null : roomInfoModel.user.nickname;
            replaceTemplateTags(title, roomInfoModel.uid + "", nickname, roomInfoModel.title, roomInfoModel.getLocationName(), String.valueOf(UserInfoCache.getUid()), roomInfoModel.livekey);
            content = replaceTemplateTags(content, roomInfoModel.uid + "", nickname, roomInfoModel.title, roomInfoModel.getLocationName(), String.valueOf(UserInfoCache.getUid()), roomInfoModel.livekey);
            url = replaceTemplateTags(url, roomInfoModel.uid + "", nickname, roomInfoModel.title, roomInfoModel.getLocationName(), String.valueOf(UserInfoCache.getUid()), roomInfoModel.livekey);
        }

        ShareContent shareContent = new ShareContent();
        shareContent.text = (TextUtils.isEmpty(content) ? getDefaultShareText() : content) + url;
        // The image is built from the local file path rather than a remote URL.
        shareContent.image = new UMImage(BaseApplication.getContext(), new File(filePath));
        return shareContent;
    }

    public static String buildRoomUrl(String uid) {
        // The uid is appended as given, with no URL encoding.
        return "https://m.live.example/live?from=android&uid=" + uid;
    }


    /**
     * Read by ShareDialog's default listener for the success broadcast; platforms outside these
     * five cases get the initial value, and a null platform throws NullPointerException in the
     * enum switch.
     */
    public static String getShareText(SHARE_MEDIA platform) {
        String text = "";
        switch (platform) {
            case WEIXIN:
                text = "";
                break;

            case WEIXIN_CIRCLE:
                text = "";
                break;

            case SINA:
                text = "";
                break;

            case QQ:
                text = "";
                break;

            case QZONE:
                text = "";
                break;
        }

        return text;
    }

    /**
     * Null values become empty strings and each tag is replaced everywhere it occurs. Replacements
     * run in sequence, so a value that itself contains a later tag, such as a nickname containing
     * "{title}", is rewritten by the later step.
     */
    private static String replaceTemplateTags(String template, String uid, String nickname, String title, String position, String myUid, String livekey) {
        if (TextUtils.isEmpty(template)) {
            return template;
        }
        String newUid = nullToEmpty(uid);
        String newNickname = nullToEmpty(nickname);
        String newTitle = nullToEmpty(title);
        String newPosition = nullToEmpty(position);
        String newMyUid = nullToEmpty(myUid);
        String newLivekey = nullToEmpty(livekey);

        return template.replace("{uid}", newUid)
                .replace("{nickname}", newNickname)
                .replace("{title}", newTitle)
                .replace("{position}", newPosition)
                .replace("{myUid}", newMyUid)
                .replace("{livekey}", newLivekey);
    }

    /**
     * Performs the same tag filling as replaceTemplateTags, then always appends "&sType=" and
     * "&sCome=" when those values are non-empty, assuming the template already carries a query
     * string.
     */
    private static String replaceTemplateTagsWithParams(String template, String uid, String nickname, String title, String position, String myUid, String livekey, String sType, String sCome) {
        if (TextUtils.isEmpty(template)) {
            return template;
        }
        String newUid = nullToEmpty(uid);
        String newNickname = nullToEmpty(nickname);
        String newTitle = nullToEmpty(title);
        String newPosition = nullToEmpty(position);
        String newMyUid = nullToEmpty(myUid);
        String newLivekey = nullToEmpty(livekey);

        template = template.replace("{uid}", newUid)
                .replace("{nickname}", newNickname)
                .replace("{title}", newTitle)
                .replace("{position}", newPosition)
                .replace("{myUid}", newMyUid)
                .replace("{livekey}", newLivekey);
        StringBuffer sb = new StringBuffer(template);
        if (!StringUtils.isEmpty(sType)) {
            sb.append("&sType=");
            sb.append(sType);
        }
        if (!StringUtils.isEmpty(sCome)) {
            sb.append("&sCome=");
            sb.append(sCome);
        }
        return sb.toString();
    }

    /**
     * Fallback text used when a file share has no description.
     */
    public static String getDefaultShareText() {
        return "示例极速版，做年轻人爱看的直播";
    }

    private static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }
}
