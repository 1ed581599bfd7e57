/*
 * Draws a two-sided PK score bar. The left drawable runs from x 0 to a split at viewWidth times
 * ratio, and the right drawable fills the rest. A frame of an animated collide drawable sits
 * centered on the split, and a score text sits at each end. In fire mode, the bars and collide
 * image are replaced by both sides growing inward from the edges by fireProgress, with alternating
 * flame bitmaps. The collide animation is a self-posting Runnable whose loop is controlled by the
 * pending and running flags. Sizes come from styled attributes and from onSizeChanged.
 */
package com.cydezo.biz.giftpk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.gift.R;

public class PkProgressBar extends View implements Runnable {

    private static final String TAG = PkProgressBar.class.getSimpleName();

    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private Drawable collideDrawable;
    /**
     * The frame of collideDrawable that is currently drawn at the split.
     */
    private Drawable collideFrame;
    private int viewWidth;
    private int viewHeight;
    /**
     * True while the collide loop is ticking; it is set by run and cleared by
     * stopCollideAnimation.
     */
    private boolean running = false;
    /**
     * Set when the loop is requested and cleared when it is stopped; run keeps going only while it
     * is true.
     */
    private boolean pending = false;

    private int total;

    private int leftValue;
    private int rightValue;

    /**
     * 左边/总数
     */
    private float ratio = 0.5F;

    /**
     * Index of the next frame advanceCollideFrame will show.
     */
    private int frameIndex;

    private TextPaint leftScorePaint;
    private TextPaint rightScorePaint;

    private int progressHeight;
    private int collideWidth;
    private int collideHeight;
    private int scoreSize;
    private int scoreColor;
    private int scorePadding;
    private String leftScoreText;
    private String rightScoreText;
    /**
     * Fraction of the half width each side covers in fire mode; at 1 each side reaches the middle.
     */
    private float fireProgress = 0;
    private Paint leftFirePaint;
    private Paint rightFirePaint;
    private int fireWidth;
    private boolean showFire = false;
    /**
     * Chooses which of the two flame bitmap pairs drawFire uses; it flips on every fire draw.
     */
    private int fireFrame = 0;

    public PkProgressBar(Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public PkProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public PkProgressBar(Context context, @Nullable AttributeSet attrs, int style) {
        super(context, attrs, style);
        initAttrs(context, attrs, style);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkProgressBar(Context context, @Nullable AttributeSet attrs, int style, int defStyleRes) {
        super(context, attrs, style, defStyleRes);
        initAttrs(context, attrs, style);
    }

    private void initAttrs(Context context, AttributeSet attrs, int style) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PkProgressBar);
        try {
            leftDrawable = typedArray.getDrawable(R.styleable.PkProgressBar_leftProgress);
            rightDrawable = typedArray.getDrawable(R.styleable.PkProgressBar_rightProgress);
            // Pixel defaults apply when an attribute is absent, for example 30 px for the score
            // size and 42 px for the fire width.
            progressHeight = typedArray.getDimensionPixelOffset(R.styleable.PkProgressBar_progressHeight, 0);
            collideDrawable = typedArray.getDrawable(R.styleable.PkProgressBar_pkCollide);
            scoreColor = typedArray.getColor(R.styleable.PkProgressBar_scoreColor, Color.WHITE);
            scoreSize = typedArray.getDimensionPixelOffset(R.styleable.PkProgressBar_scoreSize, 30);
            scorePadding = typedArray.getDimensionPixelOffset(R.styleable.PkProgressBar_scorePadding, 30);
            fireWidth = typedArray.getDimensionPixelOffset(R.styleable.PkProgressBar_fireWidth, 42);
        } finally {
            typedArray.recycle();
        }
        // collideDrawable must be an AnimationDrawable, since it is cast here and in
        // advanceCollideFrame; its intrinsic size sets the collide bounds.
        if (collideDrawable != null) {
            collideHeight = collideDrawable.getIntrinsicHeight();
            collideWidth = collideDrawable.getIntrinsicWidth();
            collideFrame = ((AnimationDrawable) collideDrawable).getFrame(frameIndex);
        }

        // Runs after the attributes are read and before the paints are made. createScorePaint
        // reads scoreColor and scoreSize, so the paints have to be created after those fields are
        // set.
        setValues(0, 0);
        leftScorePaint = createScorePaint();
        rightScorePaint = createScorePaint();
        leftFirePaint = new Paint();
        rightFirePaint = new Paint();
    }

    @MainThread
    public synchronized void setValues(int leftValue, int rightValue) {
        // Sets the split from the scores: left 30 and right 10 give total 40 and ratio 0.75. A
        // total of 0 keeps the split at the middle.
        total = leftValue + rightValue;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        if (total == 0) {
            this.ratio = 0.5F;
        } else {
            this.ratio = leftValue * 1.0F / total;
        }
        setLeftScore(leftValue + "");
        setRightScore(rightValue + "");
        invalidate();
    }

