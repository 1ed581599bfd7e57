/*
 * Shows the youth-mode room grid and is the way out of youth mode. onCreate wires the close button
 * to the guardian-password page, builds a two-column adapter over the rooms list, and loads that
 * list once from the API, refilling it on the main thread. Tapping a room opens the youth-mode
 * room page with that room's play URL. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy, where the pending request is also disposed. An event with state 3
 * finishes it.
 */
package com.cydezo.module.homepage.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.lib.image.TujiImage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.ApiServiceQM;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.dto.YoungLiveListDTO;
import com.cydezo.module.homepage.event.AdolescentModelStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import tv.fennevel.api.impl.ApiFactory;

/**
 * The rooms allowed in youth mode. The title bar's button asks for the guardian password to leave
 * youth mode; once it is left (state 3) the page closes.
 */
@Route(path = "/homepage/young/mode/liveList")
public class YoungModeLiveListActivity extends AppCompatActivity {
    /**
     * The adapter is built over this list, so the load callback clears and refills it in place and
     * then notifies the adapter, instead of replacing the reference.
     */
    private final List<YoungLiveListDTO> rooms = new ArrayList<>();
    private BaseQuickAdapter<YoungLiveListDTO, BaseViewHolder> adapter;
    private Disposable request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_homepage_activity_young_mode_live_list);
        // Must stay paired with the unregister in onDestroy, otherwise EventBus keeps a reference
        // to the finished activity and keeps delivering events to it.
        EventBus.getDefault().register(this);
        // The password page is opened with JuvenileModel set to true; a successful exit is
        // expected to come back as the state-3 event handled below.
        findViewById(R.id.tv_close_young_mode).setOnClickListener(v ->
                ARouter.getInstance().build("/juvenile/set/pass").withBoolean("JuvenileModel", true).navigation(this));
        RecyclerView list = findViewById(R.id.rv_young_live);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new BaseQuickAdapter<YoungLiveListDTO, BaseViewHolder>(R.layout.module_homepage_item_young_live, rooms) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, YoungLiveListDTO item) {
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_nick, item.nick);
                TujiImage.load(item.thumb, (ImageView) helper.getView(R.id.iv_thumb));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            // The click position indexes rooms directly, which holds because this adapter gets no
            // header views.
            YoungLiveListDTO room = rooms.get(position);
            ARouter.getInstance().build("/liveroom/young/mode/liveRoom").withString("play_url", room.play_url).navigation(this);
        });
        list.setAdapter(adapter);
        // The Disposable is kept so onDestroy can stop a response arriving after the activity is
        // gone. On error the stack trace is printed and rooms keeps its current contents, which is
        // empty on this first load.
        request = ApiFactory.create(ApiServiceQM.class).fetchYoungLiveList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    rooms.clear();
                    // A null data list leaves the grid empty rather than throwing.
                    if (response.data != null) {
                        rooms.addAll(response.data);
                    }
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdolescentModelStateEvent event) {
        // Only state 3 closes the page; any other state, or a null event, is ignored.
        if (event != null && event.getState() == 3) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (request != null) {
            request.dispose();
        }
        super.onDestroy();
    }
}
