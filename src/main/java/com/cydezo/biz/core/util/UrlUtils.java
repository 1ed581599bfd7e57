/*
 * Builds image and page addresses: "prefix:path" image references become CDN URLs, optionally with
 * size suffixes, and page links get the viewer's uid, token, session, noble and device data
 * appended as query parameters read from UserInfoCache at call time. It also converts between
 * gateway proto users, User, anchor and recommendation models, and compares MD5 digests of strings
 * and files. Every method is static; most URL appenders return an empty string for a null url
 * instead of throwing, and the image helpers go through toCdnUrl, so absolute http(s) addresses
 * pass through unchanged.
 */
package com.cydezo.biz.core.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.lib.util.HexUtils;
import com.cydezo.lib.util.StringUtils;
import com.dravavik.live.mintv.model.AnchorInfoModel;
import com.dravavik.live.mintv.model.RecommendSubModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import account.UserInfoCache;
import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.MapEntry;
import la.shanggou.live.proto.gateway.NoblemanExt;
import la.shanggou.live.socket.encrype.WebSocket;

/**
 * 域名相关工具函数
 */
@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess", "unused", "NewApi"})
public class UrlUtils {
    // CDN bases; toCdnUrl joins one of them with the part of a reference after its colon.
    private static final String CDN_HTTPTEST = "http://test-cdn.example/";
    private static final String CDN_HTTP_A = "http://a.img.example/";
    private static final String CDN_HTTP_C = "http://c.img.example/";
    private static final String CDN_HTTP_I = "http://i.img.example/";
    private static final String CDN_ATTACHMENT = "http://attchment.example/";
    private static final String EMPTY_STR = "";

    public UrlUtils() {
    }

    // Null and empty also count as http here, so callers that test this first hand such input back
    // unchanged, e.g. toMediumUrl(null) returns null rather than a suffixed string.
    private static boolean isHttpUrl(String url) {
        return TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://");
    }

    // Returns an empty string for null or empty input, and absolute http(s) URLs and strings
    // without a colon exactly as given.
    public static String toCdnUrl(String url) {
        if (TextUtils.isEmpty(url))
            return EMPTY_STR;

        if (isHttpUrl(url))
            return url;

        // Only the first colon splits the reference, so in "x:a:b" the path is "a:b".
        int posColon = url.indexOf(':');

        if (posColon < 0)
            return url;

        // 按冒号前的前缀选择对应的CDN域名
        String prefix = url.substring(0, posColon);
        if (prefix.equals("")) {
            return CDN_HTTP_A + url.substring(posColon + 1);
        } else if (prefix.equals("")) {
            return CDN_HTTP_C + url.substring(posColon + 1);
        } else if (prefix.equals("")) {
            return CDN_HTTP_I + url.substring(posColon + 1);
        } else if (prefix.equals("")) {
            return CDN_ATTACHMENT + url.substring(posColon + 1);
        } else if (prefix.equals("")) {
            return CDN_HTTPTEST + url.substring(posColon + 1);
        }
        // A prefix that matches none of the branches falls through and the reference is returned
        // unchanged.
        return url;
    }

    // Same as toCdnUrl except that null input comes back as null rather than an empty string.
    public static String toCdnUrlString(String url) {
        if (isHttpUrl(url)) return url;
        String method = toCdnUrl(url);
        return method + "";
    }

    // parseUriSafe runs toCdnUrl once more, which leaves an already converted address unchanged.
    public static Uri toCdnUri(String url) {
        return parseUriSafe(toCdnUrlString(url));
    }

    /**
     * 中图
     */
    public static String toMediumUrl(String url) {
        // The "-medium" suffix goes onto whatever toCdnUrl returns, so a colon-free name such as
        // "a.jpg" becomes "a.jpg-medium"; absolute URLs get no suffix.
        if (isHttpUrl(url)) return url;
        String method = toCdnUrl(url);
        return method + "-medium";
    }

    /**
     * 中图
     */
    public static Uri toMediumUri(String url) {
        return parseUriSafe(toMediumUrl(url));
    }

