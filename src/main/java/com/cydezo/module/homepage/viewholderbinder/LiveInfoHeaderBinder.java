/*
 * Binds a section header row: icon, title and an optional link text whose click records an
 * analytics event and then navigates by the link's type. The event id depends on whether the
 * header name is 精彩推荐, on pageType and, for other headers, on source. Navigation opens a web page
 * route, goes straight into a live room, or hands the link to another app through an ACTION_VIEW
 * intent. When the header has no link, the text is cleared and its click listener removed, so a
 * recycled row does not keep the previous header's action.
 */
package com.cydezo.module.homepage.viewholderbinder;

import tv.fennevel.analytics.LogEventModel;
import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;


import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.ItemLiveInfoHeader;
import com.cydezo.module.homepage.entity.LinkObjectBean;
import com.cydezo.module.homepage.entity.TextLinkBean;
import com.cydezo.module.homepage.listener.HeaderListener;

import tv.fennevel.analytics.Analytics;

/**
 * function: header binder
 */

public class LiveInfoHeaderBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {

    /**
     * Compared against "index", "game" and "pastime" when choosing the event id; any other value,
     * null included, records no event before navigation.
     */
    private String pageType;
    /**
     * Only the literal "FirstLevelFragment" changes the event id, and only for the index and game
     * page types.
     */
    private String source;

    private Context context;
    private HeaderListener headerListener;

    public LiveInfoHeaderBinder(Context context) {
        this.context = context;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setListener(HeaderListener listener) {
        headerListener = listener;
    }

    @Override
    public void bind(BaseViewHolder holder, BaseTypeItem item) {
        ImageView headIcon = holder.getView(R.id.iv_icon);
        TextView headName = holder.getView(R.id.tv_name);
        TextView text = holder.getView(R.id.tv_text);

        final ItemLiveInfoHeader header = (ItemLiveInfoHeader) item.data;

        // The 精彩推荐 header skips loading header.icon, so its icon view is left untouched.
        if (!"精彩推荐".equals(header.name)) {
            TujiImage.load(header.icon, headIcon);
        }

        headName.setText(header.name);

        final TextLinkBean textLink = header.textLink;

        if (textLink != null) {
            text.setText(textLink.text);
            // The lambda reads pageType and source when clicked, not when bound, so later setter
            // calls change which event a bound row records.
            text.setOnClickListener(v -> {

                if ("精彩推荐".equals(header.name)) {
                    if ("index".equals(pageType)) {
                        // 直播-精彩推荐点击(2160)
                        Analytics.getInstance().trackEvent(2160, model -> {
                            model.evtname = textLink.text;
                            return model;
                        });
                    } else if ("game".equals(pageType)) {
                        // 游戏-精彩推荐-点击(1898)
                        Analytics.getInstance().trackEvent(1898, model -> {
                            model.evtname = textLink.text;
                            return model;
                        });
                    } else if ("pastime".equals(pageType)) {
                        // 休闲-精彩推荐点击(2540)
                        Analytics.getInstance().trackEvent(2540, model -> {
                            model.evtname = textLink.text;
                            return model;
                        });
                    }
                } else {
                    if ("index".equals(pageType)) {
                        if ("FirstLevelFragment".equals(source)) {
                            // 直播-一级分类-全部下,快捷游戏查看更多(2634)
                            Analytics.getInstance().trackEvent(2634, model -> {
                                model.evtname = textLink.text;
                                return model;
                            });
                        } else {
                            // 直播-二级分类-快捷栏更多(2165)
                            Analytics.getInstance().trackEvent(2165, model -> {
                                model.evtname = textLink.text;
                                return model;
                            });
                        }
                    } else if ("game".equals(pageType)) {
                        if ("FirstLevelFragment".equals(source)) {
                            // 游戏-一级分类-全部下,快捷游戏查看更多(2643)
                            Analytics.getInstance().trackEvent(2643, model -> {
                                model.evtname = textLink.text;
                                return model;
                            });
                        } else {
                            // 游戏-快捷栏查看更多(1898)
                            Analytics.getInstance().trackEvent(1898, model -> {
                                model.evtname = textLink.text;
                                return model;
                            });
                        }
                    } else if ("pastime".equals(pageType)) {
                        // 休闲-精彩推荐-快捷游戏查看更多(2652)
                        Analytics.getInstance().trackEvent(2652, model -> {
                            model.evtname = textLink.text;
                            return model;
                        });
                    }
                }

                // Type 1 and 3 open the webview route with link as the page and sharing enabled, 2
                // opens a live room, 4 hands link to another app; any other type only records the
                // event.
                switch (textLink.type) {
                    case 1:
                    case 3:
                        ARouter.getInstance().build("/h5/common/webview")
                                .withString("web", textLink.link)
                                .withBoolean("shareable", true)
                                .navigation();
                        break;
                    case 2:
                        // Without link_object the click stops after tracking. uid and category_id
                        // must be decimal int strings, or the click also stops after tracking.
                        if (textLink.link_object != null) {
                            // For the index page a non-精彩推荐 header records 2160 here in addition
                            // to the 2634 or 2165 already recorded above, so such a click yields
                            // two events.
                            if ("index".equals(pageType) && !"精彩推荐".equals(header.name)) {
                                Analytics.getInstance().trackEvent(2160, model -> {
                                    model.evtname = textLink.text;
                                    return model;
                                });
                            }
                            LinkObjectBean end = textLink.link_object;
                            int anchorUid;
                            int categoryId;
                            try {
                                anchorUid = Integer.parseInt(end.uid);
                                categoryId = Integer.parseInt(textLink.link_object.category_id);
                            } catch (NumberFormatException e) {
                                break;
                            }
                            new DiamondDialogHelper.LiveRoomRouter()
                                    .setAnchorUid(anchorUid)
                                    .setSerialNo(end.no)
                                    .setLiveRoomCategoryId(categoryId)
                                    .setPortrait(end.thumb)
                                    .setFromHome(true).launchDirect();
                        }
                        break;
                    case 4:
                        //打开第三方app处理
                        try {
                            // Any exception here, such as a null link or no app that handles the
                            // URI, is swallowed, so the click does nothing beyond the event.
                            Uri uri = Uri.parse(textLink.link);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            //ignore
                        }
                        break;
                }

            });

            // 精彩推荐
            if (headerListener != null) {
                headerListener.onHeaderBind("精彩推荐".equals(header.name), textLink);
            }
        } else {
            text.setText("");
            text.setOnClickListener(null);
        }
    }

    /**
     * Sets the event name to the link text, the same mapping each tracking lambda above performs
     * inline, and returns the same model for chaining.
     */
    static LogEventModel fillTextLinkLog(TextLinkBean textLink, LogEventModel model) {
        model.evtname = textLink.text;
        return model;
    }
}
