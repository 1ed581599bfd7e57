/*
 * Inflates a request's ViewStub and delivers the inflated view to the request's callback on a
 * later message-queue turn. A static list of stub ids marks inflations in progress. While an id is
 * in that list, another request for the same stub is dropped.
 */
package com.cydezo.module.live_room.util.d0;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.IdRes;

import java.util.ArrayList;
import java.util.List;

public class ViewStubInflater {

    /**
     * 等待inflate回调的ViewStub的id
     */
    private static List<Integer> inflatedIds = new ArrayList<>();

    /**
     * inflate方法路由到ViewStub.inflate方法，并做inflate标志位记录，方便回调
     *
     * @param request
     */
    public static void inflate(ViewStubRequest request) {
        if (request == null) return;
        if (request.viewStub == null) return;
        request.viewId = request.viewStub.getId();
        // The list holds only ids still waiting on the inflate listener, not every stub ever
        // inflated.
        if (isInflated(request.viewId)) return;
        inflatedIds.add(request.viewId);

        // The listener removes the boxed Integer id, which removes by value, not by index. It then
        // posts the callback so that it runs after inflate returns.
        request.viewStub.setOnInflateListener((ViewStub stub, View inflated) -> {
            // 通过判断viewId 的方式来判断是否为相同的请求
            inflatedIds.remove(request.viewId);
            // 保存viewStub解析后的View
            request.view = inflated;
            // 避免长时间堵塞，放到消息队列执行
            request.pendingRunnable = () -> {
                request.view.removeCallbacks(request.pendingRunnable);
                request.callback.onComplete(request.view);
                request.viewId = null;
                request.view = null;
                request.pendingRunnable = null;
            };
            request.view.post(request.pendingRunnable);
        });

        request.viewStub.inflate();
    }

    public static boolean isInflated(@IdRes int viewId) {
        return inflatedIds.contains(viewId);
    }
}
