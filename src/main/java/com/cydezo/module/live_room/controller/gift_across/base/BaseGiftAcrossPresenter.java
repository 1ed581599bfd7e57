/*
 * Turns room socket pushes (gift banners, horns, noble recommendations) and the room's
 * recommendation info into queued models, and shows each one as a cross-room banner through the
 * view. The socket handlers, the room-info observer and handleRcmdInfo wrap each push in a
 * NewDanmuSocketModel, add it to danmuQueue under lock, and post scheduleNextBanner. That check
 * calls showNextGift only while bannerShowing is false. handleBanner routes a model by its notify
 * kind and banner type to a show helper, which builds colored text with buildBannerText and calls
 * one view method. Paths that cannot show anything clear bannerShowing and post the next check.
 * BannerNotify pushes are dropped until getGiftConfigBanner has filled giftBannerList.
 */
package com.cydezo.module.live_room.controller.gift_across.base;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.model2.RoomRefreshEvent;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.strategy.cache.AcrossArticleCache;
import com.cydezo.biz.strategy.cache.AcrossLongPicCache;
import com.cydezo.biz.strategy.cache.AcrossTagCache;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.strategy.location.FrameDirLoader;
import com.cydezo.biz.strategy.room.ColorListParser;
import com.cydezo.lib.image.ImageUrls;
import com.cydezo.lib.util.DateUtils;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.service.DownloadResourceService;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.ColorModel;
import com.dravavik.live.mintv.model.GiftBannerModel;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;
import com.dravavik.live.mintv.model.RcmdInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import la.shanggou.live.proto.gateway.BannerNotify;
import la.shanggou.live.proto.gateway.Horn;
import la.shanggou.live.proto.gateway.MapEntry;
import la.shanggou.live.proto.gateway.NoblemanExt;
import la.shanggou.live.proto.gateway.NoblemanRecommendNotify;
import la.shanggou.live.proto.gateway.User;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.LifecyclePresenter;

/**
 * 礼物banner的Presenter
 */
public class BaseGiftAcrossPresenter<T extends GiftAcrossContract.View2> extends LifecyclePresenter<T> implements GiftAcrossContract.Presenter2 {

    private static final String TAG = "BaseGiftAcrossPresenter";
    /**
     * Template ids compared with bannerNotify.templateId in dispatchBanner. 27 and 28 select the
     * image layout only in non-debug builds, and 14 and 15 select it only in debug builds. 66 or
     * 102 select the small background and 67 the mid background in both kinds of build.
     */
    protected static final int TEMPLATE_IMAGE_27 = 27;
    protected static final int TEMPLATE_IMAGE_28 = 28;
    protected static final int TEMPLATE_IMAGE_14 = 14;
    protected static final int TEMPLATE_IMAGE_15 = 15;
    protected static final int TEMPLATE_SMALL_BG_ALT = 102;
    protected static final int TEMPLATE_MID_BG = 67;
    protected static final int TEMPLATE_SMALL_BG = 66;

    /**
     * Scoped to the view's activity in the constructor, so it is the same instance as any other
     * component of that activity gets.
     */
    protected GiftAcrossConfigViewModel giftAcrossConfigViewModel;
    protected RoomViewModel roomViewModel;

    /**
     * 发送目标：当前直播间
     */
    public static final String TARGET_CURRENT_ROOM = "1";
    /**
     * 发送目标：其他直播间
     */
    public static final String TARGET_OTHER_ROOM = "2";
    /**
     * Written by setAcrossVisible and read by scheduleNextBanner and isAcrossEnabled, all under
     * lock. While it is true, posted scheduleNextBanner checks do not start another banner.
     */
    protected volatile boolean bannerShowing;
    /**
     * Banner configs from the last successful getGiftConfigBanner. It is null until then, and
     * while it is null or empty the BannerNotify handler discards every push.
     */
    protected List<GiftBannerModel> giftBannerList;
    /**
     * Reluctant match: with several placeholders in one text, each placeholder is matched and
     * replaced on its own.
     */
    protected Pattern placeholderPattern = Pattern.compile("(\\{\\{[\\s\\S]+?\\}\\})");

    /**
     * Pending models in display order. enqueueModel appends to it and may reorder it, and
     * recreates the list if the field is null. Guarded by lock.
     */
    protected LinkedList<NewDanmuSocketModel> danmuQueue = new LinkedList<>();
    /**
     * Monitor for danmuQueue, bannerShowing and giftBannerList. The socket handlers hold it while
     * calling enqueueModel, which takes it again; Java monitors are reentrant, so this does not
     * block.
     */
    protected final Object lock = new Object();
    /**
     * Values stored in NewDanmuSocketModel.type. handleBanner checks bannerNotify before type, so
     * a banner notify is routed by its banner type whatever type holds. An rcmd-info model is
     * rewritten to typeNoblemanRecommend before it is shown.
     */
    protected final int typeHorn = 1;
    protected final int typeNoblemanRecommend = 2;
    protected final int typeRcmdInfo = 3;
    protected final int typeBannerNotify = 4;

