/*
 * Shows a verification badge picked by an integer type. setVerify hides the view for type 0.
 * Otherwise it draws a bundled drawable when the static table holds the type, and if not, asks
 * ImageLoader to fetch a PNG whose URL is built from the type number. Every constructor calls
 * configure, so images are always placed with CENTER_INSIDE.
 */
package com.cydezo.biz.widget.verify;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cydezo.biz.widget.R;
import com.cydezo.lib.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 认证图标
 *
 */
public class VerifyImageView extends AppCompatImageView {

    /**
     * Static lookup from type to drawable id, filled once when the class loads; types 1 through 5
     * share one drawable, and 101 through 116 each have their own.
     */
    private static final Map<Integer, Integer> verifyDrawables = new HashMap<>();
    static {
        verifyDrawables.put(1, R.drawable.resource_v_1);
        verifyDrawables.put(2, R.drawable.resource_v_1);
        verifyDrawables.put(3, R.drawable.resource_v_1);
        verifyDrawables.put(4, R.drawable.resource_v_1);
        verifyDrawables.put(5, R.drawable.resource_v_1);

        verifyDrawables.put(101, R.drawable.resource_v_101);
        verifyDrawables.put(102, R.drawable.resource_v_102);
        verifyDrawables.put(103, R.drawable.resource_v_103);
        verifyDrawables.put(104, R.drawable.resource_v_104);
        verifyDrawables.put(105, R.drawable.resource_v_105);
        verifyDrawables.put(106, R.drawable.resource_v_106);
        verifyDrawables.put(107, R.drawable.resource_v_107);
        verifyDrawables.put(108, R.drawable.resource_v_108);
        verifyDrawables.put(109, R.drawable.resource_v_109);
        verifyDrawables.put(110, R.drawable.resource_v_110);
        verifyDrawables.put(111, R.drawable.resource_v_111);
        verifyDrawables.put(112, R.drawable.resource_v_112);
        verifyDrawables.put(113, R.drawable.resource_v_113);
        verifyDrawables.put(114, R.drawable.resource_v_114);
        verifyDrawables.put(115, R.drawable.resource_v_115);
        verifyDrawables.put(116, R.drawable.resource_v_116);
    }

    public VerifyImageView(Context context) {
        super(context);
        configure(context);
    }

    public VerifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    public VerifyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(context);
    }

    private void configure(Context context) {
        // CENTER_INSIDE centres the badge and only scales it down when it is larger than the view;
        // it never enlarges it.
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    private Uri buildResourceUri(int resId) {
        return new Uri.Builder().scheme("res").path(Integer.toString(resId))
                .build();
    }

    /**
     * @param verifyType 认证类型
     */
    public void setVerify(int verifyType) {
        if (verifyType == 0) {
            setVisibility(GONE);
            return;
        }

        // A type missing from the table, such as 7 or 200, gives null here and falls through to
        // the network load below.
        Integer resId = verifyDrawables.get(verifyType);
        if (resId != null) {
            setImageResource(resId);
        } else {
            ImageLoader.load(getContext(), buildImageUri(verifyType), this);
        }
    }

    private Uri buildImageUri(int verifyType) {
        // The type number goes straight into the file name, so type 7 requests v_7.png and type -3
        // requests v_-3.png.
        return Uri.parse("http://standard.img.cdn.example/v_" + Integer.toString(verifyType) + ".png");
    }
}
