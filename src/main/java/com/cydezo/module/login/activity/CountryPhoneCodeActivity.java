/*
 * Shows a sorted list of countries with their phone codes and returns the chosen one to the
 * caller. initData parses a raw JSON resource into CountryItem entries. setupRecycler then binds
 * that same list to CodeAdapter, so initData must run first. Tapping a row sets RESULT_OK with the
 * code and name as extras and finishes the screen. Page view and leave are tracked with event id
 * 3323.
 */
package com.cydezo.module.login.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.MoneyFormatter2;
import com.cydezo.lib.util.StreamUtils;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.recyclerview.PaddingDecoration;
import com.cydezo.module.login.R;
import com.cydezo.module.login.model.CountryPhoneCodeRegion;
import com.cydezo.module.login.model.CountryPhoneCodeRegionList;
import com.cydezo.module.login.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

@Route(path = "/login/country/phonecode")
public class CountryPhoneCodeActivity extends ToolbarActivity {

	private static final String TAG = "CountryPhoneCodeActivity";
	private RecyclerView recyclerView;
	private CodeAdapter adapter;

	private List<CountryItem> countries = new ArrayList<>();

	@Override
	protected void afterCreate(@Nullable Bundle savedInstanceState) {
		super.afterCreate(savedInstanceState);
		// ARouter injection runs before the views and data are set up.
		ARouter.getInstance().inject(this);
		recyclerView = (RecyclerView) findViewById(R.id.code_recycler_view);
		initData();
		setupRecycler();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.module_login_activity_country_phone_code;
	}
	/**
	 * Used by CountryPhoneCodeAnalyticsProcessor: marks the model as a page view.
	 */
	static LogEventModel setPageView(LogEventModel model) {
		model.category = "page";
		model.event = "view";
		return model;
	}

	/**
	 * Used by CountryPhoneCodeEventProcessor: marks the model as a page leave.
	 */
	static LogEventModel setPageLeave(LogEventModel model) {
		model.category = "page";
		model.event = "leave";
		return model;
	}

	@Override
	protected void onPause() {
		Analytics.getInstance().trackEvent(3323, model -> {
			model.category = "page";
			model.event = "leave";
			return model;
		});
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.getInstance().trackEvent(3323, model -> {
			model.category = "page";
			model.event = "view";
			return model;
		});
	}

	private void initData() {
		CountryPhoneCodeRegionList regionList = null;
		// Any error while reading or parsing the resource is logged and leaves regionList null.
		try {
			regionList = JsonUtil.fromJson(StreamUtils.readString(getResources().openRawResource(R.raw.module_login_country_phone_code)), CountryPhoneCodeRegionList.class);
		} catch (Throwable e) {
			Logger.tagException(TAG, e);
		}
		// The single fallback entry is used only when the list or its regions array is null or
		// empty. If regions exist but every one is dropped by the checks below, the list ends up
		// empty.
		if (regionList != null && regionList.regions != null && regionList.regions.length != 0) {
			for (CountryPhoneCodeRegion region: regionList.regions) {
				CountryItem item = new CountryItem();
				// An entry is kept only when its code and name are both present and non-blank
				// after trimming. For example, code " 1 " becomes "1", while a code of only spaces
				// drops the entry.
				if (region.code != null && region.countrycn != null) {
					String countryCode = region.code.trim();
					String countryName = region.countrycn.trim();
					if (!countryCode.isEmpty() && !countryName.isEmpty()) {
						item.countryCode = countryCode;
						item.countryName = countryName;
						countries.add(item);
					}
				}
			}
		} else {
			CountryItem item = new CountryItem();
			item.countryCode = "86";
			item.countryName = getString(R.string.china);
			countries.add(item);
		}
		// Sorting uses String.compareTo on names, so the order follows UTF-16 code unit values,
		// not locale collation.
		Collections.sort(countries, (item1, item2) -> item1.countryName.compareTo(item2.countryName));
	}

	private void setupRecycler() {
		adapter = new CodeAdapter(countries);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new PaddingDecoration(this, 12, 12));
		Drawable divider = ContextCompat.getDrawable(this, R.drawable.module_login_divider_topic);
		recyclerView.addItemDecoration(new DividerItemDecoration(divider));
		recyclerView.setAdapter(adapter);
		setTitle(R.string.activity_country_phone_code);
	}

	/**
	 * The adapter holds the activity's countries list itself, not a copy.
	 */
	private class CodeAdapter extends RecyclerView.Adapter<CodeAdapter.CodeViewHolder> {
		private List<CountryItem> items;

		CodeAdapter(List<CountryItem> items) {
			this.items = items;
		}

		@Override
		public void onBindViewHolder(CodeViewHolder holder, int position) {
			CountryItem item = getItem(position);
			holder.codeText.setText(MoneyFormatter2.format(item.countryName, item.countryCode));
			// The row position is read at click time with getLayoutPosition, so the result matches
			// the row as it is currently laid out rather than a position captured at bind.
			holder.itemView.setOnClickListener(v -> {
				Intent finish = new Intent();
				int pos = holder.getLayoutPosition();
				CountryItem data = items.get(pos);
				// These two keys carry the code and name back to the caller through setResult
				// before the screen finishes.
				finish.putExtra("CountryPhoneCodeActivity:RESULT_COUNTRY_PHONE_CODE", data.countryCode);
				finish.putExtra("CountryPhoneCodeActivity:RESULT_COUNTRY", data.countryName);
				CountryPhoneCodeActivity.this.setResult(RESULT_OK, finish);
				CountryPhoneCodeActivity.this.finish();
			});
		}

		@Override
		public int getItemCount() {
			// A null list counts as zero rows.
			return items == null ? 0 : items.size();
		}

		public CountryItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public CodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The view is inflated with no parent, so its match-parent width and wrap-content
			// height are set here explicitly.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_login_list_item_country_phone_code, null, false);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			return new CodeViewHolder(view);
		}

		public class CodeViewHolder extends RecyclerView.ViewHolder {
			public TextView codeText;

			public CodeViewHolder(View itemView) {
				super(itemView);
				codeText = (TextView) itemView.findViewById(R.id.code);
			}
		}
	}

	private class CountryItem {
		public String countryName;
		public String countryCode;
	}
}
