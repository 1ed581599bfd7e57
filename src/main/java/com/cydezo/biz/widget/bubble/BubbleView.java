package com.cydezo.biz.widget.bubble;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import la.shanggou.live.proto.gateway.CashPacketSend;

/**
 * One red-packet bubble floating in a {@link FloatBubbleLayoutTv}. The layout gives it its id,
 * frame and centre point when it is added.
 */
public class BubbleView extends View {

    /** The red packet this bubble opens. */
    public CashPacketSend cashPacket;

    private String bubbleId;
    private String ownerId;
    private boolean main;
    private final FloatFrame floatFrame = new FloatFrame();
    private final Point point = new Point();

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xCCFF4A4A);
        circle.setStroke(3, 0xFFFFD54F);
        setBackground(circle);
    }

    void bind(String bubbleId, String ownerId, boolean main) {
        this.bubbleId = bubbleId;
        this.ownerId = ownerId;
        this.main = main;
    }

    public String getBubbleId() {
        return bubbleId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /** True for the bubble added for the packet itself, false for the extra ones around it. */
    public boolean isMain() {
        return main;
    }

    /** Top-left offset of this bubble in its layout. */
    public FloatFrame getFloatFrame() {
        return floatFrame;
    }

    /** Centre of the bubble in its layout, in pixels. */
    public Point getPoint() {
        point.set(floatFrame.offsetX + getWidth() / 2 + (int) getTranslationX(),
                floatFrame.offsetY + getHeight() / 2 + (int) getTranslationY());
        return point;
    }
}
