// Stand-in for kale CommonAdapter (AdapterItem).
package kale.adapter.item;

import android.view.View;

/**
 * One kind of list row: its layout, finding its views, setting them up once and showing an item.
 */
public interface AdapterItem<T> {

    int getLayoutResId();

    void bindViews(View root);

    void setViews();

    void handleData(T t, int position);
}