    /**
     * Back to the start of a PK: both scores 0, the split in the middle.
     */
    @MainThread
    public void resetProgress() {
        setValues(0, 0);
    }

    private TextPaint createScorePaint() {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(scoreColor);
        paint.setTextSize(scoreSize);
        return paint;
    }

    private void advanceCollideFrame() {
        AnimationDrawable animationDrawable = ((AnimationDrawable) collideDrawable);
        if (animationDrawable == null) return;
        // 更新当前帧
        Drawable nextFrame = animationDrawable.getFrame(frameIndex);
        // Invalidates only when the frame really changes.
        if (nextFrame != this.collideFrame) {
            this.collideFrame = nextFrame;
            invalidate();
        }

        // 更新索引
        if (frameIndex == animationDrawable.getNumberOfFrames() - 1) {
            frameIndex = 0;
        } else {
            frameIndex++;
        }

        // 获取下一帧的时长
        final int duration = animationDrawable.getDuration(frameIndex);
        postDelayed(this, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so no queued tick stays posted once the view is detached.
        stopCollideAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fire mode replaces the bars and the collide image, but the scores are always drawn on
        // top.
        if (showFire) {
            drawFire(canvas, fireProgress);
        } else {
            drawLeftProgress(canvas);
            drawRightProgress(canvas);
            if (collideDrawable != null) {
                drawCollide(canvas);
            }
        }
        drawLeftScore(canvas);
        drawRightScore(canvas);
    }

    private void drawLeftScore(Canvas canvas) {
        Paint.FontMetricsInt fm = leftScorePaint.getFontMetricsInt();
        // Centers the text vertically: height 60 with ascent -22 and descent 6 gives a baseline of
        // (60 - 6 + 22) / 2 = 38.
        int baseLine = (viewHeight - fm.descent - fm.ascent) / 2;
        canvas.drawText(leftScoreText, scorePadding, baseLine, leftScorePaint);
    }

    private void drawRightScore(Canvas canvas) {
        Paint.FontMetricsInt fm = rightScorePaint.getFontMetricsInt();
        float textWidth = rightScorePaint.measureText(rightScoreText);
        // This is the text's left x, chosen so that the text ends scorePadding from the right
        // edge.
        int centerX = (int) (viewWidth - scorePadding - textWidth);
        int centerY = (viewHeight - fm.descent - fm.ascent) / 2;
        canvas.drawText(rightScoreText, centerX, centerY, rightScorePaint);
    }

    private void drawLeftProgress(Canvas canvas) {
        if (leftDrawable == null) return;

        layoutLeftProgress();
        leftDrawable.draw(canvas);
    }

    private void layoutLeftProgress() {
        // The split point; layoutRightProgress and drawCollide compute the same x.
        int right = (int) (viewWidth * ratio);
        int top = getBoundTop();
        int bottom = getBoundBottom();
        leftDrawable.setBounds(0, top, right, bottom);
    }

    private void drawRightProgress(Canvas canvas) {
        if (rightDrawable == null) return;
        layoutRightProgress();
        rightDrawable.draw(canvas);

    }

    private void layoutRightProgress() {
        int left = (int) (viewWidth * ratio);
        int top = getBoundTop();
        int bottom = getBoundBottom();
        rightDrawable.setBounds(left, top, viewWidth, bottom);
    }

    private int getBoundBottom() {
        int bottom = 0;
        // Centers a band of progressHeight, so height 60 and progressHeight 20 give top 20 and
        // bottom 40. When progressHeight is 0 or taller than the view, both top and bottom come
        // back as 0.
        if (progressHeight != 0 && viewHeight >= progressHeight) {
            bottom = (viewHeight - (viewHeight - progressHeight) / 2);
        }
        return bottom;
    }

    private int getBoundTop() {
        int top = 0;
        if (progressHeight != 0 && viewHeight >= progressHeight) {
            top = (viewHeight - progressHeight) / 2;
        }
        return top;
    }

    private void drawCollide(Canvas canvas) {
        int centerX = (int) (viewWidth * ratio);
        // Centers the collide frame on the split. Its top is centered when the view is taller than
        // the frame, and its bottom always reaches the view's bottom.
        int left = centerX - collideWidth / 2;
        int right = centerX + collideWidth / 2;
        int top = viewHeight > collideHeight ? (viewHeight - collideHeight) / 2 : 0;
        collideFrame.setBounds(left, top, right, viewHeight);
        collideFrame.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For AT_MOST, the height becomes the collide height when that is the tallest, else
        // progressHeight, else all the space offered; collide 48 and progress 20 give 48.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            int h = (collideHeight > 0 && collideHeight > progressHeight) ?collideHeight:(progressHeight > 0?progressHeight:viewHeight);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        viewWidth = width;
        viewHeight = height;
        // A zero progressHeight is fixed to the first measured height, so the bars fill the view
        // from then on.
        if (progressHeight == 0) {
            progressHeight = viewHeight;
        }
    }

    public int getLeftValue() {
        return leftValue;
    }

    public int getRightValue() {
        return rightValue;
    }

    //---------------------------动画-----------------------------

    @Override
    public void run() {
        // stopCollideAnimation marks the loop idle itself and drops the queued tick; a tick that
        // still finds pending cleared only marks it idle.
        if (!pending) {
            running = false;
            return;
        }
        // advanceCollideFrame posts this Runnable again, which keeps the loop going while pending
        // stays set.
        running = true;
        advanceCollideFrame();
    }


    public void startCollideAnimation() {
        // Guards against posting a second loop while one is already queued or running.
        if (running || pending) {
            return;
        }
        pending = true;
        post(this);
    }

    public void stopCollideAnimation() {
        pending = false;
        running = false;
        removeCallbacks(this);
    }


    public Drawable getPkCollide() {
        return collideDrawable;
    }

    public void setLeftProgress(@NonNull Drawable progress) {
        this.leftDrawable = progress;
        invalidate();
    }

    public void setRightProgress(@NonNull Drawable progress) {
        this.rightDrawable = progress;
        invalidate();
    }

    public void setLeftScore(String score) {
        // Adds a fixed side label to the score: a prefix on the left and a suffix on the right.
        this.leftScoreText = "我方 " + score;
        if (TextUtils.isEmpty(leftScoreText)) {
            this.leftScoreText = "我方 0";
        }
    }

    public void setRightScore(String score) {
        this.rightScoreText = score + " 对方";
        if (TextUtils.isEmpty(rightScoreText)) {
            this.rightScoreText = "0 对方";
        }
    }

    public void setLeftValue(int leftValue) {
        // Accepts only a rise or a 0: with 50 shown, 40 is ignored, 60 is applied, and 0 resets.
        if (leftValue != 0 && leftValue < this.leftValue) {
            return;
        }
        setValues(leftValue, getRightValue());
    }

    public void setRightValue(int rightValue) {
        if (rightValue != 0 && rightValue < this.rightValue) {
            return;
        }
        setValues(getLeftValue(), rightValue);
    }

    public void setFireProgress(float progress) {
        this.fireProgress = progress;
        invalidate();
    }

    public float getFireProgress() {
        return fireProgress;
    }

    public void setShowFire(boolean showFire) {
        // Does not invalidate, so the mode takes effect on the next redraw, for example after
        // setFireProgress.
        this.showFire = showFire;
    }


    private void drawFire(Canvas canvas, float progress) {
        if (rightDrawable == null) return;

        // viewWidth / 2 is integer division, so a width of 301 and progress 1 give 150.
        int width = (int) (viewWidth / 2 * progress);
        int top = getBoundTop();
        int bottom = getBoundBottom();

        // draw left rect
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, top, width, bottom);
            leftDrawable.draw(canvas);
        }
        // draw right rect
        int right = (int) (viewWidth / 2 * progress);
        rightDrawable.setBounds(viewWidth - right, top, viewWidth, bottom);
        rightDrawable.draw(canvas);

