/*
 * Renders a custom chat message that is either a titled text-and-picture card or a GIF sticker,
 * both read from a CustomAttachment. inflateContentView finds the views and widens the bubble to
 * getImageMaxEdge. bindContentView then resets url and fills the card, hiding the title, body or
 * picture when empty and sizing the picture to the card width. If the attachment also carries a
 * GIF, that branch runs second and overrides the layout with a 120 dp image in a 160 dp
 * transparent bubble. onItemClick opens the card's url in the in-app browser when one was bound.
 */
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.app.CustomAttachment;
import com.netease.nim.uikit.app.GifEmojiMessage;
import com.netease.nim.uikit.app.OffcialMessage;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.module.h5.BrowserActivity;
import com.cydezo.module.nim.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * 图文混合类型
 */

public class MsgViewHolderOffcial extends MsgViewHolderBase {
    private LinearLayout rootView;
    protected SimpleDraweeView thumbnail;// 缩略图封面
    private TextView tipView;
    private TextView msgView;

    /**
     * Link of the currently bound card; onItemClick reads it.
     */
    private String url;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text_and_pic;
    }

    @Override
    protected void inflateContentView() {
        rootView = (LinearLayout) findView(R.id.ll_rootView);
        thumbnail = (SimpleDraweeView) findViewById(R.id.message_item_thumb_thumbnail);
        tipView = findView(R.id.tv_tip);
        msgView = findView(R.id.tv_content);
        LinearLayout.LayoutParams pro = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        pro.width = getImageMaxEdge();
        contentContainer.setLayoutParams(pro);
    }

    /**
     * Static so the width can be computed without an instance. It is the screen width minus
     * DensityUtil.dp2px(108).
     */
    public static int getImageMaxEdge() {
        return ScreenUtil2.getScreenWidth() - DensityUtil.dp2px(108);
    }

    @Override
    protected void bindContentView() {
        try {

            // Cleared first so that a reused holder whose new message has no card does not open
            // the previous message's link.
            url = null;
            CustomAttachment attachment = (CustomAttachment) message.getAttachment();

            if (attachment != null && attachment.getOffcialMessage() != null) {
                OffcialMessage offcialMessage = attachment.getOffcialMessage();
                // A holder that showed a GIF gets back the bubble width of inflateContentView and
                // the white background of the item layout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
                params.width = getImageMaxEdge();
                contentContainer.setLayoutParams(params);
                contentContainer.setBackgroundColor(Color.WHITE);
                if (StringUtil.isEmpty(offcialMessage.title)) {
                    tipView.setVisibility(View.GONE);
                } else {
                    tipView.setText(offcialMessage.title);
                    tipView.setVisibility(View.VISIBLE);
                }

                if (StringUtil.isEmpty(offcialMessage.msg)) {
                    msgView.setVisibility(View.GONE);
                } else {
                    msgView.setText(offcialMessage.msg);
                    msgView.setVisibility(View.VISIBLE);
                }

                if (offcialMessage.image == null || StringUtil.isEmpty(offcialMessage.image.src)) {
                    thumbnail.setVisibility(View.GONE);
                } else {
                    // The picture leaves 20 dp inside the bubble. On a 1080 px screen at density 3
                    // the bubble is 1080 - 324 = 756 px, so the picture is 756 - 60 = 696 px wide.
                    int width = getImageMaxEdge() - DensityUtil.dp2px(20);
                    // Without positive source dimensions the picture stays square.
                    int height = getImageMaxEdge() - DensityUtil.dp2px(20);
                    if (offcialMessage.image.h > 0 && offcialMessage.image.w > 0) {
                        width = getImageMaxEdge() - DensityUtil.dp2px(20);
                        // Height keeps the source aspect ratio; for example, a 600 x 400 source at
                        // width 696 gives 400 * 696 / 600 = 464 px.
                        height = (int) (offcialMessage.image.h * width / offcialMessage.image.w * 1.0f);
                    }
                    LinearLayout.LayoutParams pro = (LinearLayout.LayoutParams) thumbnail.getLayoutParams();
                    pro.width = width;
                    pro.height = height;
                    thumbnail.setLayoutParams(pro);
                    // The SimpleDraweeView loads the picture straight from the src string.
                    thumbnail.setImageURI(offcialMessage.image.src);
                    thumbnail.setVisibility(View.VISIBLE);
                }
                // Stored even when empty; onItemClick ignores an empty value.
                url = offcialMessage.url;
            }
            if (attachment != null && attachment.getGifEmojiMessage() != null) {
                GifEmojiMessage gifEmojiMessage = attachment.getGifEmojiMessage();
                // Only a non-null src switches the item to sticker mode; otherwise the card layout
                // set above stays.
                if (gifEmojiMessage.src != null) {
                    LinearLayout.LayoutParams pro = (LinearLayout.LayoutParams) thumbnail.getLayoutParams();
                    pro.width = DimenUtil.dp2px(120);
                    pro.height = DimenUtil.dp2px(120);
                    thumbnail.setLayoutParams(pro);
                    // Loaded through Glide into the same SimpleDraweeView, unlike the card
                    // picture, which uses setImageURI.
                    Glide.with(context).load(gifEmojiMessage.src).into(thumbnail);
                    thumbnail.setVisibility(View.VISIBLE);
                    //隐藏文字显示
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
                    float scale = 160f;
                    // The bubble is 160 dp wide around the 120 dp image.
                    int     finalWidth = DimenUtil.dp2px(scale);
                    params.width = finalWidth;
                    contentContainer.setLayoutParams(params);
                    tipView.setVisibility(View.GONE);
                    msgView.setVisibility(View.GONE);

                    // Alpha 00 makes the background fully transparent, so the sticker shows
                    // without a white bubble.
                    contentContainer.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onItemClick() {
        // An empty or null url makes the tap a no-op.
        if (!StringUtils.isEmpty(url)) {
            BrowserActivity.launchUrlSharable(rootView.getContext(), url, false);
        }
    }
}
