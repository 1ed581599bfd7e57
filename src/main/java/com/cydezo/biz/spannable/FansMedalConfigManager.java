/*
 * Holds the fan-medal configuration list as a single process-wide instance and resolves a room id
 * and fan level into a medal bean, along with fixed background, font-color and reference-size
 * values chosen by level. init hands the list to buildCache, which copies it and builds one map
 * per config from level-band key "1" to "8" to a medal bean; getMedal later reads those maps by
 * config index. Reads and rebuilds of that state all lock on the class object, so a rebuild and a
 * lookup never interleave. Levels fall into bands of five (1–5, 6–10, up to 36–40), and any level
 * above 40 is treated as the top band.
 */
package com.cydezo.biz.spannable;

import android.content.Context;
import android.text.TextUtils;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.FansMedalConfigBean;
import com.dravavik.live.mintv.model.FansMedalId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FansMedalConfigManager {

    private static final String TAG = "FansMedalConfigManager";
    private static FansMedalConfigManager sInstance;
    /**
     * Index into configs of the entry used when no config matches a room; buildCache sets it to
     * the last entry whose mould number is "1", and it keeps its previous value (0 at first) when
     * there is none.
     */
    private int defaultIndex;
    private List<FansMedalConfigBean> configs;
    /**
     * Parallel to configs: entry i holds the level-band medals built from configs.get(i), keyed
     * "1" to "8", with a key present only when that band's picture and text are both non-empty.
     */
    private List<HashMap<String, FansMedalBean>> medalsByLevel;
    /**
     * Keyed by room and level; getMedal checks it before resolving, and buildCache empties it
     * whenever the configuration is replaced.
     */
    private HashMap<FansMedalId, FansMedalBean> medalCache;

    private Context context;

    private FansMedalConfigManager(Context context) {
        this.configs = new ArrayList<>();
        this.medalsByLevel = new ArrayList<>();
        // Keeps the application context, so the long-lived instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.medalCache = new HashMap<>(100);
    }

    /**
     * Creates the instance lazily with double-checked locking on the class, using the application
     * context from BaseApplication.
     */
    public static FansMedalConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (FansMedalConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new FansMedalConfigManager(BaseApplication.getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化勋章配置字典
     */
    public void init(List<FansMedalConfigBean> value) {

        Logger.tagWarn(TAG, "init");
        // A null or empty list is ignored, so the previously loaded configuration stays in place.
        if (value == null || value.isEmpty()) {
            Logger.tagError(TAG, "configs == null");
            return;
        }

        this.buildCache(value);
    }


    /**
     * 获取粉丝勋章背景
     */
    public int getBackgroundRes(int fansLevel) {
        // Maps the level onto one of eight background drawables in bands of five; for example,
        // level 12 falls in 11–15 and gets the third background.
        if (fansLevel > 0 && fansLevel <= 5) {
            return R.drawable.br_fans_medal_bg_1;
        } else if (fansLevel >= 6 && fansLevel <= 10) {
            return R.drawable.br_fans_medal_bg_2;
        } else if (fansLevel >= 11 && fansLevel <= 15) {
            return R.drawable.br_fans_medal_bg_3;
        } else if (fansLevel >= 16 && fansLevel <= 20) {
            return R.drawable.br_fans_medal_bg_4;
        } else if (fansLevel >= 21 && fansLevel <= 25) {
            return R.drawable.br_fans_medal_bg_5;
        } else if (fansLevel >= 26 && fansLevel <= 30) {
            return R.drawable.br_fans_medal_bg_6;
        } else if (fansLevel >= 31 && fansLevel <= 35) {
            return R.drawable.br_fans_medal_bg_7;
        } else if (fansLevel >= 36 && fansLevel <= 40) {
            return R.drawable.br_fans_medal_bg_8;
        } else {
            // Levels above 40 reuse the top background; zero or negative levels return 0, meaning
            // no resource.
            return fansLevel <= 0 ? 0 : R.drawable.br_fans_medal_bg_8;
        }
    }


    /**
     * 配置数据是否为空
     */
    public boolean isEmpty() {
        // True when either list is empty; buildCache fills both together, so after a successful
        // init neither is empty.
        synchronized (FansMedalConfigManager.class) {
            return this.configs.isEmpty() || this.medalsByLevel.isEmpty();
        }
    }

    /**
     * 根据level和mould_weight获取勋章
     */
    public FansMedalBean getMedal(Integer roomId, Integer fansLevel) {

        // Null or zero room and level are rejected before locking, so the caller gets null rather
        // than a placeholder bean.
        if (roomId == null || roomId == 0 || fansLevel == null || fansLevel == 0) {
            return null;
        }

        synchronized (FansMedalConfigManager.class) {
            FansMedalBean medal = medalCache.get(newMedalId(roomId, fansLevel));
            if (medal != null) {
                Logger.tagVerbose(TAG, "return cache, %s", medalCache.size());
                return medal;
            }

            Logger.tagVerbose(TAG, "return new, %s", medalCache.size());
            try {
                // Collects the configs for this room by comparing getRoom with the id as a decimal
                // string, and stamps each with its index in configs so the winner can be mapped
                // back to medalsByLevel.
                List<FansMedalConfigBean> filtered = new ArrayList<>();
                for (int i = 0; i < this.configs.size(); i++) {
                    FansMedalConfigBean item = this.configs.get(i);
                    if (item.getRoom().equals(roomId + "")) {
                        item.position = i;
                        filtered.add(item);
                    }
                }

                // Picks the matching config with the largest mould weight; a weight must be above
                // 0 to win, ties keep the first, and with no match the default index is used.
                // Example: room 5 matches entries 2 (weight "3") and 4 (weight "7"), so index
                // becomes 4.
                int index = this.defaultIndex;
                if (filtered.size() > 0) {
                    int w = 0;
                    for (int i = 0; i < filtered.size(); i++) {
                        FansMedalConfigBean item = filtered.get(i);
                        int temp = Integer.parseInt(item.getMould_weight());
                        if (temp > w) {
                            w = temp;
                            index = item.position;
                        }
                    }
                }

                // Reading configs at the index throws when it is out of range, and the catch below
                // turns that into a placeholder; the level band then selects the medal, so level
                // 12 reads key "3".
                FansMedalConfigBean config = this.configs.get(index);
                medal = this.medalsByLevel.get(index).get(this.getLevelKey(fansLevel));
                if (medal != null) {
                    // The bean comes from the shared per-config map, so this flag is set on the
                    // stored instance itself.
                    medal.isLocal = false;
                } else {
                    // A bean built with true is returned when the band has no configured picture
                    // and text.
                    medal = new FansMedalBean(true);
                }
            } catch (Exception e) {
                medal = new FansMedalBean(true);
            }

            return medal;
        }
    }


    private void buildCache(List<FansMedalConfigBean> value) {

        if (value == null || value.isEmpty()) {
            Logger.tagError(TAG, "fetch fans medal data failed: configs == null");
            return;
        }

        // The whole rebuild holds the lock, so getMedal never sees configs and medalsByLevel out
        // of step.
        synchronized (FansMedalConfigManager.class) {
            this.configs.clear();
            this.configs.addAll(value);
            this.medalCache.clear();
            this.medalsByLevel.clear();

            // One map is added per input config, in order, which keeps medalsByLevel aligned by
            // index with configs.
            for (int i = 0; i < value.size(); i++) {
                FansMedalConfigBean item = value.get(i);
                if ("1".equals(item.getMould_no())) {
                    this.defaultIndex = i;
                }

                HashMap<String, FansMedalBean> markList = new HashMap<>();
                if (!TextUtils.isEmpty(item.getPic_1()) && !TextUtils.isEmpty(item.getText_1())) {
                    markList.put("1", new FansMedalBean(item.getPic_1(), item.getText_1()));
                }

                if (!TextUtils.isEmpty(item.getPic_2()) && !TextUtils.isEmpty(item.getText_2())) {
                    markList.put("2", new FansMedalBean(item.getPic_2(), item.getText_2()));
                }

                if (!TextUtils.isEmpty(item.getPic_3()) && !TextUtils.isEmpty(item.getText_3())) {
                    markList.put("3", new FansMedalBean(item.getPic_3(), item.getText_3()));
                }

                if (!TextUtils.isEmpty(item.getPic_4()) && !TextUtils.isEmpty(item.getText_4())) {
                    markList.put("4", new FansMedalBean(item.getPic_4(), item.getText_4()));
                }

                if (!TextUtils.isEmpty(item.getPic_5()) && !TextUtils.isEmpty(item.getText_5())) {
                    markList.put("5", new FansMedalBean(item.getPic_5(), item.getText_5()));
                }

                if (!TextUtils.isEmpty(item.getPic_6()) && !TextUtils.isEmpty(item.getText_6())) {
                    markList.put("6", new FansMedalBean(item.getPic_6(), item.getText_6()));
                }

                if (!TextUtils.isEmpty(item.getPic_7()) && !TextUtils.isEmpty(item.getText_7())) {
                    markList.put("7", new FansMedalBean(item.getPic_7(), item.getText_7()));
                }

                if (!TextUtils.isEmpty(item.getPic_8()) && !TextUtils.isEmpty(item.getText_8())) {
                    markList.put("8", new FansMedalBean(item.getPic_8(), item.getText_8()));
                }

                this.medalsByLevel.add(markList);
            }
        }

        Logger.tagWarn(TAG, "fetch fans medal data finished! ");
    }


    /**
     * Uses the same five-level bands as getBackgroundRes to choose one of eight font colors; above
     * 40 gives the last color, and zero or below gives 0.
     */
    public int getFontColorRes(int fansLevel) {
        if (fansLevel > 0 && fansLevel <= 5) {
            return R.color.fans_medal_font_color_1;
        } else if (fansLevel >= 6 && fansLevel <= 10) {
            return R.color.fans_medal_font_color_2;
        } else if (fansLevel >= 11 && fansLevel <= 15) {
            return R.color.fans_medal_font_color_3;
        } else if (fansLevel >= 16 && fansLevel <= 20) {
            return R.color.fans_medal_font_color_4;
        } else if (fansLevel >= 21 && fansLevel <= 25) {
            return R.color.fans_medal_font_color_5;
        } else if (fansLevel >= 26 && fansLevel <= 30) {
            return R.color.fans_medal_font_color_6;
        } else if (fansLevel >= 31 && fansLevel <= 35) {
            return R.color.fans_medal_font_color_7;
        } else if (fansLevel >= 36 && fansLevel <= 40) {
            return R.color.fans_medal_font_color_8;
        } else {
            return fansLevel <= 0 ? 0 : R.color.fans_medal_font_color_8;
        }
    }

    private FansMedalId newMedalId(int roomId, int fansLevel) {
        return new FansMedalId(roomId, fansLevel);
    }

    /**
     * Turns a level into its band key for medalsByLevel: 1–5 is "1", 6–10 is "2", and so on; above
     * 40 is "8", and zero or below is an empty string, which matches no stored key.
     */
    private String getLevelKey(int fansLevel) {
        if (fansLevel > 0 && fansLevel <= 5) {
            return "1";
        } else if (fansLevel > 5 && fansLevel <= 10) {
            return "2";
        } else if (fansLevel > 10 && fansLevel <= 15) {
            return "3";
        } else if (fansLevel > 15 && fansLevel <= 20) {
            return "4";
        } else if (fansLevel > 20 && fansLevel <= 25) {
            return "5";
        } else if (fansLevel > 25 && fansLevel <= 30) {
            return "6";
        } else if (fansLevel > 30 && fansLevel <= 35) {
            return "7";
        } else if (fansLevel > 35 && fansLevel <= 40) {
            return "8";
        } else {
            return fansLevel <= 0 ? "" : "8";
        }
    }

    /**
     * Reference badge width; together with getRefHeight it fixes the 159:58 aspect ratio that
     * FansMedalSpan uses to derive a badge width from its height.
     */
    public int getRefWidth() {
        return 159;
    }

    public int getRefHeight() {
        return 58;
    }

}