    /**
     * The view must already be attached to an activity, because both view models are fetched from
     * view.getActivity() here.
     */
    public BaseGiftAcrossPresenter(@NonNull T view) {
        super(view);
        roomViewModel = ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class);
        giftAcrossConfigViewModel = ViewModelProviders.of(view.getActivity()).get(GiftAcrossConfigViewModel.class);
    }

    /**
     * Shows a gift banner (banner type 4) by template id. The two branches differ only in which
     * image templates they accept: 14/15 when DebugConfig.isDebug() is true, 27/28 otherwise. For
     * example, template 27 in a debug build falls to the else branch and is skipped. Background
     * templates pass bannerLeft and the normalized small icon; image templates pass bannerArticle,
     * bannerLeft and the gift image.
     */
    private void dispatchBanner(NewDanmuSocketModel model, boolean showAnnounce) {
        if (DebugConfig.isDebug()) {
            if (model.bannerNotify.templateId == TEMPLATE_SMALL_BG || model.bannerNotify.templateId == TEMPLATE_SMALL_BG_ALT) {
                //样式1 小背景
                String giftIconUrl = ImageUrls.normalizeUrl(model.giftConfig.icon);
                setAcrossVisible(true);
                // The icon URL goes into showResourceTwoTextBanner's rightText parameter, which is
                // forwarded unchanged to view.showBannerGift together with the small background
                // drawable.
                showResourceTwoTextBanner(R.drawable.across_gift_across_bg_min, model.giftBannerModel.bannerLeft, giftIconUrl, model, showAnnounce, model.giftBannerModel.delayTime);
            } else if (model.bannerNotify.templateId == TEMPLATE_MID_BG) {
                //样式2 中背景
                String giftIconUrl = ImageUrls.normalizeUrl(model.giftConfig.icon);
                setAcrossVisible(true);
                showResourceTwoTextBanner(R.drawable.across_gift_across_bg_mid, model.giftBannerModel.bannerLeft, giftIconUrl, model, showAnnounce, model.giftBannerModel.delayTime);
            } else if (model.bannerNotify.templateId == TEMPLATE_IMAGE_14) {
                String giftIconUrl = model.giftConfig.getImage();
                String summary = model.giftBannerModel.bannerArticle;
                setAcrossVisible(true);
                // The argument order is summary as left text, bannerLeft as right text, then the
                // image URL, matching showThreeTextBanner's parameters.
                showThreeTextBanner(summary, model.giftBannerModel.bannerLeft, giftIconUrl, model, showAnnounce, model.giftBannerModel.delayTime);
            } else if (model.bannerNotify.templateId == TEMPLATE_IMAGE_15) {
                String giftIconUrl = model.giftConfig.getImage();
                String summary = model.giftBannerModel.bannerArticle;
                setAcrossVisible(true);
                showThreeTextBanner(summary, model.giftBannerModel.bannerLeft, giftIconUrl, model, showAnnounce, model.giftBannerModel.delayTime);
            } else {
                // An unknown template hides the banner and posts the next display check, so the
                // queue keeps moving.
                setAcrossVisible(false);
                scheduleNextBanner();
            }
        } else {
            //样式1 小背景
            if (model.bannerNotify.templateId == TEMPLATE_SMALL_BG || model.bannerNotify.templateId == TEMPLATE_SMALL_BG_ALT) {
                String giftIconUrl = ImageUrls.normalizeUrl(model.giftConfig.icon);
                setAcrossVisible(true);
                showResourceTwoTextBanner(R.drawable.across_gift_across_bg_min, model.giftBannerModel.bannerLeft, giftIconUrl, model, showAnnounce, model.giftBannerModel.delayTime);
            } else if (model.bannerNotify.templateId == TEMPLATE_MID_BG) {
                //样式2 中背景
                String giftIconUrl = ImageUrls.normalizeUrl(model.giftConfig.icon);
                setAcrossVisible(true);
                showResourceTwoTextBanner(R.drawable.across_gift_across_bg_mid, model.giftBannerModel.bannerLeft, giftIconUrl, model, showAnnounce, model.giftBannerModel.delayTime);
            } else if (model.bannerNotify.templateId == TEMPLATE_IMAGE_27) {
                String giftIconUrl = model.giftConfig.getImage();
                String summary = model.giftBannerModel.bannerArticle;
                setAcrossVisible(true);
                showThreeTextBanner(summary, model.giftBannerModel.bannerLeft, giftIconUrl, model, showAnnounce, model.giftBannerModel.delayTime);
            } else if (model.bannerNotify.templateId == TEMPLATE_IMAGE_28) {
                String giftIconUrl = model.giftConfig.getImage();
                String summary = model.giftBannerModel.bannerArticle;
                setAcrossVisible(true);
                showThreeTextBanner(summary, model.giftBannerModel.bannerLeft, giftIconUrl, model, showAnnounce, model.giftBannerModel.delayTime);
            } else {
                setAcrossVisible(false);
                scheduleNextBanner();
            }
        }
    }

    /**
     * Routes one dequeued message. Every branch either shows something or calls
     * scheduleNextBanner.
     */
    protected void handleBanner(NewDanmuSocketModel model) {
        if (model == null) {
            return;
        }
        // dispatchToTarget runs first for every non-null model. It may already pass the model to
        // view.showDanmuGift, and its result becomes showAnnounce for whichever banner is picked
        // below. It returns false for horn and recommend models, since they carry no bannerNotify.
        boolean showAnnounce = dispatchToTarget(model);
        if (model.bannerNotify != null) {
            // bannerType selects the layout. 4 is a gift banner and needs a gift config with an
            // icon. 1 is an article banner on a background. 2 or 3 is a long-picture or text
            // banner, and the type also reaches the view as its count argument. Any other value
            // skips the model.
            int type = model.giftBannerModel.bannerType;
            if (type == 4) {
                // dispatchBanner reads giftConfig fields on every path, so it runs only when a
                // config with a non-empty icon is present.
                if (model.giftConfig == null || TextUtils.isEmpty(model.giftConfig.icon)) {
                    //礼物不存在
                    setAcrossVisible(false);
                    scheduleNextBanner();
                } else {
                    dispatchBanner(model, showAnnounce);
                }
            } else if (type == 1) {
                //话语
                showArticleBanner(model, showAnnounce);
            } else if (type == 2 || type == 3) {
                //长图
                showLongPicBanner(model, type, showAnnounce);
            } else {
                //消息解析错误，取下一个消息
                setAcrossVisible(false);
                scheduleNextBanner();
            }
        } else if (model.type == typeHorn && model.horn != null) {
            dispatchHorn(model);
        } else if (model.type == typeNoblemanRecommend && model.noblemanRecommendNotify != null) {
            showDanmuBanner(model, false);
        } else if (model.type == typeRcmdInfo && model.rcmdInfo != null) {
            // DateUtils.isAfterNow decides freshness. An expire time that is not after now drops
            // the recommendation before anything is built.
            if (!DateUtils.isAfterNow(model.rcmdInfo.expire)) {
                //推荐已过期，直接过掉
                setAcrossVisible(false);
                scheduleNextBanner();
                return;
            }
            //更新消息字段
            NoblemanExt noblemanExt = new NoblemanExt.Builder()
                    .setWeight(model.rcmdInfo.weight)
                    .build();
            // Rebuilds the room recommendation as a NoblemanRecommendNotify so that
            // showDanmuBanner can render it like a pushed recommendation. The nested User carries
            // uid, nickname and noble weight from rcmdInfo, owid comes from the same uid, and the
            // expire value is cast to int for endTime.
            User user = new User.Builder()
                    .setNobleInfo(noblemanExt)
                    .setUid(model.rcmdInfo.uid)
                    .setNickname(model.rcmdInfo.nickname)
                    .build();
            model.noblemanRecommendNotify = new NoblemanRecommendNotify.Builder()
                    .setNoble(user)
                    .setOwid(Integer.valueOf(model.rcmdInfo.uid))
                    .setEndTime((int)model.rcmdInfo.expire)
                    .build();
            // Switching the type sends the model into showDanmuBanner's noble-recommend branch.
            // The model is changed in place, so it no longer counts as rcmd info afterwards.
            model.type = typeNoblemanRecommend;
            showDanmuBanner(model, false);
        } else {
            //消息解析错误，取下一个消息
            setAcrossVisible(false);
            scheduleNextBanner();
        }
    }

    /**
     * 显示喇叭动画
     */
    private void dispatchHorn(NewDanmuSocketModel model) {
        // Horns of type 2 that carry a cid are shown only in rooms of the same category; other
        // categories skip them. Other horns are shown in every room, with the announce flag forced
        // to true when the categories differ.
        if (model.horn.type != null && model.horn.type == 2 && model.horn.cid != null) {
            // Both category ids are turned into strings before comparison, so a boxed id and a
            // primitive id with the same value match.
            if (TextUtils.equals("" + roomViewModel.getCategoryId(), "" + model.horn.categoryId)) {
                //如果是同一个分类，显示喇叭
                boolean afford = model.horn.anchor != null && !TextUtils.isEmpty("" + model.horn.anchor.uid) && !(String.valueOf(roomViewModel.getRoomId()).equals("" + model.horn.anchor.uid));
                showDanmuBanner(model, afford);
            } else {
                setAcrossVisible(false);
                scheduleNextBanner();
            }
        } else {
            if (TextUtils.equals("" + roomViewModel.getCategoryId(), "" + model.horn.categoryId)) {
                //如果是同一个分类，显示喇叭
                boolean afford = model.horn.anchor != null && !TextUtils.isEmpty("" + model.horn.anchor.uid) && !(String.valueOf(roomViewModel.getRoomId()).equals("" + model.horn.anchor.uid));
                showDanmuBanner(model, afford);
            } else {
                showDanmuBanner(model, true);
            }
        }
    }

    /**
     * 异步获取礼物banner图
     */
    private void downloadBannerResources(List<GiftBannerModel> giftBannerModels) {
        if (giftBannerModels == null || giftBannerModels.isEmpty()) {
            return;
        }
        // The whole config list goes to DownloadResourceService with the view's context. The null
        // and empty cases return early, so the service is never started with nothing to fetch.
        DownloadResourceService.start(view.getContext(), giftBannerModels);
    }

    /**
     * 根据banner类型显示banner
     */
    private void showLongPicBanner(NewDanmuSocketModel model, int type, boolean showAnnounce) {
        // A non-empty longPic takes priority over bannerArticleType. A value ending in zip is read
        // as frames from the long-picture cache. Any other value, such as a gif, is passed to
        // showTextBanner as its summary string with an empty tag. The caller's banner type, 2 or
        // 3, travels to the view as the count argument.
        if (model.giftBannerModel.longPic != null && !TextUtils.isEmpty(model.giftBannerModel.longPic)) {
            if (model.giftBannerModel.longPic.endsWith("zip")) {
                // The cached frame directory is looked up by the banner config id, so every banner
                // of the same config reads the same frame set.
                String giftLongPicPath = AcrossLongPicCache.getCachedPath(view.getContext(), String.valueOf(model.giftBannerModel.id));
                ArrayList<String> imgLists = FrameDirLoader.loadFrames(new File(giftLongPicPath));
                setAcrossVisible(true);
                showListTextBanner(imgLists, "", model, type, showAnnounce, model.giftBannerModel.delayTime);
            } else {
                //gif
                String giftLongPicPath = model.giftBannerModel.longPic;
                setAcrossVisible(true);
                showTextBanner(giftLongPicPath, "", model, type, showAnnounce, model.giftBannerModel.delayTime);
            }
        } else {
            //根据设置的类型显示
            if (model.giftBannerModel.bannerArticleType == 4) {
                String summary = model.giftBannerModel.bannerArticle;
                if (model.giftBannerModel.bannerTagType == 1) {
                    String tagText = model.giftBannerModel.bannerTag;
                    setAcrossVisible(true);
                    showTextBanner(summary, tagText, model, type, showAnnounce, model.giftBannerModel.delayTime);
                } else if (model.giftBannerModel.bannerTagType == 2) {
                    setAcrossVisible(true);
                    showTextResourceBanner(summary, model.giftBannerModel.id, model, type, showAnnounce, model.giftBannerModel.delayTime);
                } else if (model.giftBannerModel.bannerTagType == 3) {
                    String imageTagPath = AcrossTagCache.getFrameCachedPath(view.getContext(), String.valueOf(model.giftBannerModel.id));
                    ArrayList<String> imgLists = FrameDirLoader.loadFrames(new File(imageTagPath));
                    setAcrossVisible(true);
                    showTextPictureBanner(summary, imgLists, model, type, showAnnounce, model.giftBannerModel.delayTime);
                } else {
                    setAcrossVisible(false);
                    scheduleNextBanner();
                }
            } else if (model.giftBannerModel.bannerArticleType == 5) {
                String imageArticlePath = AcrossArticleCache.getCachedPath(view.getContext(), String.valueOf(model.giftBannerModel.id));
                ArrayList<String> imgLists = FrameDirLoader.loadFrames(new File(imageArticlePath));
                if (model.giftBannerModel.bannerTagType == 1) {
                    String tagText = model.giftBannerModel.bannerTag;
                    setAcrossVisible(true);
                    showListTextBanner(imgLists, tagText, model, type, showAnnounce, model.giftBannerModel.delayTime);
                } else if (model.giftBannerModel.bannerTagType == 2) {
                    setAcrossVisible(true);
                    showListResourceBanner(imgLists, model.giftBannerModel.id, model, type, showAnnounce, model.giftBannerModel.delayTime);
                } else if (model.giftBannerModel.bannerTagType == 3) {
                    String imageTagPath = AcrossTagCache.getFrameCachedPath(view.getContext(), String.valueOf(model.giftBannerModel.id));
                    ArrayList<String> imgTagLists = FrameDirLoader.loadFrames(new File(imageTagPath));
                    setAcrossVisible(true);
                    // Article frames and tag frames are both loaded from caches keyed by the same
                    // banner id. The banner type again fills the count parameter.
                    showListPictureBannerWithCount(imgLists, imgTagLists, model, type, showAnnounce, model.giftBannerModel.delayTime);
                } else {
                    setAcrossVisible(false);
                    scheduleNextBanner();
                }
            } else {
                setAcrossVisible(false);
                scheduleNextBanner();
            }
        }
    }

    /**
     * Shows banner type 1. bannerArticleType selects the body: 1 small drawable, 2 mid drawable, 3
     * a 24-frame drawable sequence, 4 the bannerArticle text, 5 cached article frames.
     * bannerTagType then selects a text tag (1), the banner id (2) or cached tag frames (3). An
     * unknown value of either skips the model. Here setAcrossVisible(true) follows the view call.
     */
    private void showArticleBanner(NewDanmuSocketModel model, boolean showAnnounce) {
        if (model.giftBannerModel.bannerArticleType == 1) {
            if (model.giftBannerModel.bannerTagType == 1) {
                String bannerTag = model.giftBannerModel.bannerTag;
                showResourceTextBanner(R.drawable.across_gift_across_bg_min, bannerTag, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else if (model.giftBannerModel.bannerTagType == 2) {
                showResourceIdPairBanner(R.drawable.across_gift_across_bg_min, model.giftBannerModel.id, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else if (model.giftBannerModel.bannerTagType == 3) {
                //动态标签
                String imageTagPath = AcrossTagCache.getFrameCachedPath(view.getContext(), String.valueOf(model.giftBannerModel.id));
                // An empty cache path leaves the frame list empty instead of loading from new
                // File(""), so the view receives an empty list, not null.
                ArrayList<String> imgLists = new ArrayList<>();
                if (!TextUtils.isEmpty(imageTagPath)) {
                    imgLists = FrameDirLoader.loadFrames(new File(imageTagPath));
                }
                showResourceListBanner(R.drawable.across_gift_across_bg_min, imgLists, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else {
                setAcrossVisible(false);
                scheduleNextBanner();
            }
        } else if (model.giftBannerModel.bannerArticleType == 2) {
            if (model.giftBannerModel.bannerTagType == 1) {
                String bannerTag = model.giftBannerModel.bannerTag;
                showResourceTextBanner(R.drawable.across_gift_across_bg_mid, bannerTag, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else if (model.giftBannerModel.bannerTagType == 2) {
                showResourceIdPairBanner(R.drawable.across_gift_across_bg_mid, model.giftBannerModel.id, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else if (model.giftBannerModel.bannerTagType == 3) {
                //动态标签
                String imageTagPath = AcrossTagCache.getFrameCachedPath(view.getContext(), String.valueOf(model.giftBannerModel.id));
                ArrayList<String> imgLists = new ArrayList<>();
                if (!TextUtils.isEmpty(imageTagPath)) {
                    imgLists = FrameDirLoader.loadFrames(new File(imageTagPath));
                }
                showResourceListBanner(R.drawable.across_gift_across_bg_mid, imgLists, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else {
                setAcrossVisible(false);
                scheduleNextBanner();
            }
        } else if (model.giftBannerModel.bannerArticleType == 3) {
            List<Integer> resImgList = new ArrayList<>();
            // Resources come from the activity and the package name from the context. The loop
            // looks up across_gift_across_bg_high_1 through _24 by name, in that order.
            Resources r = view.getActivity().getResources();
            String packageName = view.getContext().getPackageName();
            for (int i = 1; i <= 24; i++) {
                // getIdentifier returns 0 for a name it cannot find, and that 0 is still added, so
                // the list always holds exactly 24 entries.
                int idSmallBg = r.getIdentifier("across_gift_across_bg_high_" + i, "drawable", packageName);
                resImgList.add(idSmallBg);
            }
            if (model.giftBannerModel.bannerTagType == 1) {
                String bannerTag = model.giftBannerModel.bannerTag;
                // bannerTag must be non-null here. An empty tag falls back to the gift's small
                // icon URL when giftConfig is present.
                if (bannerTag.length() <= 0 && model.giftConfig != null) {
                    bannerTag = UrlUtils.getImageUrl(model.giftConfig.appIconSmall);
                }
                showTaggedIdBanner(resImgList, bannerTag, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else if (model.giftBannerModel.bannerTagType == 2) {
                // Tag type 2 passes only the banner config id; the view decides what it maps to.
                showResourceIdBanner(resImgList, model.giftBannerModel.id, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else if (model.giftBannerModel.bannerTagType == 3) {
                //动态标签
                String imageTagPath = AcrossTagCache.getFrameCachedPath(view.getContext(), String.valueOf(model.giftBannerModel.id));
                ArrayList<String> imgLists = new ArrayList<>();
                if (!TextUtils.isEmpty(imageTagPath)) {
                    imgLists = FrameDirLoader.loadFrames(new File(imageTagPath));
                }
                showPictureListBanner(resImgList, imgLists, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else {
                setAcrossVisible(false);
                scheduleNextBanner();
            }
        } else if (model.giftBannerModel.bannerArticleType == 4) {
            // For text articles, summary is bannerArticle as it stands; placeholder substitution
            // applies only to the colored text built by buildBannerText.
            String summary = model.giftBannerModel.bannerArticle;
            if (model.giftBannerModel.bannerTagType == 1) {
                String tagText = model.giftBannerModel.bannerTag;
                showTextPairBanner(summary, tagText, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else if (model.giftBannerModel.bannerTagType == 2) {
                showTextIdBanner(summary, model.giftBannerModel.id, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else if (model.giftBannerModel.bannerTagType == 3) {
                String imageTagPath = AcrossTagCache.getFrameCachedPath(view.getContext(), String.valueOf(model.giftBannerModel.id));
                ArrayList<String> imgLists = new ArrayList<>();
                if (!TextUtils.isEmpty(imageTagPath)) {
                    imgLists = FrameDirLoader.loadFrames(new File(imageTagPath));
                }
                showTextListBanner(summary, imgLists, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else {
                setAcrossVisible(false);
                scheduleNextBanner();
            }
        } else if (model.giftBannerModel.bannerArticleType == 5) {
            // The article frames are loaded once, before the tag type is checked, and shared by
            // all three tag variants. An empty path gives an empty list.
            String imageArticlePath = AcrossArticleCache.getCachedPath(view.getContext(), String.valueOf(model.giftBannerModel.id));
            ArrayList<String> imgLists = new ArrayList<>();
            if (!TextUtils.isEmpty(imageArticlePath)) {
                imgLists = FrameDirLoader.loadFrames(new File(imageArticlePath));
            }
            if (model.giftBannerModel.bannerTagType == 1) {
                String tagText = model.giftBannerModel.bannerTag;
                showListTextPairBanner(imgLists, tagText, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else if (model.giftBannerModel.bannerTagType == 2) {
                showListIdBanner(imgLists, model.giftBannerModel.id, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else if (model.giftBannerModel.bannerTagType == 3) {
                String imageTagPath = AcrossTagCache.getFrameCachedPath(view.getContext(), String.valueOf(model.giftBannerModel.id));
                ArrayList<String> imgTagLists = new ArrayList<>();
                if (!TextUtils.isEmpty(imageTagPath)) {
                    imgTagLists = FrameDirLoader.loadFrames(new File(imageTagPath));
                }
                showListPairBanner(imgLists, imgTagLists, model, showAnnounce, model.giftBannerModel.delayTime);
                setAcrossVisible(true);
            } else {
                setAcrossVisible(false);
                scheduleNextBanner();
            }
        } else {
            setAcrossVisible(false);
            scheduleNextBanner();
        }
    }

    /**
     * Builds the colored banner text in two passes over giftBannerModel.colorModel. The first pass
     * joins each piece's resolved text between a leading and a trailing space. The second pass
     * resolves the same pieces again to learn their lengths and sets one ForegroundColorSpan per
     * piece. Any exception in either pass, such as a null list or a malformed color, makes it
     * return null, and the show helpers pass that null on to the view.
     */
    private SpannableStringBuilder buildBannerText(NewDanmuSocketModel model) {
        try {
            List<ColorModel> messageList = model.giftBannerModel.colorModel;
            String rawContent = " ";
            for (int j = 0; j < messageList.size(); j++) {
                // For the last piece, bannerNotify.txt replaces the piece's own text when the
                // template is 44 or when txt is non-empty; the piece's color still applies to txt.
                if (model.bannerNotify.templateId == 44 && j == messageList.size() - 1) {
                    rawContent += ColorModel.getRealText(model.bannerNotify, model.bannerNotify.txt);
                } else if (!TextUtils.isEmpty(model.bannerNotify.txt) && j == messageList.size() - 1) {//如果存在txt,就把这个txt 当成一个大的end彩色拼接
                    rawContent += ColorModel.getRealText(model.bannerNotify, model.bannerNotify.txt);
                } else {
                    String text = messageList.get(j).text;
                    // Only a piece whose whole text equals {{luckMultiple}} becomes the lucky
                    // multiplier. A placeholder inside longer text is left to the params loop
                    // below.
                    if ("{{luckMultiple}}".equals(messageList.get(j).text)) {
                        text = String.valueOf(model.bannerNotify.luckyMulti);
                    }
                    // The matcher scans the piece's original text, so reassigning text below does
                    // not change which placeholders are found, and substituted values are not
                    // searched again. String.replace swaps every occurrence of the matched key at
                    // once.
                    Matcher matcher = placeholderPattern.matcher(text);
                    while (matcher.find()) {
                        String key = matcher.group();
                        // With no params, placeholders are kept literally in the text.
                        if (model.bannerNotify.params != null && !model.bannerNotify.params.isEmpty()) {
                            for (MapEntry paramItem : model.bannerNotify.params) {
                                // A param is applied only when its key names exactly the matched
                                // placeholder.
                                if (key.equals(paramItem.key) || key.equals("{{" + paramItem.key + "}}")) {
                                    text = text.replace(key, paramItem.value);
                                }
                            }
                        }
                    }
                    rawContent += ColorModel.getRealText(model.bannerNotify, text);
                }
            }

            //多拼接一个控制参数，避免手动处理结尾文本长度
            rawContent += " ";
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(rawContent);

            // start and end begin at 1 to skip the leading space. For example, pieces that resolve
            // to "ab" and "cde" give " abcde " with spans [1,3) and [3,6), which leaves the
            // trailing space at index 6 uncolored.
            int start = 1;
            int end = 1;
            for (int i = 0; i < messageList.size(); i++) {
                int length = 0;
                if (model.bannerNotify.templateId == 44 && i == messageList.size() - 1) {
                    length = ColorModel.getRealText(model.bannerNotify, model.bannerNotify.txt).length();
                } else if (!TextUtils.isEmpty(model.bannerNotify.txt) && i == messageList.size() - 1) {
                    length = ColorModel.getRealText(model.bannerNotify, model.bannerNotify.txt).length();
                } else {
                    // Resolves the text exactly as the first pass does, because only its length is
                    // used here. Any change to either pass must be mirrored in the other, or the
                    // spans drift off their pieces.
                    String text = messageList.get(i).text;
                    if ("{{luckMultiple}}".equals(messageList.get(i).text)) {
                        text = String.valueOf(model.bannerNotify.luckyMulti);
                    }
                    Matcher matcher = placeholderPattern.matcher(text);
                    while (matcher.find()) {
                        String key = matcher.group();
                        if (model.bannerNotify.params != null && !model.bannerNotify.params.isEmpty()) {
                            for (MapEntry paramItem : model.bannerNotify.params) {
                                if (key.equals(paramItem.key) || key.equals("{{" + paramItem.key + "}}")) {
                                    text = text.replace(key, paramItem.value);
                                }
                            }
                        }
                    }
                    length = ColorModel.getRealText(model.bannerNotify, text).length();
                }
                end += length;
                // Color.parseColor throws for a color string it cannot read, and that discards the
                // whole text. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted later at a span's start
                // joins that span.
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(messageList.get(i).color)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                start += length;
            }
            return stringBuilder;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 检查是否有新的礼物要显示
     */
    private void scheduleNextBanner() {
        // The check runs later through ThreadUtil.post, so a caller that has just cleared
        // bannerShowing gets it after its own call returns. Under lock it calls showNextGift only
        // while no banner is marked showing. showNextGift has an empty body in this class and can
        // be overridden.
        ThreadUtil.post(() -> {
            synchronized (lock) {
                if (!bannerShowing) {
                    showNextGift();
                }
            }
        });
    }

    private void enqueueModel(NewDanmuSocketModel model) {
        if (model == null) {
            return;
        }
        // Appends the model and, when its sender matches the current room id, reorders the queue.
        // The sender uid comes from the banner's anchor, the recommend's owid or the horn's
        // anchor, in that order, and is 0 when none applies; rcmd-info models therefore count as
        // uid 0.
        synchronized (lock) {
            if (danmuQueue == null) {
                danmuQueue = new LinkedList<>();
            }

            danmuQueue.addLast(model);
            int sendUid = 0;
            if (model.bannerNotify != null) {
                sendUid = model.bannerNotify.anchor != null ? model.bannerNotify.anchor.uid : 0;
            } else if (model.noblemanRecommendNotify != null) {
                sendUid = model.noblemanRecommendNotify.owid;
            } else if (model.horn != null) {
                sendUid = model.horn.anchor != null ? model.horn.anchor.uid : 0;
            }
            int applyUid = roomViewModel.getRoomId();
            if (sendUid == applyUid) {//末尾消息是本直播间发的，看是否把话语调到前面
                int len = danmuQueue.size();
                if (len > 1) {//至少有2个话语，才做调整
                    //倒序找到第非本直播间的所有消息，把末尾消息调到前面，考虑到移动的距离短，通过多次移动，来完成
                    for (int i = len - 2; i >= 0; i--) {
                        NewDanmuSocketModel lastModel = danmuQueue.get(i);
                        int sendUidLast = 0;
                        if (lastModel.bannerNotify != null) {
                            sendUidLast = lastModel.bannerNotify.anchor != null ? lastModel.bannerNotify.anchor.uid : 0;
                        } else if (lastModel.noblemanRecommendNotify != null) {
                            sendUidLast = lastModel.noblemanRecommendNotify.owid;
                        } else if (lastModel.horn != null) {
                            sendUidLast = lastModel.horn.anchor != null ? lastModel.horn.anchor.uid : 0;
                        }
                        if (sendUidLast != applyUid) {
                            danmuQueue.remove(i);
                            danmuQueue.add(i + 1, lastModel);
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据banner的目标，做后续的处理
     */
    private boolean dispatchToTarget(NewDanmuSocketModel model) {
        // Returns false without any view call when the model has no banner notify or anchor, or
        // when the anchor is the current room. Otherwise it always calls view.showDanmuGift, with
        // target 1 or 2 as given and -1 for any other value, but it returns true only for 1 and 2.
        if (model == null) {
            return false;
        }
        if (model.bannerNotify == null) {
            return false;
        }
        if (model.bannerNotify.anchor == null) {
            return false;
        }
        if (TextUtils.isEmpty("" + model.bannerNotify.anchor.uid)) {
            return false;
        }
        //如果当前显示的房间为要显示的房间
        if (roomViewModel.getRoomId() == model.bannerNotify.anchor.uid) {
            return false;
        }
        if (TARGET_CURRENT_ROOM.equals(model.giftBannerModel.target)) {
            view.showDanmuGift(TARGET_CURRENT_ROOM, model);
            return true;
        } else if (TARGET_OTHER_ROOM.equals(model.giftBannerModel.target)) {
            view.showDanmuGift(TARGET_OTHER_ROOM, model);
            return true;
        } else {
            view.showDanmuGift("-1", model);
        }
        return false;
    }

    @Override
    public boolean isAcrossEnabled() {
        // Reports bannerShowing as last set through setAcrossVisible.
        synchronized (lock) {
            return bannerShowing;
        }
    }

    @Override
    public boolean isGiftConfigReady() {
        // True when nothing is queued, and also when the queue is null.
        synchronized (lock) {
            return danmuQueue == null || danmuQueue.isEmpty();
        }
    }

    @Override
    public void setAcrossVisible(boolean visible) {
        // This flag is also the gate for scheduleNextBanner: setting it to false lets the next
        // posted check call showNextGift.
        synchronized (lock) {
            bannerShowing = visible;
        }
    }

    @Override
    public void create() {
        super.create();
        // The EventBus registration is what delivers RoomRefreshEvent to the @Subscribe handler
        // below, and destroy undoes it. It must stay paired with unregister.
        EventBus.getDefault().register(this);
        // Observed with the activity as lifecycle owner. Each non-null room info queues its
        // rcmdInfo, and handleRcmdInfo ignores a null rcmdInfo.
        roomViewModel.getRoomInfoLiveData().observe(view.getActivity(), roomModel -> {
            if (roomModel != null) {
                handleRcmdInfo(roomModel.rcmdInfo);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAcrossDismissed() {
        // Registers this presenter with the current room id, which covers the Horn and
        // NoblemanRecommendNotify handlers, and registers bannerSocketListener for BannerNotify.
        // loadNextGift removes both.
        SocketThreadController.getInstance().registerHandler(this, roomViewModel.getRoomId());
        SocketThreadController.getInstance().registerHandler(bannerSocketListener);
    }

    @Override
    public void getGiftConfigBanner() {
        // On success the list replaces giftBannerList and its resources are downloaded. On failure
        // giftBannerList keeps its previous value and the error is only logged.
        giftAcrossConfigViewModel.loadGiftBanners()
                .subscribe(new ResponseObserver<List<GiftBannerModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<GiftBannerModel> giftBannerModels) {
                        Logger.tagObject(TAG, (Object) giftBannerModels.toString());
                        giftBannerList = giftBannerModels;
                        downloadBannerResources(giftBannerList);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        Logger.logException(e);
                    }
                });
    }

    @Override
    public void loadNextGift() {
        // Removes both socket handlers added by onAcrossDismissed. The queue and bannerShowing are
        // left as they are.
        SocketThreadController.getInstance().removeHandler(this);
        SocketThreadController.getInstance().removeHandler(bannerSocketListener);
    }

    @Override
    public void showNextGift() {

    }

    /**
     * 显示贵族推荐
     */
    @CallHandlerMethod
    public void onMessage(NoblemanRecommendNotify noblemanRecommendNotify) {
        if (noblemanRecommendNotify == null) {
            return;
        }

        // Wraps the push in a typeNoblemanRecommend model, queues it and posts a display check.
        // enqueueModel takes the same lock again inside this block.
        synchronized (lock) {
            NewDanmuSocketModel model = new NewDanmuSocketModel();
            model.type = typeNoblemanRecommend;
            model.noblemanRecommendNotify = noblemanRecommendNotify;
            enqueueModel(model);
            //显示banner
            scheduleNextBanner();
        }
    }

    /**
     * Queues the info as it arrives. The expiry check and the conversion to a noble-recommend
     * notify happen later, in handleBanner.
     */
    protected void handleRcmdInfo(RcmdInfo rcmdInfo) {
        if (rcmdInfo == null) {
            return;
        }
        NewDanmuSocketModel model = new NewDanmuSocketModel();
        model.type = typeRcmdInfo;
        model.rcmdInfo = rcmdInfo;
        enqueueModel(model);
        //显示banner
        scheduleNextBanner();
    }

    /**
     * 显示直播间喇叭
     */
    @CallHandlerMethod
    public void onMessage(Horn horn) {
        if (horn == null) {
            return;
        }

        synchronized (lock) {
            NewDanmuSocketModel model = new NewDanmuSocketModel();
            model.type = typeHorn;
            model.horn = horn;
            enqueueModel(model);
            //显示banner
            scheduleNextBanner();
        }
    }

    /**
     * A separate handler object for BannerNotify, registered and removed together with this
     * presenter. It reads giftBannerList and the queue under the presenter's lock.
     */
    private Object bannerSocketListener = new Object() {
        @CallHandlerMethod
        public void onMessage(BannerNotify banner) {
            String json = "onMessage:BannerNotify " + new Gson().toJson(banner);
            NewDanmuSocketModel model = new NewDanmuSocketModel();
            synchronized (lock) {
                // Pushes that arrive before the configs have loaded are dropped, not kept for
                // later.
                if (giftBannerList == null || giftBannerList.size() == 0) {
                    return;
                }
                for (int i = 0; i < giftBannerList.size(); i++) {
                    // banner.templateId is matched against the config id, and the break means only
                    // the first matching config is used.
                    if (giftBannerList.get(i).id == banner.templateId) {
                        model.giftBannerModel = giftBannerList.get(i);
                        // The parsed color list is stored on the shared config entry, so every
                        // queued model that points at this entry sees the latest parse.
                        model.giftBannerModel.colorModel = ColorListParser.parseColorList(model.giftBannerModel.content);
                        // The gift is looked up by attrId, gid and the current room id, and handed
                        // to the model together with the notify.
                        model.bannerNotify(banner, GiftConfigManager.getInstance().getGift(banner.attrId, banner.gid, roomViewModel.getRoomId()));
                        enqueueModel(model);
                        //显示banner
                        scheduleNextBanner();
                        break;
                    }
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RoomRefreshEvent event) {
        // Delivered on the main thread. Only refresh type 1 reloads the banner configs; other
        // types are ignored.
        if (event.type == 1) {
            getGiftConfigBanner();
        }
    }

    protected boolean dispatchBannerAllowed(NewDanmuSocketModel model) {
        // Always allows. The method is protected and non-final, so a subclass can override it.
        return true;
    }

    /**
     * Shows horn and noble-recommend models as one icon banner with 20dp text. When showAnnounce
     * is true, the model is first passed to view.showDanmuGift with target 1. A missing horn user,
     * noble info or anchor, or a missing recommend noble or noble info, returns before
     * view.showIconGift and before bannerShowing is set.
     */
    private void showDanmuBanner(NewDanmuSocketModel model, boolean showAnnounce) {
        if (model == null) {
            return;
        }
        String target = "1";
        if (showAnnounce) {
            target = TARGET_CURRENT_ROOM;
            view.showDanmuGift(target, model);
        }

        Spannable.Builder builder = new Spannable.Builder(view.getContext());
        builder.setTextSize(DimenUtil.dpToPx(20.0F));
        Drawable drawable = null;

        if (model.type == typeHorn) {
            if (model.horn == null) {
                return;
            }
            if (model.horn.user == null) {
                return;
            }
            if (model.horn.user.nobleInfo == null) {
                return;
            }
            if (model.horn.anchor == null) {
                return;
            }
            // A null noble weight falls back to 1 when picking the noble badge drawable.
            drawable = NobleConfig.getNobleDrawable(model.horn.user.nobleInfo.weight == null ? 1 : model.horn.user.nobleInfo.weight, view.getContext());

            // The text is the nickname and a colon in the horn color, then the horn text, then the
            // anchor's nickname in a parenthesized from-room note.
            builder.appendForegroundText(model.horn.user.nickname + "：", R.color.color_horn_across);
            builder.appendText(model.horn.txt);
            builder.appendText("（来自" + model.horn.anchor.nickname + "的直播间）");
        } else if (model.type == typeNoblemanRecommend) {
            if (model.noblemanRecommendNotify == null) {
                return;
            }
            if (model.noblemanRecommendNotify.noble == null) {
                return;
            }
            if (model.noblemanRecommendNotify.noble.nobleInfo == null) {
                return;
            }
            drawable = NobleConfig.getNobleDrawable(model.noblemanRecommendNotify.noble.nobleInfo.weight == null ? 1 : model.noblemanRecommendNotify.noble.nobleInfo.weight, view.getContext());
            // The recommending noble's nickname is colored, followed by fixed text saying this
            // room is being recommended.
            builder.appendForegroundText("" + model.noblemanRecommendNotify.noble.nickname, R.color.color_horn_across);
            builder.appendText("正在推荐本直播间上热门");
        }

        // For any other model type the builder stays empty and the drawable stays null, and the
        // banner is still shown.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(builder.build());
        view.showIconGift(R.drawable.across_gift_laba, drawable, stringBuilder, showAnnounce, 5);
        setAcrossVisible(true);
    }

    /**
     * Each helper below builds the colored text with buildBannerText, which can be null, and
     * passes it with its own arguments to one view method. None of the helpers changes
     * bannerShowing; their callers set it.
     */
    private void showTaggedIdBanner(List<Integer> resTagImgList, String tagText, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.hideCodeNameGift(resTagImgList, tagText, stringBuilder, showAnnounce, delayTime);
    }

    private void showResourceIdBanner(List<Integer> resTagImgList, int id, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.hideCodeListGift(resTagImgList, id, stringBuilder, showAnnounce, delayTime);
    }

    private void showPictureListBanner(List<Integer> resImgList, List<String> imgLists, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showPairListGift(resImgList, imgLists, stringBuilder, showAnnounce, delayTime);
    }

    /**
     * count receives the banner type, 2 or 3, from showLongPicBanner.
     */
    private void showListPictureBannerWithCount(List<String> giftLongPicPathList, List<String> giftLongPicTagPathList, NewDanmuSocketModel model, int count, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showPairListGiftWithCount(giftLongPicPathList, giftLongPicTagPathList, stringBuilder, count, showAnnounce, delayTime);
    }

    private void showTextPictureBanner(String summary, List<String> giftLongPicPathList, NewDanmuSocketModel model, int count, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showListGiftWithCount(summary, giftLongPicPathList, stringBuilder, count, showAnnounce, delayTime);
    }

    /**
     * On the gif path, summary carries the long-picture URL and tagText is empty.
     */
    private void showTextBanner(String summary, String tagText, NewDanmuSocketModel model, int count, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showNamedGiftWithCount(summary, tagText, stringBuilder, count, showAnnounce, delayTime);
    }

    private void showTextResourceBanner(String summary, int resId, NewDanmuSocketModel model, int count, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showTextGiftWithCount(summary, resId, stringBuilder, count, showAnnounce, delayTime);
    }

    private void showListResourceBanner(List<String> imgLists, int resId, NewDanmuSocketModel model, int count, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showIdListGiftWithCount(imgLists, resId, stringBuilder, count, showAnnounce, delayTime);
    }

    private void showListTextBanner(List<String> imgList, String summaryTag, NewDanmuSocketModel model, int count, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showNameListGiftWithCount(imgList, summaryTag, stringBuilder, count, showAnnounce, delayTime);
    }

    private void showResourceTextBanner(@DrawableRes int resId, String summary, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showFlagTextGiftWithCount(false, resId, summary, stringBuilder, showAnnounce, delayTime);
    }

    private void showResourceIdPairBanner(@DrawableRes int resId, int resTagId, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showFlagGiftWithCount(false, resId, resTagId, stringBuilder, showAnnounce, delayTime);
    }

    private void showResourceListBanner(@DrawableRes int resId, List<String> imgLists, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showFlagListGiftWithCount(false, resId, imgLists, stringBuilder, showAnnounce, delayTime);
    }

    private void showTextPairBanner(String summary, String summaryTag, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showNamedGift(summary, summaryTag, stringBuilder, showAnnounce, delayTime);
    }

    private void showTextIdBanner(String summary, int resId, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showTextGift(summary, resId, stringBuilder, showAnnounce, delayTime);
    }

    private void showTextListBanner(String summary, List<String> imgLists, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showListGift(summary, imgLists, stringBuilder, showAnnounce, delayTime);
    }

    private void showListTextPairBanner(List<String> imgLists, String summaryTag, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showNameListGift(imgLists, summaryTag, stringBuilder, showAnnounce, delayTime);
    }

    private void showListIdBanner(List<String> imgLists, int resId, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showIdListGift(imgLists, resId, stringBuilder, showAnnounce, delayTime);
    }

    private void showListPairBanner(List<String> imgLists, List<String> imgTagLists, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showPairListGift(imgLists, imgTagLists, stringBuilder, showAnnounce, delayTime);
    }

    /**
     * rightText receives the gift icon URL from dispatchBanner, and leftText receives bannerLeft.
     */
    private void showResourceTwoTextBanner(@DrawableRes int resId, String leftText, String rightText, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showBannerGift(resId, leftText, rightText, stringBuilder, showAnnounce, delayTime);
    }

    private void showThreeTextBanner(String leftText, String rightText, String url, NewDanmuSocketModel model, boolean showAnnounce, int delayTime) {
        SpannableStringBuilder stringBuilder = buildBannerText(model);
        view.showThreePartGift(leftText, rightText, url, stringBuilder, showAnnounce, delayTime);
    }

}