    /**
     * 获取参数
     */
    public static String getQueryParam(String link) {
        // Gives an empty string when the link is empty, parsing throws or the parameter is absent;
        // Uri.getQueryParameter returns the value decoded.
        if (TextUtils.isEmpty(link)) {
            return EMPTY_STR;
        }
        String ret = null;
        try {
            Uri uri = Uri.parse(link);
            ret = uri.getQueryParameter("");
        } catch (Exception e) {
        }
        return ret == null ? EMPTY_STR : ret;
    }

    /**
     * 小图
     */
    public static String toSmallUrl(String url) {
        // Same scheme as toMediumUrl with "-small", so "a.jpg" becomes "a.jpg-small".
        if (isHttpUrl(url)) return url;
        String method = toCdnUrl(url);
        return method + "-small";
    }

    /**
     * 小图
     */
    public static Uri toSmallUri(String url) {
        return parseUriSafe(toSmallUrl(url));
    }

    /**
     * 仅仅只是不产生异常
     */
    public static Uri parseUriSafe(String url) {
        // Null input is turned into an empty string by toCdnUrl before parsing, and any exception
        // yields Uri.EMPTY instead of propagating.
        try {
            String method = toCdnUrl(url);
            return Uri.parse(method);
        } catch (Exception e) {
            return Uri.EMPTY;
        }
    }