        Bitmap leftFire1 = BitmapFactory.decodeResource(getResources(), R.drawable.biz_giftpk_fire1_left);
        Bitmap leftFire2 = BitmapFactory.decodeResource(getResources(), R.drawable.biz_giftpk_fire2_left);
        Bitmap rightFire1 = BitmapFactory.decodeResource(getResources(), R.drawable.biz_giftpk_fire1_right);
        Bitmap rightFire2 = BitmapFactory.decodeResource(getResources(), R.drawable.biz_giftpk_fire2_right);
        // The flame pair alternates on each onDraw. Each flame is fireWidth wide and sits at the
        // inner edge of its bar: the left one ends at the left bar's edge, and the right one
        // starts at the right bar's edge.
        if (fireFrame == 0) {
            // draw left fire
            canvas.drawBitmap(leftFire1, null, new RectF(width - fireWidth, 0, width, viewHeight), leftFirePaint);
            // draw right fire
            canvas.drawBitmap(rightFire1, null, new RectF(viewWidth - right, 0, viewWidth - right + fireWidth, viewHeight), rightFirePaint);
            fireFrame = 1;
        } else {
            // draw left fire
            canvas.drawBitmap(leftFire2, null, new RectF(width - fireWidth, 0, width, viewHeight), leftFirePaint);
            // draw right fire
            canvas.drawBitmap(rightFire2, null, new RectF(viewWidth - right, 0, viewWidth - right + fireWidth, viewHeight), rightFirePaint);
            fireFrame = 0;
        }

    }
}
