/*
 * Wraps a horizontal RecyclerView driven by NewColorDanmuAdapter. A broadcast receiver, alive
 * between attach and detach, stores each selected text attribute in the TextStyleConfig singleton,
 * while the adapter callback reads the adapter's selected colour for the listener.
 */
package com.cydezo.module.live_room.widget.send_barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.strategy.config.TextStyleConfig;
import com.cydezo.lib.util.ColorUtil;
import com.cydezo.module.live_room.controller.danmu.adapter.NewColorDanmuAdapter;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

import la.shanggou.live.proto.gateway.TextAttribe;

/**
 * Colour picker of the danmu input: a row of the configured colours. Picking one broadcasts the
 * colour attribute (done by the adapter), which this view keeps in TextStyleConfig for the send to
 * read, and hands the colour, as "#rrggbb", to the listener.
 */
public class ColorDanmuSendView extends FrameLayout {

    public interface OnColorSelectedListener {
        void onColorSelected(String color);
    }

    /**
     * Created once in the constructor; both the list and the colour lookup in the callback use
     * this instance.
     */
    private final NewColorDanmuAdapter colorAdapter;
    private OnColorSelectedListener onColorSelectedListener;
    private ListBroadCastReceiver colorReceiver;

    public ColorDanmuSendView(Context context) {
        this(context, null);
    }

    public ColorDanmuSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new NewColorDanmuAdapter(context);
        recyclerView.setAdapter(colorAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Fires the listener only when the adapter reports a colour danmu; the colour is read from
        // the adapter at that moment and prefixed with '#'.
        colorAdapter.setOnColorSelectedListener(isColorDanmu -> {
            if (isColorDanmu && onColorSelectedListener != null) {
                onColorSelectedListener.onColorSelected("#" + ColorUtil.toHexString(colorAdapter.selectedColor));
            }
        });
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
    }

    /**
     * The model must carry data.user, as NewColorDanmuAdapter.setData requires.
     */
    public void setmDanmuColorConfigData(DanmuColorConfigModel model) {
        colorAdapter.setData(model, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered anew on every attach; the intent's serializable extra under text_attribe is
        // cast to TextAttribe, so a different type in that extra would throw ClassCastException.
        colorReceiver = BroadcastHelper.registerListener((action, intent) -> TextStyleConfig.getInstance()
                .setTextAttribe((TextAttribe) intent.getSerializableExtra("text_attribe")), "ACTION_DANMU_COLOR_SELECTED");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the receiver made by the last onAttachedToWindow, so registrations do not pile
        // up across reattach cycles.
        colorReceiver.unregister();
        super.onDetachedFromWindow();
    }
}
