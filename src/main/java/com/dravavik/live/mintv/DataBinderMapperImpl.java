/*
 * Data-binding mapper for the app module: it resolves bindings and layout ids for this module's
 * layouts, names binding variable ids, and lists the mappers of the library and feature modules it
 * depends on. Neither layout table has entries, so both getDataBinder overloads return null and
 * getLayoutId returns 0; variable names come from a fixed table of ids 0 to 18.
 */
package com.dravavik.live.mintv;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * No entries are added, so get returns its default 0 for any id and the tag check below is
   * skipped.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Null tells the caller this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag maps to 0, the same value given for a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside 0 to 18.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 16 matches the sixteen mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(16);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.core.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.gift.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.live.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.rectify.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.sharepanel.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.spannable.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.strategy.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.widget.DataBinderMapperImpl());
    result.add(new com.cydezo.module.awesome.DataBinderMapperImpl());
    result.add(new com.cydezo.module.h5.DataBinderMapperImpl());
    result.add(new com.cydezo.module.homepage.DataBinderMapperImpl());
    result.add(new com.cydezo.module.search.DataBinderMapperImpl());
    result.add(new com.cydezo.module.setting.DataBinderMapperImpl());
    result.add(new com.cydezo.module.userpage.DataBinderMapperImpl());
    result.add(new com.cydezo.module_live_room.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(20);

    static {
      // Id 0, _all, stands for every variable; ids 1 to 18 name single binding variables.
      sKeys.put(0, "_all");
      sKeys.put(1, "self");
      sKeys.put(2, "user1");
      sKeys.put(3, "isAnchor");
      sKeys.put(4, "user2");
      sKeys.put(5, "isShowing");
      sKeys.put(6, "starlight");
      sKeys.put(7, "user3");
      sKeys.put(8, "dialogButtons");
      sKeys.put(9, "dialogConfig");
      sKeys.put(10, "resultString");
      sKeys.put(11, "stateString");
      sKeys.put(12, "pushOn");
      sKeys.put(13, "user");
      sKeys.put(14, "diamondString");
      sKeys.put(15, "topFans");
      sKeys.put(16, "item");
      sKeys.put(17, "isLandscape");
      sKeys.put(18, "data");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
