/*
 * Banner view that shows one trumpet message, either a horn message (type 1) or a noble
 * recommendation (type 2), and slides it across the screen. showMessage fills the noble icon and
 * text, starts the text scrolling and registers a global layout listener. Once the banner has a
 * positive width, onGlobalLayout starts an eight-second slide from the right screen edge to beyond
 * the left one. Animation callbacks report to the end listener and the container, which is reset
 * when the slide ends. Tapping the banner broadcasts a room change to the horn's anchor.
 */
package com.cydezo.biz.widget.trumpet;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.lib.widget.HorizontalTextView;
import com.cydezo.biz.widget.R;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;

import la.shanggou.live.proto.gateway.Horn;
import la.shanggou.live.proto.gateway.NoblemanExt;
import la.shanggou.live.proto.gateway.NoblemanRecommendNotify;

public class HorTrumpetView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {


    public HorTrumpetView(Context context) {
        super(context);
        initViews(context);
    }

    public HorTrumpetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HorTrumpetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Set through setContainerView. onAnimationEnd calls reset on it without a null check, so it
     * must be set before any slide ends.
     */
    private TrumpetContainer container;

    public void setContainerView(HorTrumpetViewContainer container) {
        this.container = container;
    }

    /**
     * 监听动画播放结束
     */
    public interface OnTrumpetEndListener {
        /**
         * Called with false when the slide starts and with true when it ends or is canceled.
         */
        void onTrumpetEnd(boolean end);
    }

    private OnTrumpetEndListener endListener;

    public void setOnTrumpetEndListener(OnTrumpetEndListener endListener) {
        this.endListener = endListener;
    }

    private class HornViewHolder {
        private RelativeLayout layout;
        private ImageView nobleIcon;
        private HorizontalTextView contentText;

        public HornViewHolder(View view) {
            this.layout = view.findViewById(R.id.ll_horn_across);
            this.nobleIcon = view.findViewById(R.id.iv_horn_across_noble);
            this.contentText = view.findViewById(R.id.tv_horn_across_user);

            // Reads the view's current message field at tap time, so it targets whatever message
            // was shown last. Recommendation messages carry no horn and are ignored.
            this.layout.setOnClickListener(v -> {
                if (message.horn == null) {
                    return;
                }
                Intent intent = new Intent("BROAD_CHANGE_ROOM");
                intent.putExtra("intent_change_room_id", "" + message.horn.anchor.uid);
                BroadcastHelper.sendIntent(intent);
            });
        }
    }

    private HornViewHolder holder;

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout to it, so the holder's lookups find
        // the inflated children.
        holder = new HornViewHolder(inflater.inflate(R.layout.biz_widget_view_trumpet, this));
    }


    private TrumpetMessage message;

    public void showMessage(TrumpetMessage message) {
        if (message == null) {
            return;
        }
        // The message is stored before validation, so the tap handler sees it even when a branch
        // below returns early without updating the display.
        this.message = message;

        Spannable.Builder builder = new Spannable.Builder(getContext());

        builder.setTextSize(DimenUtil.dp(20.0F));
        // Types other than 1 and 2 leave the text empty, yet the text still scrolls and the slide
        // is still triggered.
        switch (this.message.type) {
            case 1:
                Horn horn = this.message.horn;
                if (horn == null) {
                    return;
                }

                NoblemanExt nobleInfo = horn.user.nobleInfo;
                if (nobleInfo == null) {
                    return;
                }
                // A missing weight falls back to 1 when choosing the noble icon.
                Integer weight = nobleInfo.weight;
                if (weight == null) {
                    weight = 1;
                }
                holder.nobleIcon.setImageDrawable(NobleConfig.getNobleDrawable(weight, getContext()));

                builder.appendText(this.message.horn.user.nickname + "：");
                builder.appendText(this.message.horn.txt);
                builder.appendText("（来自" + this.message.horn.anchor.nickname + "的直播间）");
                break;

            case 2:
                NoblemanRecommendNotify notify = this.message.notify;
                if (notify == null) {
                    return;
                }
                NoblemanExt nobleInfo2 = notify.noble.nobleInfo;
                if (nobleInfo2 == null) {
                    return;
                }
                Integer weight2 = nobleInfo2.weight;
                if (weight2 == null) {
                    weight2 = 1;
                }
                holder.nobleIcon.setImageDrawable(NobleConfig.getNobleDrawable(weight2, getContext()));

                builder.appendText(this.message.notify.noble.nickname + "：");
                builder.appendText("正在推荐本直播间上热门");
                break;
        }
        SpannableStringBuilder builder1 = new SpannableStringBuilder(builder.build());
        holder.contentText.setText(builder1);
        // 注册监听
        holder.layout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The slide is not started here. It waits until the layout listener registered above sees
        // a measured width.
        holder.contentText.startScroll(500);
    }


    private int width;

    @Override
    public void onGlobalLayout() {
        //当view已经绘制完毕触发
        width = holder.layout.getWidth();
        Logger.tagObject("trumpet_layout", ("onMeasure, mWidth = " + width));
        // Before the first measure the width is 0, and the listener stays registered. It is
        // removed only after a positive width is seen, so the slide starts once per registration.
        if (width > 0) {
            holder.layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            startAnimation();
        }
    }

    /**
     * 启动公告动画播放
     */
    public void startAnimation() {

        // Example: on a 1080 px screen with an 800 px banner, translationX runs from 1080 to -960,
        // covering 2040 px in 8 s at constant speed. The 1.2 factor moves the banner a fifth of
        // its width further left than its own width.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.holder.layout, "translationX", ScreenUtil2.getScreenWidth(), -width * 1.2f);
        animator.setDuration(8000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The container's animating flag is updated only when an end listener is set.
                if (endListener != null) {
                    endListener.onTrumpetEnd(false);
                    container.setAnimating(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onTrumpetEnd(true);
                    container.setAnimating(false);
                }
                // 通知容器
                holder.layout.getViewTreeObserver().removeGlobalOnLayoutListener(HorTrumpetView.this);
                // The container is reset whether or not an end listener is set.
                container.reset();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel, Android animators also call onAnimationEnd afterwards. The listener
                // therefore hears true twice, and the container is still reset there.
                if (endListener != null) {
                    endListener.onTrumpetEnd(true);
                }
                holder.layout.getViewTreeObserver().removeGlobalOnLayoutListener(HorTrumpetView.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
