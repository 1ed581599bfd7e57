package com.cydezo.module.live_room.widget.send_barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.lib.util.ColorUtil;
import com.cydezo.module.live_room.controller.danmu.adapter.NewColorDanmuAdapter;

/**
 * Colour picker of the danmu input: a row of the configured colours. Picking one broadcasts the
 * colour attribute (done by the adapter) and hands the colour, as "#rrggbb", to the listener.
 */
public class ColorDanmuSendView extends FrameLayout {

    public interface OnColorSelectedListener {
        void onColorSelected(String color);
    }

    private final NewColorDanmuAdapter colorAdapter;
    private OnColorSelectedListener onColorSelectedListener;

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
}
