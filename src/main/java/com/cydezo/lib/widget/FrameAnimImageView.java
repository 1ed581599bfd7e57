/*
 * ImageView that plays a frame animation from either a list of image paths or a list of drawable
 * resource ids, paced by a Handler. playFramesWithDelay picks the source, paths first, resets the
 * index to -1 and posts frameRunnable, which advances one frame per tick and reposts every
 * frameInterval ms until the list ends or stopAnimation sets stopped and drops pending posts. Path
 * frames load asynchronously through TujiImage; resource frames are set directly. A
 * FrameAnimListener hears start, each frame, the second-to-last frame and the finish.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.image.TujiImage;

import java.util.LinkedList;
import java.util.List;

/**
 * 通过回调，让外部控制图片播放逻辑
 */

public class FrameAnimImageView extends AppCompatImageView {

  private static final String TAG = "FrameAnimImageView";

  private LinkedList<String> frameBitmapPaths;
  /**
   * Only one list holds frames at a time, because each setter clears both before copying its
   * input.
   */
  private LinkedList<Integer> frameResIds;

  /** 当前待显示的帧图片 */
  private Bitmap currentBitmap;
  /** handler */
  private Handler handler;
  /** 动画是否已停止 */
  private boolean stopped = false;
  /** 帧动画监听器 */
  private FrameAnimListener listener;
  /** 当前帧号 */
  private int frameIndex = -1;
  /** 1 播放图片帧 2 播放本地资源 */
  private int playState = 0;
  /** 为true时播完最后一帧即结束，否则从头重播 */
  private boolean loop;
  /** 帧动画两帧之间的播放时间 */
  private int frameInterval;

	public FrameAnimImageView(Context context) {

		super(context);
		// In edit mode the lists and handler stay null, so stopAnimation does nothing there.
		if (isInEditMode()) {
			return;
		}

		initFrames();
	}

	public FrameAnimImageView(Context context, @Nullable AttributeSet attrs) {

		super(context, attrs);
		if (isInEditMode()) {
			return;
		}

		initFrames();
	}

