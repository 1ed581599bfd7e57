/*
 * Plays a list of bitmaps once: the caller advances it with tick, draws it with draw and checks
 * isOver; reset rewinds it. draw layers, in order, the current frame fitted and centred, an
 * optional image a third of the smaller side in the middle, two text lines at three quarters of
 * the height and two more at a fifth. All text shares one white, centred paint that the text
 * setters size to 14sp.
 */
package com.cydezo.biz.widget.animate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.util.List;

/**
 * A frame animation played once: one frame per tick, each drawn fitted and centred. It may show an
 * extra image (the gift) in the middle and two lines of text under it, plus two more lines above.
 */
public class Game {
    private final List<Bitmap> frames;
    private int index;
    private Bitmap extraImage;
    private String mainText;
    private String subText;
    private String extraText;
    private String extraSubText;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Game(List<Bitmap> frames) {
        this.frames = frames;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void reset() {
        index = 0;
    }

    public boolean isOver() {
        // True once tick has run as many times as there are frames; with an empty list it is true
        // from the start.
        return index >= frames.size();
    }

    public void tick() {
        index++;
    }

    /** An image in dir/file shown over the frames (the gift's own picture). */
    public void setResources(Context context, String dir, String file) {
        if (dir != null && file != null) {
            File image = new File(dir, file);
            // A missing file leaves any earlier image in place; decodeFile gives null for an
            // undecodable file, which draw then skips.
            if (image.exists()) {
                extraImage = BitmapFactory.decodeFile(image.getPath());
            }
        }
    }

    public void setText(Context context, String primary, String secondary) {
        this.mainText = primary;
        this.subText = secondary;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public void setMainTexts(Context context, String primary, String secondary) {
        setText(context, primary, secondary);
    }

    public void setOwnerText(Context context, String primary, String secondary) {
        setText(context, primary, secondary);
    }

    public void setExtraTexts(Context context, String primary, String secondary) {
        this.extraText = primary;
        this.extraSubText = secondary;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public void setLabelText(Context context, String primary, String secondary) {
        setExtraTexts(context, primary, secondary);
    }

    public void draw(Canvas canvas, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // Clamped so the last frame stays on screen after the run is over: with 10 frames and
        // index 12, frame 9 is drawn; with no frames i is -1 and nothing is drawn.
        int i = Math.min(index, frames.size() - 1);
        if (i >= 0) {
            drawFitted(canvas, frames.get(i), width, height);
        }
        if (extraImage != null) {
            int side = Math.min(width, height) / 3;
            canvas.drawBitmap(extraImage, null, new RectF((width - side) / 2f, (height - side) / 2f,
                    (width + side) / 2f, (height + side) / 2f), paint);
        }
        // Line spacing is 1.4 times the text size; with a scaled density of 2, 14sp is 28px, so
        // the second line sits 39.2px below the first.
        float line = paint.getTextSize() * 1.4f;
        float y = height * 0.75f;
        if (!TextUtils.isEmpty(mainText)) canvas.drawText(mainText, width / 2f, y, paint);
        if (!TextUtils.isEmpty(subText)) canvas.drawText(subText, width / 2f, y + line, paint);
        y = height * 0.2f;
        if (!TextUtils.isEmpty(extraText)) canvas.drawText(extraText, width / 2f, y, paint);
        if (!TextUtils.isEmpty(extraSubText)) canvas.drawText(extraSubText, width / 2f, y + line, paint);
    }

    private void drawFitted(Canvas canvas, Bitmap frame, int width, int height) {
        // The smaller ratio fits the whole frame inside the view while keeping its aspect: a
        // 200x100 frame in a 400x400 view scales by 2 to 400x200, with left 0 and top 100.
        float scale = Math.min(width / (float) frame.getWidth(), height / (float) frame.getHeight());
        int w = (int) (frame.getWidth() * scale);
        int h = (int) (frame.getHeight() * scale);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        canvas.drawBitmap(frame, null, new Rect(left, top, left + w, top + h), paint);
    }
}