    /** Adds {@code extra=<value>} to the url. */
    public static String appendExtraParam(String url, String value) {
        // Uri.Builder encodes the value and adds it after any existing query parameters.
        if (url == null) {
            return EMPTY_STR;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("extra", value).build().toString();
    }

    /** Adds {@code roomid=<roomId>} to the url. */
    public static String appendRoomId(String url, String roomId) {
        if (url == null) {
            return EMPTY_STR;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("roomid", roomId).build().toString();
    }

    /** Adds the anchor's {@code uid} and the viewer's session to the url. */
    public static String appendParam(String url, String anchorUid) {
        if (url == null) {
            return EMPTY_STR;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("anchor_uid", anchorUid)
                .appendQueryParameter("uid", String.valueOf(UserInfoCache.getUid()))
                .appendQueryParameter("token", String.valueOf(UserInfoCache.getTokenOrStored()))
                .build().toString();
    }

    /** A page link with the viewer's parameters (see {@link #appendUserParams}). */
    public static String buildWebUrl(String link) {
        return appendUserParams(link);
    }

    /** The full (CDN) address of an image path; same as {@link #toCdnUrl}. */
    public static String getImageUrl(String path) {
        return toCdnUrl(path);
    }

    // Adds uid, token and session id; each call appends again, so applying it twice to one link
    // repeats the parameters.
    public static String appendUserParams(String url) {
        if (url == null) {
            return EMPTY_STR;
        }
        Uri.Builder param = Uri.parse(url).buildUpon();
        param.appendQueryParameter("uid", UserInfoCache.getUid() + EMPTY_STR)
                .appendQueryParameter("token", UserInfoCache.getTokenOrStored() + EMPTY_STR)
                .appendQueryParameter("", UserInfoCache.getSessionIdOrStored());
        return param.build().toString();
    }

    // Same parameters as appendUserParams, formatted with String.valueOf instead of concatenation.
    public static String appendUserParamsString(String url) {
        if (url == null) {
            return EMPTY_STR;
        }
        Uri.Builder param = Uri.parse(url).buildUpon();
        param.appendQueryParameter("uid", String.valueOf(UserInfoCache.getUid()))
                .appendQueryParameter("token", String.valueOf(UserInfoCache.getTokenOrStored()))
                .appendQueryParameter("", String.valueOf(UserInfoCache.getSessionIdOrStored()));
        return param.build().toString();
    }

    // Delegates to appendTokenParams with a fixed product list value of "0".
    public static String appendUserDefaults(String url) {
        if (url == null) {
            return EMPTY_STR;
        }
        return appendTokenParams(url, "0");
    }

    // Adds token, session, uid, noble weight, renewal and a source flag that is "true" only when
    // UserInfoCache reports a login.
    public static String appendNobleParams(String url) {
        if (url == null) {
            return EMPTY_STR;
        }
        Uri.Builder param = Uri.parse(url).buildUpon();
        param.appendQueryParameter("token", UserInfoCache.getTokenOrStored())
                .appendQueryParameter("", UserInfoCache.getSessionIdOrStored())
                .appendQueryParameter("uid", UserInfoCache.getUid() + EMPTY_STR)
                .appendQueryParameter("noble_weight", UserInfoCache.getNobleWeight() + EMPTY_STR)
                .appendQueryParameter("renewal", UserInfoCache.getNobleRenewal())
                .appendQueryParameter("source", UserInfoCache.isLoggedIn() ? "true" : "false");
        return param.build().toString();
    }

    // Adds the cash-withdrawal way and the viewer's uid as fuid, taken from getUidOrZero.
    public static String appendFuid(String url, String drawCashWay) {
        if (url == null) {
            return EMPTY_STR;
        }
        Uri.Builder param = Uri.parse(url).buildUpon();
        param.appendQueryParameter("", drawCashWay).appendQueryParameter("fuid", UserInfoCache.getUidOrZero() + EMPTY_STR);
        return param.build().toString();
    }

    // Copies weight, end time, room-hide flag and status from the user's noble data; user and
    // user.getNoble() must be non-null, and endTime is narrowed with an int cast.
    public static NoblemanExt buildNobleExt(User user) {
        return new NoblemanExt.Builder()
                .weight(user.getNobleWeight())
                .endTime((int) user.getNoble().endTime)
                .roomHide(user.getNoble().roomHide)
                .status(user.getNoble().status)
                .build();
    }

    // Like appendFuid, with the sort type added before fuid.
    public static String appendFuidWithNames(String url, String drawCashWay, String sortType) {
        if (url == null) {
            return EMPTY_STR;
        }
        Uri.Builder param = Uri.parse(url).buildUpon();
        param.appendQueryParameter("", drawCashWay)
                .appendQueryParameter("", sortType)
                .appendQueryParameter("fuid", UserInfoCache.getUidOrZero() + EMPTY_STR);

        return param.build().toString();
    }

    // Adds session id, product list, uid and token in that order.
    public static String appendTokenParams(String url, String productList) {
        if (url == null) {
            return EMPTY_STR;
        }
        Uri.Builder param = Uri.parse(url).buildUpon();
        param
                .appendQueryParameter("", UserInfoCache.getSessionIdOrStored())
                .appendQueryParameter("", productList)
                .appendQueryParameter("uid", String.valueOf(UserInfoCache.getUid()))
                .appendQueryParameter("token", String.valueOf(UserInfoCache.getTokenOrStored()));
        return param.build().toString();
    }

    // Null anchor fields are sent as empty values, and anchorID is added under two different keys.
    public static String appendAnchorParams(String url, String anchorID, String anchorName, String anchorNum, String targetWeight) {
        if (url == null) {
            return EMPTY_STR;
        }
        if (anchorID == null) {
            anchorID = EMPTY_STR;
        }
        if (anchorName == null) {
            anchorName = EMPTY_STR;
        }
        if (anchorNum == null) {
            anchorNum = EMPTY_STR;
        }
        // A target that parses never ends below the viewer's noble weight: an empty target takes
        // the current weight, and with current weight 5 a target of "3" becomes "5" while "7"
        // stays "7"; an unparsable value such as "abc" is sent unchanged.
        if (TextUtils.isEmpty(targetWeight)) {
            targetWeight = UserInfoCache.getNobleWeight() + EMPTY_STR;
        } else {
            // 当前等级
            try {
                int target = Integer.parseInt(targetWeight);
                if (UserInfoCache.getNobleWeight() > target) {
                    targetWeight = UserInfoCache.getNobleWeight() + EMPTY_STR;
                }
            } catch (Exception e) {

            }
        }

        Uri.Builder param = Uri.parse(url).buildUpon();
        param
                .appendQueryParameter("anchorID", anchorID)
                .appendQueryParameter("anchorNo", anchorNum)
                .appendQueryParameter("anchorName", anchorName)
                .appendQueryParameter("", anchorID)
                .appendQueryParameter("uid", UserInfoCache.getUid() + EMPTY_STR)
                .appendQueryParameter("token", UserInfoCache.getTokenOrStored() + EMPTY_STR)
                .appendQueryParameter("weight", UserInfoCache.getNobleWeight() + EMPTY_STR)
                .appendQueryParameter("targetWeight", targetWeight)
                .appendQueryParameter("status", UserInfoCache.getNobleStatus() + EMPTY_STR)
                .appendQueryParameter("renewal", UserInfoCache.getNobleRenewal())
                .appendQueryParameter("", UserInfoCache.getSessionIdOrStored());
        return param.build().toString();
    }

    /**
     * 将渠道添加到url的channel参数中
     */
    public static String appendChannel(String url, String chanel) {
        // Unlike the other appenders, when StringUtils reports the url or channel empty the url is
        // returned as it came, without an empty-string substitute.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(chanel)) {
            return url;
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("channel", chanel);

        return builder.build().toString();
    }

    // deviceId comes from DeviceUtils.getDeviceId2, which can be blank or null when the telephony
    // lookup fails; inviteCode carries the viewer's uid from getUidOrZero.
    public static String appendDeviceParams(Context context,String url, String fromid) {
        if (url == null) {
            return EMPTY_STR;
        }
        Uri.Builder param = Uri.parse(url).buildUpon();
        param.appendQueryParameter("deviceId", DeviceUtils.getDeviceId2(context))
                .appendQueryParameter("uid", UserInfoCache.getUid() + EMPTY_STR)
                .appendQueryParameter("from", fromid + EMPTY_STR)
                .appendQueryParameter("inviteCode", UserInfoCache.getUidOrZero() + EMPTY_STR);

        return param.build().toString();
    }

    // Same as appendDeviceParams but with an int source and an empty debug value in place of the
    // invite code.
    public static String appendDeviceFrom(String url, int fromid, Context context) {
        if (url == null) {
            return EMPTY_STR;
        }
        Uri.Builder param = Uri.parse(url).buildUpon();
        param.appendQueryParameter("deviceId", DeviceUtils.getDeviceId2(context))
                .appendQueryParameter("uid", UserInfoCache.getUid() + EMPTY_STR)
                .appendQueryParameter("from", fromid + EMPTY_STR)
                .appendQueryParameter("debug", EMPTY_STR);

        return param.build().toString();
    }

    /**
     * 将键值对拼接为查询串
     */
    public static String joinQueryEntries(List<MapEntry> extra) {
        // Joins entries as "?k1=v1&k2=v2" with no URL encoding; a null or empty list gives an
        // empty string. The buffer is created on the first entry, which is how only that entry
        // gets the leading "?".
        if (extra == null) {
            return EMPTY_STR;
        }
        StringBuffer buffer = null;
        for (MapEntry entry : extra) {
            String key = entry.key;
            String value = entry.value;
            if (buffer == null) {
                buffer = new StringBuffer();
                buffer.append("?");
            } else {
                buffer.append("&");
            }
            buffer.append(key);
            buffer.append("=");
            buffer.append(value);
        }
        return buffer == null ? EMPTY_STR : buffer.toString();
    }

    // Only the ASCII space counts as blank, so " \t" is not blank, while null and zero length are.
    public static boolean isBlank(CharSequence charSequence) {
        if (charSequence==null || charSequence.length() == 0) {
            return true;
        }
        for (int i = 0; i < charSequence.length(); i++) {
            if (charSequence.charAt(i) != ' ') {
                return false;
            }
        }
        return true;
    }

    // Nullable proto integers go through unboxInt, so a missing uid, level, verified, exp or type
    // becomes 0 and a missing number becomes the string "0".
    public static User fromProtoUser(la.shanggou.live.proto.gateway.User user) {
        User anchor = new User(
                UrlUtils.unboxInt(user.uid),
                user.nickname, user.nobleInfo, user.vipInfo, user.portrait,
                UrlUtils.unboxInt(user.level),
                UrlUtils.unboxInt(user.verified)
        );
        anchor.exp = UrlUtils.unboxInt(user.exp);
        anchor.no = UrlUtils.unboxInt(user.no)+"";
        anchor.noType = UrlUtils.unboxInt(user.noType);
        return anchor;
    }

    // Maps null to 0 instead of throwing on auto-unboxing.
    public static int unboxInt(Integer obj) {
        if (obj == null) {
            return 0;
        }
        return obj;
    }

    /** Same as {@link #toProtoUser(User)}. */
    public static la.shanggou.live.proto.gateway.User modelToProtoUser(User user) {
        return toProtoUser(user);
    }

    // A null guardList is replaced by an empty list before building; noble data goes through
    // buildNobleExt, so user.getNoble() must be non-null, and exp is narrowed with an int cast.
    public static la.shanggou.live.proto.gateway.User toProtoUser(User user) {
        la.shanggou.live.proto.gateway.User.Builder builder = new la.shanggou.live.proto.gateway.User.Builder();
        builder.uid = user.uid;
        builder.nickname = user.nickname;
        builder.gender = user.gender;
        builder.authed = user.authed;
        builder.exp = (int) user.exp;
        builder.level = user.level;
        builder.verified = user.verified;
        builder.portrait = user.getPortrait();
        builder.status = user.status;
        List<Integer> guardList = user.guardList;
        if (guardList == null) {
            guardList = new ArrayList<>();
        }
        builder.guardList = guardList;
        builder.setNickColor(user.nickColor);
        builder.nobleInfo = buildNobleExt(user);
        builder.paymentMedal = user.paymentMedal;
        return builder.build();
    }

    // Copies only basic profile fields; guard list, nick colour, noble info and payment medal are
    // left unset on the builder.
    public static la.shanggou.live.proto.gateway.User anchorToProtoUser(AnchorInfoModel anchor) {
        la.shanggou.live.proto.gateway.User.Builder builder = new la.shanggou.live.proto.gateway.User.Builder();
        builder.uid = anchor.uid;
        builder.nickname = anchor.nickname;
        builder.gender = anchor.gender;
        builder.authed = anchor.authed;
        builder.exp = (int) anchor.exp;
        builder.level = anchor.level;
        builder.verified = anchor.verified;
        builder.portrait = anchor.portrait;
        builder.status = anchor.status;
        return builder.build();
    }

    // online is parsed from the view string with Integer.parseInt, so a null or non-numeric view
    // throws NumberFormatException; the user number is the uid as text.
    public static NewRoomInfoModel toRoomInfo(RecommendSubModel data) {
        NewRoomInfoModel room = new NewRoomInfoModel();
        room.user = new User(data.uid, data.nick, data.avatar, 0, 0);
        room.user.no = "" + data.uid;
        room.uid = data.uid;
        room.stream = data.stream;
        room.position = data.position;
        room.online = Integer.parseInt(data.view);
        room.thumb = data.thumb;
        room.title = data.title;
        return room;
    }

    // Encodes the string as UTF-8, passes the bytes to WebSocket.md5 and hex-encodes the result
    // with HexUtils; null input throws.
    public static String md5Hex(String financialPwd) {
        return HexUtils.toHex(WebSocket.md5(financialPwd.getBytes(Charset.forName("utf-8"))));
    }

    // A null or missing file gives false, while a null or empty expected value counts as a match
    // without reading the file.
    public static boolean matchesFileMd5(File file, String fileSizeMD5) {
        boolean match = true;
        if (null == file || !file.exists()) {
            return false;
        }

        if (fileSizeMD5 == null || fileSizeMD5.length() <= 0) {
            return match;
        }
        MessageDigest digest = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            try {
                in.close();
            } catch (IOException ignored) {

            }
            return false;
        } catch (FileNotFoundException e) {
            return false;
        }

        // Reads the file in 1024-byte chunks so it is never loaded whole; any read error returns
        // false.
        byte[] buffer = new byte[1024];

        try {
            int length;
            while ((length = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, length);
            }
        } catch (Exception e) {
            return false;
        }

        // The digest is read as a positive BigInteger, whose hex form drops leading zeros.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        try {
            in.close();
        } catch (IOException e) {

        }
        // A digest whose first byte is 0x0a prints as 31 hex digits, and the loop pads it back to
        // 32 with a leading zero.
        String fileMD5 = bigInt.toString(16);
        while (fileMD5.length() < 32) {
            fileMD5 = "0" + fileMD5;
        }
        // The comparison ignores case, so an upper-case expected digest matches the lower-case hex
        // produced here.
        return fileSizeMD5.toUpperCase().equals(fileMD5.toUpperCase());
    }

  // Maps true to 1 and false to 0; isOne reads that encoding back, treating every value other than
  // 1 as false.
  public static int boolToInt(boolean b) {
    return b ? 1 : 0;
  }

  public static boolean isOne(int i) {
    return i == 1;
  }
}
