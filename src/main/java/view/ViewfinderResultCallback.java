/*
 * Hands each candidate point that ZXing reports during decoding straight to a ViewfinderView,
 * whose addPossibleResultPoint stores it to be drawn as a dot over the preview.
 */
package view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/** 
 * 将识别到的可能结果点转交给取景框视图
 */
public final class ViewfinderResultCallback implements ResultPointCallback {
	 private final ViewfinderView viewfinderView;
	 
	    public ViewfinderResultCallback(ViewfinderView viewfinderView) {
	        this.viewfinderView = viewfinderView;
	    }

	    @Override
	    public void foundPossibleResultPoint(ResultPoint point) {
	        viewfinderView.addPossibleResultPoint(point);
	    }
}
