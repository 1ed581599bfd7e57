/*
 * Lazily builds one shared helper whose constructor looks up the system Vibrator through the
 * application context and stores it in a static field. The vibrate methods then forward to that
 * service. The lookup happens at most once, because initWith does nothing while the field is
 * already set.
 */
package app.command;

import android.content.Context;
import android.os.Vibrator;

import com.cydezo.biz.core.base.BaseApplication;

public class VibratorHelper {
    static Vibrator vibrator;
    private static VibratorHelper instance;

    private VibratorHelper() {
        init();
    }

    public static VibratorHelper getInstance() {
        // Double-checked locking: the outer check skips the lock once the helper exists, and the
        // inner one keeps two threads from both constructing it.
        if (instance == null) {
            synchronized (VibratorHelper.class) {
                if (instance == null) {
                    instance = new VibratorHelper();
                }
            }
        }
        return instance;
    }

    /**
     * context为null时使用BaseApplication的context
     */
    public VibratorHelper initWith(Context context) {
        if (vibrator == null) {
            if (context == null) {
                vibrator = (Vibrator) BaseApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                return instance;
            }
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return instance;
    }

    public VibratorHelper init() {
        initWith((Context) null);
        return instance;
    }

    /**
     * @param pattern 震动方式
     * @param repeat  pattern中开始重复的下标
     */
    public void vibratePatternRepeat(long[] pattern, int repeat) {
        // Per the Android API, a repeat of -1 plays the pattern once without looping.
        vibrator.vibrate(pattern, repeat);
    }

    /**
     * 手机震动
     *
     * @param milliseconds 震动时长，如:1000ms
     */
    public void vibrate(long milliseconds) {
        vibrator.vibrate(milliseconds);
    }

    /**
     * 从下标0开始循环震动
     *
     * @param pattern 震动方式
     */
    public void vibratePattern(long[] pattern) {
        vibrator.vibrate(pattern, 0);
    }

    /**
     * 关闭震动
     */
    public void cancelVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
