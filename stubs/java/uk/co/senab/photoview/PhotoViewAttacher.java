// Stand-in for PhotoView (PhotoViewAttacher): the listener types that IPhotoView names; nothing in the app attaches a PhotoViewAttacher.
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * This has no constructor or methods, unlike the library's class, which adds zoom gestures to an
 * ImageView.
 */
public class PhotoViewAttacher {

    public interface OnMatrixChangeListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnScaleChangeListener {
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }

    public interface OnRotateListener {
        void onRotate(float degrees);
    }

    public interface OnSingleFlingListener {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }
}
