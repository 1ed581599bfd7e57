/*
 * Binds an ad row: it loads the first material's image, sends that material's tracking urls once
 * on its first successful display and again on every click, and on click opens the material's
 * link. Links with the matched prefix go out as a system view intent and all others go to the
 * in-app web view route. The optional show and click listeners are stored by the setters and read
 * when bind runs or a click happens.
 */
package com.cydezo.module.homepage.viewholderbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.lib.image.ImageUtil;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.listener.AdsClickListener;
import com.cydezo.module.homepage.listener.AdsShowListener;
import com.dravavik.live.mintv.model.bean.AdsBean;


import tv.fennevel.api.impl.ApiFactory;

public class AdsBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {

    /**
     * Optional; when null, shown events are not reported.
     */
    private AdsShowListener adsListener;
    private AdsClickListener adsClickListener;

    @Override
    public void bind(BaseViewHolder holder, BaseTypeItem item) {
        final ImageView adsImg = holder.getView(R.id.iv_item_ads_img);
        final AdsBean data = (AdsBean) item.data;
        // Only the first material is used, so item.data must be an AdsBean whose material list has
        // at least one entry, or get(0) throws.
        final AdsBean.MaterialBean material = data.getMaterial().get(0);
        ImageUtil.loadBitmap(adsImg.getContext(), material.getSrc(), new LoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                adsImg.setImageBitmap(bitmap);
                // The show flag is kept on the material object, so after the first successful
                // load, rebinding the same item does not send the start monitors again.
                if (!material.isShow()) {
                    sendMonitors("start", material);
                    material.setShow(true);
                }
            }

            @Override
            public void onFailure() {

            }
        });

        // Click monitors are sent on every click, before the link check, so a material without a
        // link still records the click.
        adsImg.setOnClickListener(view -> {
            sendMonitors("click", material);

            if (!TextUtils.isEmpty(material.getLn())) {

                // The click listener is told only when there is a link, and before navigation
                // starts.
                if (adsClickListener != null)
                    adsClickListener.onAdsClicked(data);

                try {
                    String ln = material.getLn();

                    // A link with this prefix is started as a view intent from the item's context;
                    // every other link is passed to the web view route as its web argument.
                    if (ln.startsWith("fennevel")) {
                        if (!TextUtils.isEmpty(material.getLn())) {
                            Uri mUri = Uri.parse(material.getLn());
                            Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                            holder.itemView.getContext().startActivity(intent);
                        }
                    } else {
                        // other links open in the in-app web view
                        ARouter.getInstance().build("/h5/common/webview")
                                .withString("title", "")
                                .withString("web", material.getLn())
                                .withBoolean("shareable", true)
                                .navigation();
                    }

                } catch (Exception e) {

                }
            }
        });

        // Runs at the end of every bind, whether or not the image has loaded yet.
        if (adsListener != null)
            adsListener.onAdsShown(data);

    }


    /* Requests every monitor url whose type matches: "start" on display, "click" on click */
    private void sendMonitors(String type, AdsBean.MaterialBean material) {
        // Requests and subscribes to each monitor whose type equals the given string, without
        // reading the result; an exception while walking the list is caught and ends the loop, so
        // no later monitor is sent.
        try {
            for (int i = 0; i < material.getMonitors().size(); i++) {
                if (type.equals(material.getMonitors().get(i).getType()))
                    ApiFactory.request(material.getMonitors().get(i).getUrl()).toObservable().subscribe();
            }
        } catch (Exception e) {

        }
    }

    public void setAdsListener(AdsShowListener listener) {
        this.adsListener = listener;
    }

    public void setAdsClickListener(AdsClickListener listener) {
        this.adsClickListener = listener;
    }
}
