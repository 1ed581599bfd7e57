// Stand-in for the skyline action-sheet dialog library (com.skyline.widget.dialog.ActionDialog).
package com.skyline.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet of text actions under an optional title, with a cancel row at the end.
 */
public class ActionDialog extends Dialog {

    public interface OnEventListener {
        void onActionItemClick(ActionDialog dialog, ActionItem item, int position);

        void onCancelItemClick(ActionDialog dialog);
    }

    public static class ActionItem {
        public final String text;
        public final boolean highlight;

        public ActionItem(String text, boolean highlight) {
            this.text = text;
            this.highlight = highlight;
        }
    }

    private final List<ActionItem> items = new ArrayList<>();
    private CharSequence title;
    private OnEventListener eventListener;

    public ActionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public ActionDialog addAction(String text) {
        return addAction(text, false);
    }

    public ActionDialog addAction(String text, boolean highlight) {
        items.add(new ActionItem(text, highlight));
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setEventListener(OnEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void show() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (title != null) {
            root.addView(row(title, Color.GRAY));
        }
        for (int i = 0; i < items.size(); i++) {
            final ActionItem item = items.get(i);
            final int position = i;
            TextView view = row(item.text, item.highlight ? Color.RED : Color.BLACK);
            view.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onActionItemClick(this, item, position);
                } else {
                    dismiss();
                }
            });
            root.addView(view);
        }
        TextView cancel = row("取消", Color.BLACK);
        cancel.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onCancelItemClick(this);
            } else {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    private TextView row(CharSequence text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
