/*
 * Tracks a RecyclerView's scroll offset in the owning SearchBarAnimator and drives the home header
 * from it. onScrolled adds each dy to owner.scrollY, plays the dark or light animation around
 * topBarOffsetPx, and shows or hides the search bar past scrollTriggerPx. onScrollStateChanged
 * acts only when scrolling settles: it posts a BottomBarEvent when scrollY has crossed
 * scrollTriggerPx and swaps the icons, tab style and search-box colours. Both callbacks read and
 * write the same owner fields.
 */
package com.cydezo.module.homepage.index.items;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model2.NetworkStateEvent;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.event.BottomBarEvent;

import org.greenrobot.eventbus.EventBus;

class IndexScrollListener extends RecyclerView.OnScrollListener {

    final SearchBarAnimator owner;

    IndexScrollListener(SearchBarAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // needsReset flips on each crossing of scrollTriggerPx, so a BottomBarEvent is posted
            // once per crossing rather than on every idle state; with a trigger of 300, stopping
            // at 450 and then at 500 posts code 1 only once.
            if (owner.scrollY >= owner.scrollTriggerPx && owner.needsReset) {
                owner.needsReset = false;
                EventBus.getDefault().post(new BottomBarEvent(1, true));
            } else if (owner.scrollY < owner.scrollTriggerPx && !owner.needsReset) {
                owner.needsReset = true;
                EventBus.getDefault().post(new BottomBarEvent(0, true));
            }

            if (owner.scrollY > owner.topBarOffsetPx) {

                // The icons and colours are swapped only while the adapter still reports style 0,
                // so repeated idle states past the offset change nothing further.
                if (owner.tabAdapter.getStyle() == 0) {
                    owner.historyIcon.setImageResource(R.drawable.module_homepage_ic_history_black);
                    owner.rankIcon.setImageResource(R.drawable.module_homepage_ic_home_list_black);
                    if (owner.tabAdapter.getStyle() == 0)
                    {
                        owner.tabAdapter.updateStyle(1);
                        owner.searchContainer.setBackgroundResource(R.drawable.module_homepage_index_search_gray);
                        owner.searchIcon.setImageResource(R.drawable.module_homepage_ic_home_search);
                        owner.searchText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.txt_grey));
                    }
                }
            } else if (owner.scrollY <= owner.topBarOffsetPx) {

                if (1 == owner.tabAdapter.getStyle()) {
                    owner.historyIcon.setImageResource(R.drawable.module_homepage_ic_history_white);
                    owner.rankIcon.setImageResource(R.drawable.module_homepage_ic_list_white);
                    if (1 == owner.tabAdapter.getStyle()) {
                        owner.tabAdapter.updateStyle(0);
                        owner.searchContainer.setBackgroundResource(R.drawable.module_homepage_shape_index_search_white);
                        owner.searchIcon.setImageResource(R.drawable.module_homepage_ic_home_search_white);
                        owner.searchText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.white));
                    }
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // scrollY is the running sum of every dy this listener has received; nothing here reads
        // the list's real position or resets the sum.
        owner.scrollY += dy;

        if (owner.scrollY > owner.topBarOffsetPx) {
            owner.playDarkAnim();
        } else if (owner.scrollY <= owner.topBarOffsetPx) {
            owner.playLightAnim();
        }

        // Beyond scrollTriggerPx the sign of dy decides: scrolling down (dy > 0) shows a hidden
        // search bar, scrolling up (dy < 0) hides a shown one, and a dy of 0 leaves it as it is.
        if (owner.scrollY > owner.scrollTriggerPx) {
            EventBus.getDefault().post(new NetworkStateEvent(dy > 0));
            if (dy > 0 && !owner.searchViewOut) {
                owner.showSearchBar();
            } else if (dy < 0 && owner.searchViewOut) {
                owner.hideSearchBar();
            }
        } else {
            if (owner.searchViewOut) {
                owner.hideSearchBar();
            }
        }

    }
}
