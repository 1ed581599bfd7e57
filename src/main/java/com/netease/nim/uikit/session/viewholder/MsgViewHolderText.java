/*
 * Shows a picture message as an image loaded from its local file path, and any other message as
 * its content text. Both views are in one layout, and each bind switches which one is visible.
 */
package com.netease.nim.uikit.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.cydezo.lib.image.ImageLoader;
import com.cydezo.module.nim.R;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;

/** A text or picture message (and the text of any other kind). */
public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView textView;
    private ImageView imageView;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        textView = findView(R.id.nim_message_item_text_body);
        imageView = findView(R.id.message_item_thumb_thumbnail);
    }

    @Override
    protected void bindContentView() {
        // Only a picture message with an ImageAttachment shows the image; any other kind,
        // including custom kinds without a row of their own, shows getContent as text.
        if (message.getMsgType() == MsgTypeEnum.image && message.getAttachment() instanceof ImageAttachment) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            ImageAttachment attachment = (ImageAttachment) message.getAttachment();
            String path = attachment.getPath();
            if (path != null) {
                ImageLoader.load(new File(path), imageView);
            } else {
                // Without a local path the image is cleared, so a reused row does not keep the
                // previous picture.
                imageView.setImageDrawable(null);
            }
        } else {
            // Each branch sets both visibilities, since a reused row may have shown the other
            // kind.
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(message.getContent());
        }
    }
}
