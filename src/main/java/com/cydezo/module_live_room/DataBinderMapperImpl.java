/*
 * Maps this module's ten data-binding layouts to their binding classes. LAYOUT_ID_MAP first turns
 * a layout resource id into a local index from 1 to 10. The view's tag, which must be the exact
 * "layout/..._0" string, then picks the binding class. getLayoutId does the reverse lookup from
 * tag to resource id, and convertBrIdToString turns binding variable ids 0 to 10 into names.
 * collectDependencies lists the mappers of the other modules whose bindings this module uses.
 */
package com.cydezo.module_live_room;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module_live_room.databinding.DialogGuessWinBindingImpl;
import com.cydezo.module_live_room.databinding.IncludeGuessRechargeBindingImpl;
import com.cydezo.module_live_room.databinding.IncludeGuessTopBarBindingImpl;
import com.cydezo.module_live_room.databinding.ItemGuessResultBindingImpl;
import com.cydezo.module_live_room.databinding.ItemGuessSubjectBindingImpl;
import com.cydezo.module_live_room.databinding.ViewGuessBettingBindingImpl;
import com.cydezo.module_live_room.databinding.ViewGuessBindingImpl;
import com.cydezo.module_live_room.databinding.ViewGuessItemBindingImpl;
import com.cydezo.module_live_room.databinding.ViewGuessSubjectBindingImpl;
import com.cydezo.module_live_room.databinding.ViewLiveRectifyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * "not a layout of this module".
   */
  private static final int LAYOUT_DIALOGGUESSWIN = 1;

  private static final int LAYOUT_INCLUDEGUESSRECHARGE = 2;

  private static final int LAYOUT_INCLUDEGUESSTOPBAR = 3;

  private static final int LAYOUT_ITEMGUESSRESULT = 4;

  private static final int LAYOUT_ITEMGUESSSUBJECT = 5;

  private static final int LAYOUT_VIEWGUESS = 6;

  private static final int LAYOUT_VIEWGUESSBETTING = 7;

  private static final int LAYOUT_VIEWGUESSITEM = 8;

  private static final int LAYOUT_VIEWGUESSSUBJECT = 9;

  private static final int LAYOUT_VIEWLIVERECTIFY = 10;

  /**
   * Sized for the ten layouts; its values must match the case labels in getDataBinder.
   */
  private static final SparseIntArray LAYOUT_ID_MAP = new SparseIntArray(10);

  static {
    LAYOUT_ID_MAP.put(R.layout.dialog_guess_win, LAYOUT_DIALOGGUESSWIN);
    LAYOUT_ID_MAP.put(R.layout.include_guess_recharge, LAYOUT_INCLUDEGUESSRECHARGE);
    LAYOUT_ID_MAP.put(R.layout.include_guess_top_bar, LAYOUT_INCLUDEGUESSTOPBAR);
    LAYOUT_ID_MAP.put(R.layout.item_guess_result, LAYOUT_ITEMGUESSRESULT);
    LAYOUT_ID_MAP.put(R.layout.item_guess_subject, LAYOUT_ITEMGUESSSUBJECT);
    LAYOUT_ID_MAP.put(R.layout.view_guess, LAYOUT_VIEWGUESS);
    LAYOUT_ID_MAP.put(R.layout.view_guess_betting, LAYOUT_VIEWGUESSBETTING);
    LAYOUT_ID_MAP.put(R.layout.view_guess_item, LAYOUT_VIEWGUESSITEM);
    LAYOUT_ID_MAP.put(R.layout.view_guess_subject, LAYOUT_VIEWGUESSSUBJECT);
    LAYOUT_ID_MAP.put(R.layout.view_live_rectify, LAYOUT_VIEWLIVERECTIFY);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity 11 matches the eleven mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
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
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id outside 0 to 10 gives null, since SparseArray.get returns null for a missing key.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout from another module gives 0 here, skips the block and returns null.
    int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view from a known layout with no tag is an error, not a fallback to null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its exact tag string. For example, R.layout.view_guess gives index
      // 6, and only the tag "layout/view_guess_0" builds ViewGuessBindingImpl; any other tag
      // throws IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGGUESSWIN: {
          if("layout/dialog_guess_win_0".equals(tag)) {
            return new DialogGuessWinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_guess_win is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEGUESSRECHARGE: {
          if("layout/include_guess_recharge_0".equals(tag)) {
            return new IncludeGuessRechargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_guess_recharge is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEGUESSTOPBAR: {
          if("layout/include_guess_top_bar_0".equals(tag)) {
            return new IncludeGuessTopBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_guess_top_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGUESSRESULT: {
          if("layout/item_guess_result_0".equals(tag)) {
            return new ItemGuessResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_guess_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGUESSSUBJECT: {
          if("layout/item_guess_subject_0".equals(tag)) {
            return new ItemGuessSubjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_guess_subject is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGUESS: {
          if("layout/view_guess_0".equals(tag)) {
            return new ViewGuessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_guess is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGUESSBETTING: {
          if("layout/view_guess_betting_0".equals(tag)) {
            return new ViewGuessBettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_guess_betting is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGUESSITEM: {
          if("layout/view_guess_item_0".equals(tag)) {
            return new ViewGuessItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_guess_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGUESSSUBJECT: {
          if("layout/view_guess_subject_0".equals(tag)) {
            return new ViewGuessSubjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_guess_subject is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLIVERECTIFY: {
          if("layout/view_live_rectify_0".equals(tag)) {
            return new ViewLiveRectifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_live_rectify is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, meaning no layout of this module.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check keeps an unknown tag from failing when the Integer is unboxed.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For a known layout it only checks that the first view has a tag. No case builds a binding
    // from several views, so the method returns null whenever no exception is thrown.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps binding variable ids 0 to 10 to their names; for example convertBrIdToString(3) returns
   * "isAnchor".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "self");
      sKeys.put(2, "user1");
      sKeys.put(3, "isAnchor");
      sKeys.put(4, "user2");
      sKeys.put(5, "isShowing");
      sKeys.put(6, "starlight");
      sKeys.put(7, "user3");
      sKeys.put(8, "item");
      sKeys.put(9, "isLandscape");
      sKeys.put(10, "data");
    }
  }

  /**
   * Must match the tags in getDataBinder and the keys of LAYOUT_ID_MAP. For example,
   * "layout/view_guess_0" gives R.layout.view_guess, which LAYOUT_ID_MAP maps to 6.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/dialog_guess_win_0", R.layout.dialog_guess_win);
      sKeys.put("layout/include_guess_recharge_0", R.layout.include_guess_recharge);
      sKeys.put("layout/include_guess_top_bar_0", R.layout.include_guess_top_bar);
      sKeys.put("layout/item_guess_result_0", R.layout.item_guess_result);
      sKeys.put("layout/item_guess_subject_0", R.layout.item_guess_subject);
      sKeys.put("layout/view_guess_0", R.layout.view_guess);
      sKeys.put("layout/view_guess_betting_0", R.layout.view_guess_betting);
      sKeys.put("layout/view_guess_item_0", R.layout.view_guess_item);
      sKeys.put("layout/view_guess_subject_0", R.layout.view_guess_subject);
      sKeys.put("layout/view_live_rectify_0", R.layout.view_live_rectify);
    }
  }
}
