/*
 * A dialog fragment, centered on screen, that offers an upload action and two ways to close.
 * onCreateView inflates the layout. onViewCreated then finds the child views and registers this
 * class as their click handler, so initView must run before initEvent. A tap on upload calls the
 * listener given to setUploadListener, if one is set. Every handled tap then dismisses the dialog,
 * and settingWindow and getLayoutGravity override base-class hooks for the window's background,
 * keyboard mode and placement.
 */
package com.cydezo.biz.anchor.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.biz.live.R;

public class AnchorCoverStandardDialog extends BaseDialogFragment implements View.OnClickListener {

	ImageView closeImage;
	Button uploadButton;
	TextView quitText;
	RelativeLayout rootLayout;
	/**
	 * Stays null until setUploadListener is called. onClick checks for null, so the upload button
	 * still closes the dialog without a listener.
	 */
	private UploadClickListener listener;

	public static AnchorCoverStandardDialog newInstance() {
		return new AnchorCoverStandardDialog();
	}


	private void initEvent() {
		closeImage.setOnClickListener(this);
		quitText.setOnClickListener(this);
		uploadButton.setOnClickListener(this);

	}

	private void initView(View view) {
		closeImage = view.findViewById(R.id.img_close);
		uploadButton = view.findViewById(R.id.btnAnchorCoverUpload);
		quitText = view.findViewById(R.id.tvAnchorCoverQuit);
		rootLayout = view.findViewById(R.id.layout_root);
	}

	/**
	 * onClick reads the field at tap time, so this can be called before or after the dialog is
	 * shown.
	 */
	public void setUploadListener(UploadClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The close icon and the quit text behave the same way. A click from any other id is
		// ignored.
		if (id == R.id.img_close || id == R.id.tvAnchorCoverQuit) {
			dismiss();
		} else if (id == R.id.btnAnchorCoverUpload) {
			if (listener != null) {
				listener.onClick();
			}
			// The callback runs first and the dismiss comes after it.
			dismiss();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// attachToRoot is false because the fragment adds the returned view to its container
		// itself.
		return inflater.inflate(R.layout.biz_anchor_dialog_anchor_cover_standard, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initEvent();
	}

	@Override
	protected void settingWindow() {
		Window window = getDialog().getWindow();
		// A fully transparent color, so only the layout's own background shows.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		window.setBackgroundDrawable(dw);
		// With ADJUST_NOTHING the window is neither resized nor panned when a soft keyboard opens.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}


	@Override
	protected int getLayoutGravity() {
		return Gravity.CENTER;
	}

	/**
	 * A single callback for the upload button, with no arguments.
	 */
	public interface UploadClickListener {
		void onClick();
	}
}