	public FrameAnimImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);
		if (isInEditMode()) {
			return;
		}

		initFrames();
	}

	private void initFrames() {

		frameBitmapPaths = new LinkedList<String>();
		frameResIds = new LinkedList<Integer>();
		handler = new Handler();
		frameInterval = 84;
	}

	/** 清空计数，结束动画 */
	private void finishFrames() {

		frameIndex = -1;
		if (listener != null) {
			listener.onFinish();
		}
	}

	/**
	 * 未停止时，延迟delay毫秒后执行下一帧。
	 */
	private void scheduleFrame(int delay) {

		if (!stopped) {
			// Once stopped, no tick is posted, which ends the chain of self-reposting ticks.
			handler.postDelayed(frameRunnable, delay);
		}
	}

	/** 更新显示图片 */
	private void showNextBitmapFrame() {

		// The index starts at -1, so the first tick shows frame 0; the next tick is posted before
		// the load starts, so pacing does not wait for decoding.
		frameIndex++;
		if (frameIndex < frameBitmapPaths.size()) {
			// The bitmap for this index is loaded below and shown when the load delivers it.

			scheduleFrame(frameInterval);
			if (listener != null) {
				listener.onFrameShown(frameIndex);
			}
			// With 10 frames this fires at index 8, one tick before the last frame.
			if (loop && frameIndex == frameBitmapPaths.size() - 2) {
				if (listener != null) {
					listener.onPenultimateFrame(frameIndex);
				}
			}
			String tag = "bmpPath = " + frameBitmapPaths.get(frameIndex) + ", index = " + frameIndex;

			TujiImage.loadBitmap(frameBitmapPaths.get(frameIndex), new LoadCallback<Bitmap>() {
				@Override
				public void onSuccess(Bitmap bitmap) {
					FrameAnimImageView.this.currentBitmap = bitmap;
					if (!stopped) {
						setImageBitmap(bitmap);
					}
				}

				@Override
				public void onFailure() {

				}
			});
		} else {
			// Without loop the index resets and frame 0 follows one idle interval later; with loop
			// the run ends and nothing is posted.
			if (!loop) {
				restartAnimation();
			} else {
				finishFrames();
			}
		}
	}


  /** 抽帧回调 */
  private Runnable frameRunnable =
      () -> {
        try {
          // Any exception while advancing ends the run through finishFrames.
          if (playState == 1 && frameBitmapPaths != null && frameBitmapPaths.size() > 0) {
            showNextBitmapFrame();
          } else if (playState == 2 && frameResIds != null && frameResIds.size() > 0) {
            showNextResFrame();
          }
        } catch (Exception e){
          finishFrames();
        }
      };

  /** 更新显示资源 */
  private void showNextResFrame() {
    frameIndex++;
    if (frameIndex < frameResIds.size()) {
      // Resource frames are set synchronously; the next tick is posted only after the listener
      // callbacks.
      setImageResource(frameResIds.get(frameIndex));

      if (listener != null) {
        listener.onFrameShown(frameIndex);
      }
      if (loop && frameIndex == frameResIds.size() - 2) {
        if (listener != null) {
          listener.onPenultimateFrame(frameIndex);
        }
      }

      scheduleFrame(frameInterval);
    } else {
      if (!loop) {
        restartAnimation();
      } else {
        finishFrames();
      }
    }
  }

	private void restartAnimation() {

		frameIndex = -1;
		scheduleFrame(frameInterval);
	}

	/** 终止动画 */
	public void stopAnimation() {

		if (handler != null) {
			frameIndex = -1;
			stopped = true;
			currentBitmap = null;
			// Clears the shown image and removes every pending tick on this handler.
			setImageDrawable(null);
			clearAnimation();
			handler.removeCallbacksAndMessages(null);
		}
	}

	/** 开始动画 */
	public void startAnimation() {

		// Loop is true, so the animation plays through once and then finishes.
		playFrames(true, 84);
	}

	/** 设置图片帧路径 */
	public void setFrameDir(List<String> frameBitmapPaths) {

		frameResIds.clear();
		this.frameBitmapPaths.clear();
		this.frameBitmapPaths.addAll(frameBitmapPaths);
		if (frameBitmapPaths != null && frameBitmapPaths.size() > 0) {
			// The first frame is loaded as a still preview before playback.
			TujiImage.loadBitmap(frameBitmapPaths.get(0), new LoadCallback<Bitmap>() {
				@Override
				public void onSuccess(Bitmap bitmap) {

					currentBitmap = bitmap;
					setImageBitmap(currentBitmap);
				}

				@Override
				public void onFailure() {

				}
			});
		}
	}
	/** 设置资源帧 */
	public void setFrameResId(List<Integer> frameResIds) {

		this.frameResIds.clear();
		this.frameBitmapPaths.clear();
		this.frameResIds.addAll(frameResIds);
		if (frameResIds != null && frameResIds.size() > 0) {
			setImageResource(frameResIds.get(0));
		}
	}

	/** 设置帧动画监听器 */
	public void setOnFrameAnimListener(FrameAnimListener listener) {

		this.listener = listener;
	}

	/**
	 * 播放帧动画
	 *
	 * @param loop          为true时播完即结束，否则重复播放
	 * @param frameInterval 帧之间的间隔时间, ms
	 */
	public void playFrames(boolean loop, int frameInterval) {

		playFramesWithDelay(loop, frameInterval, 0);
	}

	public void playFramesWithDelay(boolean loop, int frameInterval, int delayMillis) {

		this.loop = loop;
		this.frameInterval = frameInterval;
		frameIndex = -1;
		stopped = false;
		// If both lists are empty, playState keeps its old value and the posted tick does nothing.
		if (frameBitmapPaths != null && frameBitmapPaths.size() > 0) {
			// 播放图片帧
			playState = 1;
		} else if (frameResIds != null && frameResIds.size() > 0) {
			// 播放本地资源
			playState = 2;
		}
		if (listener != null) {
			listener.onStart();
		}

		// Dropping a pending tick keeps two chains from running when play is called again.
		handler.removeCallbacks(frameRunnable);
		scheduleFrame(delayMillis);
	}

	/** 帧动画监听器 */
	public interface FrameAnimListener {

		void onStart();

		void onFrameShown(int frameIndex);

		/** 只在loop为true时回调 */
		void onPenultimateFrame(int frameIndex);

		void onFinish();
  }

}
