/*
 * Maps this module's seven data-binding layouts to their generated binding classes, and names the
 * other mappers the binding runtime should also consult. A layout resource id is first turned,
 * through INTERNAL_LAYOUT_ID_LOOKUP, into a local number from 1 to 7. The root view's tag is then
 * checked against the expected tag string before the matching BindingImpl is built.
 * InnerLayoutIdLookup gives the reverse path from a tag to a layout id, and InnerBrLookup turns
 * binding variable ids into names. Every table is static and filled once, when the class loads.
 */
package com.cydezo.module.userpage;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module.userpage.databinding.ModuleUserpageActivityBigAvatarBindingImpl;
import com.cydezo.module.userpage.databinding.ModuleUserpageActivityInfoEditBindingImpl;
import com.cydezo.module.userpage.databinding.ModuleUserpageActivityMyFansBindingImpl;
import com.cydezo.module.userpage.databinding.ModuleUserpageActivityProfileEditBindingImpl;
import com.cydezo.module.userpage.databinding.ModuleUserpageActivityRecyclerBindingImpl;
import com.cydezo.module.userpage.databinding.ModuleUserpageActivitySignatureinfoEditBindingImpl;
import com.cydezo.module.userpage.databinding.ModuleUserpageActivityUserpageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A null or 0 result from the lookups below means this mapper does not know the layout or id,
 * which leaves it to the mappers listed in collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean that the layout does not belong to this module.
   */
  private static final int LAYOUT_MODULEUSERPAGEACTIVITYBIGAVATAR = 1;

  private static final int LAYOUT_MODULEUSERPAGEACTIVITYINFOEDIT = 2;

  private static final int LAYOUT_MODULEUSERPAGEACTIVITYMYFANS = 3;

  private static final int LAYOUT_MODULEUSERPAGEACTIVITYPROFILEEDIT = 4;

  private static final int LAYOUT_MODULEUSERPAGEACTIVITYRECYCLER = 5;

  private static final int LAYOUT_MODULEUSERPAGEACTIVITYSIGNATUREINFOEDIT = 6;

  private static final int LAYOUT_MODULEUSERPAGEACTIVITYUSERPAGE = 7;

  /**
   * Keys are R.layout ids and values are the local numbers above; the capacity matches the seven
   * entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    // Adding a layout takes a new constant above, an entry here, a case in getDataBinder and a tag
    // entry in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_userpage_activity_big_avatar, LAYOUT_MODULEUSERPAGEACTIVITYBIGAVATAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_userpage_activity_info_edit, LAYOUT_MODULEUSERPAGEACTIVITYINFOEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_userpage_activity_my_fans, LAYOUT_MODULEUSERPAGEACTIVITYMYFANS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_userpage_activity_profile_edit, LAYOUT_MODULEUSERPAGEACTIVITYPROFILEEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_userpage_activity_recycler, LAYOUT_MODULEUSERPAGEACTIVITYRECYCLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_userpage_activity_signatureinfo_edit, LAYOUT_MODULEUSERPAGEACTIVITYSIGNATUREINFOEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_userpage_activity_userpage, LAYOUT_MODULEUSERPAGEACTIVITYUSERPAGE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0 here, skips the switch and falls through to the final null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view with no tag cannot be matched to any layout of this module, so the call throws
      // instead of building a binding.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The tag must equal one exact string per layout. For example,
      // module_userpage_activity_recycler maps to 5, and only the tag
      // layout/module_userpage_activity_recycler_0 builds
      // ModuleUserpageActivityRecyclerBindingImpl; any other tag throws IllegalArgumentException,
      // which names the tag it received.
      switch(localizedLayoutId) {
        case  LAYOUT_MODULEUSERPAGEACTIVITYBIGAVATAR: {
          if ("layout/module_userpage_activity_big_avatar_0".equals(tag)) {
            return new ModuleUserpageActivityBigAvatarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_userpage_activity_big_avatar is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERPAGEACTIVITYINFOEDIT: {
          if ("layout/module_userpage_activity_info_edit_0".equals(tag)) {
            return new ModuleUserpageActivityInfoEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_userpage_activity_info_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERPAGEACTIVITYMYFANS: {
          if ("layout/module_userpage_activity_my_fans_0".equals(tag)) {
            return new ModuleUserpageActivityMyFansBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_userpage_activity_my_fans is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERPAGEACTIVITYPROFILEEDIT: {
          if ("layout/module_userpage_activity_profile_edit_0".equals(tag)) {
            return new ModuleUserpageActivityProfileEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_userpage_activity_profile_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERPAGEACTIVITYRECYCLER: {
          if ("layout/module_userpage_activity_recycler_0".equals(tag)) {
            return new ModuleUserpageActivityRecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_userpage_activity_recycler is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERPAGEACTIVITYSIGNATUREINFOEDIT: {
          if ("layout/module_userpage_activity_signatureinfo_edit_0".equals(tag)) {
            return new ModuleUserpageActivitySignatureinfoEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_userpage_activity_signatureinfo_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEUSERPAGEACTIVITYUSERPAGE: {
          if ("layout/module_userpage_activity_userpage_0".equals(tag)) {
            return new ModuleUserpageActivityUserpageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_userpage_activity_userpage is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // In this multi-view form, a null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch lists no case, so a known layout whose first view has a tag still ends in null.
      // Only the missing-tag check can throw here.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // This is the reverse of the tag check in getDataBinder. A null or unknown tag gives 0, while
    // layout/module_userpage_activity_userpage_0 gives R.layout.module_userpage_activity_userpage.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives the variable name for a binding id, or null when the id is not one of 0 to 10 in
    // InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the mapper of the base adapters library and those of six other modules, seven in all,
    // so bindings for layouts defined there can be found through them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.core.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.sharepanel.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.spannable.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.strategy.DataBinderMapperImpl());
    result.add(new com.cydezo.biz.widget.DataBinderMapperImpl());
    result.add(new com.cydezo.module.h5.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      // Id 0, _all, is the data-binding id meaning every variable, and ids 1 to 10 name this
      // module's binding variables.
      sKeys.put(0, "_all");
      sKeys.put(1, "self");
      sKeys.put(2, "user1");
      sKeys.put(3, "isAnchor");
      sKeys.put(4, "user2");
      sKeys.put(5, "isShowing");
      sKeys.put(6, "starlight");
      sKeys.put(7, "user3");
      sKeys.put(8, "diamondString");
      sKeys.put(9, "user");
      sKeys.put(10, "topFans");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings that getDataBinder compares against, so both must change
     * together when a layout is added or renamed.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/module_userpage_activity_big_avatar_0", R.layout.module_userpage_activity_big_avatar);
      sKeys.put("layout/module_userpage_activity_info_edit_0", R.layout.module_userpage_activity_info_edit);
      sKeys.put("layout/module_userpage_activity_my_fans_0", R.layout.module_userpage_activity_my_fans);
      sKeys.put("layout/module_userpage_activity_profile_edit_0", R.layout.module_userpage_activity_profile_edit);
      sKeys.put("layout/module_userpage_activity_recycler_0", R.layout.module_userpage_activity_recycler);
      sKeys.put("layout/module_userpage_activity_signatureinfo_edit_0", R.layout.module_userpage_activity_signatureinfo_edit);
      sKeys.put("layout/module_userpage_activity_userpage_0", R.layout.module_userpage_activity_userpage);
    }
  }
}
