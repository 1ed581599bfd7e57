/*
 * Turns a layout id plus its inflated root into the matching binding for this module's two
 * layouts, after checking that the root's tag names that same layout. getLayoutId goes the other
 * way, from a tag to a layout id.
 */
package com.cydezo.biz.gift;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydezo.biz.gift.databinding.BizGiftpkViewGiftPkBindingImpl;
import com.cydezo.biz.gift.databinding.BizGiftpkViewLinkButtonBindingImpl;

/**
 * Maps this module's data-binding layouts, the gift PK bar and the link-mic button, to their
 * binding classes. The root of each layout carries the tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Any other layout id yields null.
        if (layoutId != R.layout.biz_giftpk_view_gift_pk && layoutId != R.layout.biz_giftpk_view_link_button) {
            return null;
        }
        final Object tag = view.getTag();
        // A root with no tag cannot be matched, so it throws instead of returning null.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == R.layout.biz_giftpk_view_gift_pk) {
            if ("layout/biz_giftpk_view_gift_pk_0".equals(tag)) {
                return new BizGiftpkViewGiftPkBindingImpl(component, view);
            }
            // A tag naming a different layout throws, with the received tag in the message.
            throw new IllegalArgumentException("The tag for biz_giftpk_view_gift_pk is invalid. Received: " + tag);
        }
        if ("layout/biz_giftpk_view_link_button_0".equals(tag)) {
            return new BizGiftpkViewLinkButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for biz_giftpk_view_link_button is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Roots made of several views are not handled here and always yield null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/biz_giftpk_view_gift_pk_0".equals(tag)) {
            return R.layout.biz_giftpk_view_gift_pk;
        }
        if ("layout/biz_giftpk_view_link_button_0".equals(tag)) {
            return R.layout.biz_giftpk_view_link_button;
        }
        // An unknown tag yields 0, which is not a valid resource id.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Id 0 is the binding library's "all fields" id, named "_all". No other ids are known
        // here.
        return localId == 0 ? "_all" : null;
    }
}
