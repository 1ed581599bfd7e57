/*
 * Lets the user pick or type a topic and returns it to the caller as a String extra under
 * TakeTopicActivity:RESULT_KEY with RESULT_OK. onCreate binds the cancel button and the text
 * field, builds the list with init and then fills it through loadTopics. Tapping a topic returns
 * its name, the Done key returns the typed text, and cancel returns RESULT_CANCELED without data.
 */
package com.cydezo.module.awesome.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.activity.BaseActivity;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.widget.recyclerview.DividerItemDecoration;
import com.cydezo.lib.widget.recyclerview.PaddingDecoration;
import com.cydezo.module.awesome.ApiServiceSY;
import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.adapter.TopicAdapter;

import la.shanggou.live.models.Topic;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.arch.BaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

@Route(path = "/awesome/take/topic")
public class TakeTopicActivity extends BaseActivity {

    private TopicAdapter topicAdapter;
    private RecyclerView topicList;

    /**
     * topicList must already be bound when this runs; onCreate assigns it just before the call.
     */
    private void init() {
        topicAdapter = new TopicAdapter(this);
        topicList.setLayoutManager(new LinearLayoutManager(this));
        topicList.addItemDecoration(new PaddingDecoration(this, 0, 12));
        // Picking a row returns the topic's name and closes the page at once.
        topicAdapter.setOnItemClickListener((i, topic) -> {
            Intent intent = new Intent();
            intent.putExtra("TakeTopicActivity:RESULT_KEY", topic.name);
            setResult(RESULT_OK, intent);
            finish();
        });

        Drawable divider = ContextCompat.getDrawable(this, R.drawable.module_awesome_divider_topic);
        topicList.addItemDecoration(new DividerItemDecoration(divider));
        topicList.setAdapter(topicAdapter);
    }

    private void loadTopics() {
        ApiFactory.create(ApiServiceSY.class)
                .getTopicLists()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<ListData<Topic>>>(BaseViewModel.get(this)) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<ListData<Topic>> response) {
                        // Only onSuccess is overridden here, so only a successful response changes
                        // the list.
                        topicAdapter.setData(response.data.list);
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_awesome_activity_take_topic);
        StatusBarUtil.setLightMode(this);

        findViewById(R.id.cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        EditText editText = findViewById(R.id.edittext);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the Done action with non-empty text returns a result. Other actions or empty
            // text return false, which leaves the key to its default handling. The text is
            // returned exactly as typed, so text made only of spaces passes this check.
            if (actionId == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(editText.getText())) {
                Intent intent = new Intent();
                intent.putExtra("TakeTopicActivity:RESULT_KEY", editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
            return false;
        });

        topicList = findViewById(R.id.recyclerview);
        // init must come before loadTopics because the response is written into topicAdapter,
        // which init creates.
        init();
        loadTopics();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
