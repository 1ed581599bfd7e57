// Stand-in for MagicIndicator (LinePagerIndicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * A line at the bottom under the current title that slides with the pager: as wide as the title
 * (MODE_MATCH_EDGE), as its text (MODE_WRAP_CONTENT) or lineWidth (MODE_EXACTLY).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int mode;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float yOffset;
    private float lineHeight;
    private float xOffset;
    private float lineWidth;
    private float roundRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PositionData> positionDataList;
    private List<Integer> colors;
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * d;
        lineWidth = 10 * d;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    private float left(PositionData d) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return d.mContentLeft + xOffset;
            case MODE_EXACTLY:
                return d.mLeft + (d.width() - lineWidth) / 2;
            default:
                return d.mLeft + xOffset;
        }
    }

    private float right(PositionData d) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return d.mContentRight - xOffset;
            case MODE_EXACTLY:
                return d.mLeft + (d.width() + lineWidth) / 2;
            default:
                return d.mRight - xOffset;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        if (colors != null && !colors.isEmpty()) {
            int current = colors.get(Math.abs(position) % colors.size());
            int next = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor((Integer) EVALUATOR.evaluate(positionOffset, current, next));
        }
        int last = positionDataList.size() - 1;
        // Both indices are clamped into the list, so on the last title (say position 2 of 3) cur
        // and nxt are the same entry and the line stays put as positionOffset grows.
        // MagicIndicator's own LinePagerIndicator instead uses imitative position data,
        // extrapolated beyond the ends of the list, for out-of-range indices.
        PositionData cur = positionDataList.get(Math.min(Math.max(position, 0), last));
        PositionData nxt = positionDataList.get(Math.min(Math.max(position + 1, 0), last));
        float l = left(cur) + (left(nxt) - left(cur)) * startInterpolator.getInterpolation(positionOffset);
        float r = right(cur) + (right(nxt) - right(cur)) * endInterpolator.getInterpolation(positionOffset);
        lineRect.set(l, getHeight() - lineHeight - yOffset, r, getHeight() - yOffset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }

    public void setMode(int mode) {
        if (mode != MODE_EXACTLY && mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    public List<Integer> getColors() {
        return colors;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }
}
