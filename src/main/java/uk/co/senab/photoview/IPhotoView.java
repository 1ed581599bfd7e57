/*
 * Contract for an image view that is zoomed and rotated through matrices: it sets and reads the
 * scale within minimum, medium and maximum bounds, sets the supplementary and display matrices,
 * reports the displayed rectangle and a bitmap of the visible area, and registers tap, long-click,
 * double-tap, fling, scale, rotation and matrix-change listeners, most of whose types are nested
 * in PhotoViewAttacher.
 */
package uk.co.senab.photoview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

public interface IPhotoView {

    /**
     * Default bounds ordered minimum 1.0 < medium 1.75 < maximum 3.0; the getters and setters for
     * each bound are declared below.
     */
    float DEFAULT_MAX_SCALE = 3.0f;
    float DEFAULT_MID_SCALE = 1.75f;
    float DEFAULT_MIN_SCALE = 1.0f;
    int DEFAULT_ZOOM_DURATION = 200;

    /**
     * The setScale overloads differ only in whether a focal point and an animate flag are
     * supplied; setScale(float) alone is declared further down.
     */
    void setScale(float scale, float focalX, float focalY);

    void setScale(float scale, float focalX, float focalY, boolean animate);

    void setScale(float scale, boolean animate);

    void setSuppMatrix(Matrix matrix);

    boolean setDisplayMatrix(Matrix finalMatrix);

    IPhotoView getIPhotoViewImplementation();

    void setRotationBy(float degrees);

    void setRotationTo(float degrees);

    void setAllowParentInterceptOnEdge(boolean allowParentIntercept);

    void setMinimumScale(float minimumScale);

    float getMinimumScale();

    void setMediumScale(float mediumScale);

    float getMediumScale();

    void setMaximumScale(float maximumScale);

    float getMaximumScale();

    float getScale();

    ImageView.ScaleType getScaleType();

    Bitmap getVisibleRectangleBitmap();

    void setScaleType(ImageView.ScaleType scaleType);

    void setZoomable(boolean zoomable);

    RectF getDisplayRect();

    void setScale(float scale);

    void setZoomTransitionDuration(int milliseconds);

    void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener);

    void setOnLongClickListener(View.OnLongClickListener listener);

    PhotoViewAttacher.OnViewTapListener getOnViewTapListener();

    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);

    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangeListener listener);

    void setOnRotateListener(PhotoViewAttacher.OnRotateListener listener);

    void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

    void setOnScaleChangeListener(PhotoViewAttacher.OnScaleChangeListener listener);

    void setOnSingleFlingListener(PhotoViewAttacher.OnSingleFlingListener listener);

    boolean isZoomable();
}
