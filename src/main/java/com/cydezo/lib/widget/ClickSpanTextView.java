/*
 * TextView that tells taps on a ClickableSpan apart from clicks and long clicks on the whole view.
 * It registers itself as the view's click and long-click listener and forwards to the listeners
 * set from outside. onTouchEvent flags a press that lands on a span, onLongClick uses that flag to
 * skip the outer callback, and suppressNextClick drops exactly one outer click.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import skin.support.widget.SkinCompatTextView;

/**
 * 区分ClickableSpan的点击与整个TextView的点击、长按事件。
 */
public class ClickSpanTextView extends SkinCompatTextView implements View.OnClickListener, View.OnLongClickListener {

	private OnClickListener clickListener;
	private OnLongClickListener longClickListener;
	boolean clickSpanHit;
	private boolean suppressClick;
	
	public ClickSpanTextView (Context context) {

		super(context);
	}

	public ClickSpanTextView (Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public ClickSpanTextView (Context context, AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);
	}

	public void suppressNextClick () {


		this.suppressClick = true;
	}

	@Override public void onClick (View v) {

		// The flag is cleared here, so only one click is dropped and later clicks reach the outer
		// listener.
		if (suppressClick) {
			suppressClick = false;
		} else if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	@Override public boolean onLongClick (View v) {

		if (clickSpanHit) {
			clickSpanHit = false;
		} else if (longClickListener != null) {
			longClickListener.onLongClick(v);
		}
		// Returning true marks the long press as handled whether or not the outer listener ran.
		return true;
	}


	@Override public boolean onTouchEvent (MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			clickSpanHit = false;
		}
		Layout layout = getLayout();
		if (layout != null) {
			int line = layout.getLineForVertical(y);
			// Character offset under the touch point; the press counts as a span hit when a
			// ClickableSpan covers it.
			int off = layout.getOffsetForHorizontal(line, x);

			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& getText() instanceof Spannable) {
				Spannable buffer = (Spannable) getText();

				ClickableSpan[] links = buffer.getSpans(off, off,
						ClickableSpan.class);
				if (links != null && links.length != 0) {
					// The flag is set only on ACTION_DOWN and is cleared by every new ACTION_DOWN,
					// a later long click or setting a long-click listener.
					clickSpanHit = true;
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override public void setOnClickListener (OnClickListener l) {

		this.clickListener = l;
		// Registering itself lets onClick filter before forwarding to the stored listener.
		super.setOnClickListener(this);
	}

	@Override public void setOnLongClickListener (OnLongClickListener l) {

		this.longClickListener = l;
		// If the current press hit a span, the view turns non-clickable and is not registered for
		// long clicks; otherwise it enables itself and registers.
		if (clickSpanHit) {
			setClickable(false);//点到连接时需要设置tv不点击。
			this.clickSpanHit = false;
		} else {
			setEnabled(true);//保证长按需要让文字enable.
			super.setOnLongClickListener(this);
		}
	}

}
