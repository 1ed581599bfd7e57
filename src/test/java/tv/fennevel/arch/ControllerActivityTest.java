/*
 * Tests the controller-based activity and fragment bases under Robolectric. ChatActivity and
 * ChatFragment each add one controller in initControllers and inflate the platform layout
 * simple_list_item_1. ChatController is tied to ChatPresenter through @Presenter; it writes what
 * the framework calls on it to a static log and answers back-key and exit questions from fields
 * the tests change. The tests drive the activity through Robolectric's ActivityController and
 * check the log, lookups by interface and by class, saved state and isFinishing.
 */
package tv.fennevel.arch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import tv.fennevel.arch.annotation.Presenter;
import tv.fennevel.arch.n.BaseCallback;

/** The controller/MVP bases: controllers with their presenters, lifecycle, lookup and back key. */
@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {

    /**
     * Static, so it is shared by every test and instance; tests that read it clear it first, some
     * only after setup so that setup entries do not affect get(0).
     */
    static final List<String> log = new ArrayList<>();

    public interface ChatView extends BaseCallback<ChatPresenter> {
    }

    /**
     * The tests expect these annotated methods to fire when the host activity resumes and when it
     * is destroyed.
     */
    public static class ChatPresenter extends LifecyclePresenter<ChatView> {
        public ChatPresenter(ChatView view) {
            super(view);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void resumed() {
            log.add("presenter resumed");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void destroyed() {
            log.add("presenter destroyed");
        }
    }

    /**
     * The test expects chat.presenter to be a ChatPresenter whose view is this controller.
     */
    @Presenter(ChatPresenter.class)
    public static class ChatController extends BaseController<ChatPresenter> implements ChatView, ExitInterceptor {
        /**
         * consumeBack and mayExit are changed by the back-key test; draft is the state that is
         * saved and restored.
         */
        boolean consumeBack;
        boolean mayExit = true;
        String draft;

        public ChatController(ControllerActivity activity) {
            super(activity);
        }

        @Override
        public void initialize() {
            // Logs whether text1 from the host's layout can be found, which shows that initialize
            // runs after the layout is inflated.
            log.add("initialize " + (findViewById(android.R.id.text1) != null));
        }

        @Override
        public boolean onBackPressed() {
            return consumeBack;
        }

        @Override
        public boolean canExit() {
            return mayExit;
        }

        @Override
        public void onPreExit() {
            log.add("pre exit");
        }

        @Override
        public void onSaveState(Bundle outState) {
            outState.putString("draft", draft);
        }

        @Override
        public void onCreate(Bundle saveState) {
            // saveState is null on first creation; only a restore carries the draft.
            if (saveState != null) {
                draft = saveState.getString("draft");
            }
        }

        @Override
        public void onStop2() {
            log.add("stop");
        }
    }

    public static class ChatActivity extends ControllerActivity {
        ChatController chat;

        @Override
        public void initControllers() {
            chat = new ChatController(this);
            addController(chat);
        }

        @Override
        protected int getLayoutId() {
            // This platform layout contains a view with id text1, which initialize looks up.
            return android.R.layout.simple_list_item_1;
        }
    }

    public static class FragmentChatController extends BaseController<ChatPresenter> implements ChatView {
        public FragmentChatController(ControllerFragment fragment) {
            super(fragment);
        }

        @Override
        public void initialize() {
            log.add("fragment initialize " + (findViewById(android.R.id.text1) != null));
        }

        @Override
        public boolean onBackPressed() {
            // Always consumes the back key, so fragment.onBackPressed is expected to return true.
            return true;
        }
    }

    public static class ChatFragment extends ControllerFragment {
        FragmentChatController chat;

        @Override
        public void initControllers() {
            chat = new FragmentChatController(this);
            addController(chat);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void fragmentHostsControllersWithItsViews() {
        log.clear();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ChatFragment fragment = new ChatFragment();
        // commitNow attaches the fragment synchronously, so the log can be checked right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(log.contains("fragment initialize true"));
        // A controller hosted by a fragment uses the fragment's activity as its context.
        assertSame(activity, fragment.chat.getContext());
        assertSame(fragment.chat, fragment.chat.getComponent(ChatView.class));
        assertSame(fragment.chat, fragment.getController(FragmentChatController.class));
        assertTrue(fragment.onBackPressed());
    }

    @Test
    public void controllerGetsPresenterLifecycleAndLookup() {
        log.clear();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity activity = controller.get();
        ChatController chat = activity.chat;

        assertTrue(log.contains("initialize true"));
        // The presenter's view is the controller itself, and its context is the activity.
        assertSame(chat, chat.presenter.getView());
        assertSame(activity, chat.presenter.getContext());
        assertTrue(log.contains("presenter resumed"));
        assertSame(chat, activity.getController(ChatView.class));
        assertSame(chat, chat.getComponent(ChatView.class));
        // Exactly one controller was added in initControllers.
        assertEquals(1, activity.getControllerCount());

        // Moves through pause, stop and destroy in that order; ON_DESTROY must reach the
        // presenter.
        controller.pause().stop().destroy();
        assertTrue(log.contains("presenter destroyed"));
    }

    @Test
    public void controllerStateIsSavedAndRestoredWithTheActivity() {
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class).setup();
        first.get().chat.draft = "hello";
        Bundle state = new Bundle();
        // Saves the controllers' state into the bundle; the second activity is then set up from
        // it.
        first.saveInstanceState(state);

        ChatActivity second = Robolectric.buildActivity(ChatActivity.class).setup(state).get();
        assertEquals("hello", second.chat.draft);
    }

    @Test
    public void finishingActivityGivesControllersTheStopHook() {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        log.clear();
        // finish is called before pause and stop, so the stop happens while the activity is
        // finishing; the test expects onStop2 to run then.
        controller.get().finish();
        controller.pause().stop();
        assertTrue(log.contains("stop"));
    }

    @Test
    public void backKeyGoesToControllersBeforeFinishing() {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        log.clear();
        activity.chat.consumeBack = true;
        // Even though the controller consumes the key, "pre exit" is the first log entry, and the
        // activity does not finish.
        activity.onBackPressed();
        assertEquals("pre exit", log.get(0));
        assertFalse(activity.isFinishing());

        activity.chat.consumeBack = false;
        activity.chat.mayExit = false;
        // The key is not consumed, but canExit returns false, so the activity still does not
        // finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.chat.mayExit = true;
        // The key is not consumed and exit is allowed, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
