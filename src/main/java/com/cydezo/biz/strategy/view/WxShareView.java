/*
 * Lays out a share card from layout_share_image and fills it through bindShareContent. The user
 * code goes into a text view, and the QR content is rendered to a bitmap by QrCodeGenerator, with
 * the share_code_icon drawable passed alongside, then shown in an image view. The views are looked
 * up once at construction, so bindShareContent can be called any number of times afterward.
 */
package com.cydezo.biz.strategy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cydezo.biz.core.util.QrCodeGenerator;
import com.cydezo.biz.strategy.R;

/**
 * <微信分享图片专用>
 */

public class WxShareView extends LinearLayout {

    private View rootView;
    private TextView userCodeText;
    private ImageView qrCodeImage;

    public WxShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        rootView = View.inflate(context, R.layout.layout_share_image, this);
        userCodeText = (TextView) rootView.findViewById(R.id.share_user_code);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.share_image);
    }

    /**
     * 绑定分享内容
     * @param userCode 用户代码
     * @param qrContent 二维码内容
     */
    public void bindShareContent(String userCode, String qrContent) {
        userCodeText.setText(userCode);
        // Decodes the icon and generates a new 500 by 500 bitmap on every call, on the calling
        // thread.
        Bitmap codeImage = QrCodeGenerator.encodeQrCode(qrContent, 500, 500, BitmapFactory.decodeResource(getResources(), R.drawable.share_code_icon));
        qrCodeImage.setImageBitmap(codeImage);
    }
}
