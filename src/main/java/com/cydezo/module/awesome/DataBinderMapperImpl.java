/*
 * Lets the data-binding runtime turn an inflated view into the binding class of its layout.
 * getDataBinder checks the layout id against the five layouts layoutName knows and checks that the
 * root's tag matches that layout, then builds the matching BindingImpl. getLayoutId runs the same
 * tag rule in reverse, from a tag to a layout id, and unknown ids or tags give null or 0.
 */
package com.cydezo.module.awesome;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module.awesome.databinding.ModuleAwesomeIncludeDialogIpopoverBindingImpl;
import com.cydezo.module.awesome.databinding.ModuleAwesomeItemHeaderContributionBindingImpl;
import com.cydezo.module.awesome.databinding.ModuleAwesomeItemHeaderContributionFansBindingImpl;
import com.cydezo.module.awesome.databinding.ModuleAwesomeItemHeaderContributionGuardBindingImpl;
import com.cydezo.module.awesome.databinding.ModuleAwesomeItemHeaderShowingRankContributionBindingImpl;

/**
 * Maps this module's data-binding layouts to their binding classes. The root of each layout
 * carries the tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A null name means the id is none of this module's layouts, so null is returned before
        // the tag is looked at.
        String name = layoutName(layoutId);
        if (name == null) {
            return null;
        }
        final Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // For module_awesome_item_header_contribution the root tag must be exactly
        // "layout/module_awesome_item_header_contribution_0"; any other tag is refused.
        if (!("layout/" + name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.module_awesome_include_dialog_ipopover) {
            return new ModuleAwesomeIncludeDialogIpopoverBindingImpl(component, view);
        } else if (layoutId == R.layout.module_awesome_item_header_contribution) {
            return new ModuleAwesomeItemHeaderContributionBindingImpl(component, view);
        } else if (layoutId == R.layout.module_awesome_item_header_contribution_fans) {
            return new ModuleAwesomeItemHeaderContributionFansBindingImpl(component, view);
        } else if (layoutId == R.layout.module_awesome_item_header_contribution_guard) {
            return new ModuleAwesomeItemHeaderContributionGuardBindingImpl(component, view);
        }
        // Reached only for module_awesome_item_header_showing_rank_contribution, since layoutName
        // gave null for any id outside the five and the four others matched above.
        return new ModuleAwesomeItemHeaderShowingRankContributionBindingImpl(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts with several root views are not mapped here; null is returned for any id.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Checks ids in this order and returns the first whose tag matches; a null or unknown tag
        // matches none and gives 0.
        int[] ids = {R.layout.module_awesome_include_dialog_ipopover, R.layout.module_awesome_item_header_contribution,
                R.layout.module_awesome_item_header_contribution_fans, R.layout.module_awesome_item_header_contribution_guard,
                R.layout.module_awesome_item_header_showing_rank_contribution};
        for (int id : ids) {
            if (("layout/" + layoutName(id) + "_0").equals(tag)) {
                return id;
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only the _all id is named; any other id, including the rest of AwesomeBindingIds, gives
        // null.
        return localId == AwesomeBindingIds._all ? "_all" : null;
    }

    /**
     * A new layout needs its name here, a branch in getDataBinder and an entry in getLayoutId's
     * array.
     */
    private static String layoutName(int layoutId) {
        if (layoutId == R.layout.module_awesome_include_dialog_ipopover) return "module_awesome_include_dialog_ipopover";
        if (layoutId == R.layout.module_awesome_item_header_contribution) return "module_awesome_item_header_contribution";
        if (layoutId == R.layout.module_awesome_item_header_contribution_fans) return "module_awesome_item_header_contribution_fans";
        if (layoutId == R.layout.module_awesome_item_header_contribution_guard) return "module_awesome_item_header_contribution_guard";
        if (layoutId == R.layout.module_awesome_item_header_showing_rank_contribution) return "module_awesome_item_header_showing_rank_contribution";
        return null;
    }
}
