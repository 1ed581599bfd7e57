/*
 * Lets the user edit five profile background slots in a two-column grid. The incoming JSON list is
 * padded with empty slots to five, and each slot can be filled, replaced, deleted or dragged into
 * a new order. A picked image is stored as a local path. On "done", the local covers are collected
 * into pendingUploads and one upload token is fetched. Each file is then compressed and uploaded,
 * with per-file progress sent through uiHandler to a dialog. Once every URL has arrived, the whole
 * ordered cover list goes to modifyBackground. hasChanges and pendingUploads together decide
 * whether leaving asks for confirmation and whether "done" submits anything.
 */
package com.cydezo.module.userpage.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.strategy.upload.AvatarUploader;
import com.cydezo.lib.image.GlideHelper;
import com.cydezo.lib.image.RoundCornersTransformation;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.JsonUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.adapter.CommonRecyclerAdapter;
import com.cydezo.module.userpage.adapter.GridOffsetsItemDecoration;
import com.cydezo.module.userpage.adapter.RecyclerViewHolder;
import com.cydezo.module.userpage.contract.ProgressView;
import com.cydezo.module.userpage.dialog.HorizontalProgressDialog;
import com.cydezo.module.userpage.model.UpdataUserBgResult;
import com.cydezo.module.userpage.model.UpdateUserBgParam;
import com.cydezo.module.userpage.model.UploadWSTokenData;
import com.cydezo.module.userpage.presenter.EditUserBgPresenter;
import com.cydezo.module.userpage.util.BoxingCropImpl;
import com.cydezo.module.userpage.util.GlideImageLoader2;
import com.skyline.widget.dialog.ActionDialog;

import id.zelory.compressor.Compressor;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import la.shanggou.live.models.UserBgResult;

import org.json.JSONException;
import org.json.JSONObject;

import party.loveit.commontopbar.CommonTopBar;
import party.loveit.commontopbar.CommonTopBarClick;
import party.loveit.commontopbar.DensityUtils;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;

/**
 * 修改个人主页背景图
 */
@Route(path = "/userpage/user/edituserbg")
public class EditUserBgActivity extends BaseCommActivity<EditUserBgPresenter> implements
        ProgressView, CommonTopBarClick, ActionDialog.OnEventListener {
    private static final String TAG = EditUserBgActivity.class.getSimpleName();

    /**
     * Request code passed to the Boxing picker and matched again in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1024;
    private static final int REQUEST_CROP_IMAGE = 2048;

    /**
     * Index at which an empty slot is re-added after a deletion. Removing one of the five items
     * leaves four, so index 4 appends at the end.
     */
    private final int maxCount = 4;

    private CommonTopBar topBar;
    /**
     * Holds the five slots in display order; submitBackgrounds reads covers and their order from
     * here.
     */
    private CommonRecyclerAdapter<UserBgResult> adapter;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set by ARouter.inject in initViews; parsed as a JSON list of UserBgResult.
     */
    @Autowired(name = "allbgjson")
    String allBgJson;

    /**
     * Built in initViews with the no-argument constructor, so it handles messages on the thread
     * that ran initViews. It receives what == 4 progress messages from onProgress.
     */
    private Handler uiHandler;
    private int progressStep;
    /**
     * Sum of all per-file percentages in progressMap, recomputed from zero on every progress
     * message.
     */
    private int totalProgress; //总进度
    /**
     * Created lazily in onClickRight before any upload starts; the progress handler dereferences
     * it.
     */
    private HorizontalProgressDialog progressDialog;

    /**
     * Adapter position of the last clicked slot. It must persist because the action dialog and the
     * picker result both act on it later.
     */
    private int selectedIndex = 0;
    /**
     * Set by a finished drag or by a deletion, which are edits that need no upload but still must
     * be submitted.
     */
    private boolean hasChanges = false;
    /**
     * Items whose cover is a non-empty local path not starting with "http". After uploading, their
     * covers are overwritten with URLs and submitBackgrounds reads covers from the adapter, so
     * this relies on these being the adapter's own items.
     */
    private List<UserBgResult> pendingUploads = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.module_userpage_activity_edit_user_bg;
    }

    /**
     * List parsed from allBgJson before it is padded to five slots.
     */
    private List<UserBgResult> bgList = new ArrayList<>();
    /**
     * One entry per pending upload, null until that file's URL arrives; a list with no null left
     * means every upload succeeded.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    /**
     * Maps the upload index to that file's percentage, from 0 to 100; uploadPhoto resets it with
     * one zero entry per file.
     */
    Map<Integer, Integer> progressMap = new LinkedHashMap<>();

    //修改状态栏
    private void changeStatus() {
        // API 19–22 use StatusBarUtil. From API 23 a transparent bar with
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (an API 23 flag) gives dark icons over content drawn
        // behind the bar. Below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            StatusBarUtil.setStatusBarDarkFont(getWindow(), true);
            StatusBarUtil.transparentStatusBar(this);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flag);
        }
    }

    /**
     * Drag-only reordering; drags start only from the long-click listener, which refuses empty
     * slots.
     */
    private class TouchCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Once a drag ends, every cell is rebound and the edit counts as a change, even if the
            // item was dropped where it started.
            adapter.notifyDataSetChanged();
            hasChanges = true;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int dragFlags = 0;
            // Drag is allowed in all four directions only under a GridLayoutManager; swipe flags
            // are 0, so onSwiped is never reached.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            final int fromPosition = source.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();
            UserBgResult toCover = adapter.getItem(toPosition);
            // Hovering over an empty slot (null cover) changes neither data nor views, so filled
            // images stay ahead of the empty ones.
            if (toCover != null && toCover.getCover() == null) {
                return true;
            }
            // Successive adjacent swaps shift every item in between by one. For example, [a,b,c]
            // moving 0→2 does swap(0,1) then swap(1,2), giving [b,c,a].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(adapter.getData(), i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(adapter.getData(), i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

    }

    @Override
    @SuppressLint(value = "HandlerLeak")
    protected void initViews() {
        pendingUploads.clear();
        GlideImageLoader2 loader = new GlideImageLoader2();
        // The Boxing picker needs its image loader and crop implementation set before
        // requestPermissionAndPick starts it.
        com.bilibili.boxing.BoxingMediaLoader.getInstance().init(loader);
        com.bilibili.boxing.BoxingCrop.getInstance().init(new BoxingCropImpl());
        // Messages come from onProgress: arg1 is the upload index, arg2 the file count and obj the
        // file's percentage as a string.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4) {
                    // The dialog is shown on the first progress message; the lines after this
                    // check use progressDialog without a null test.
                    if (progressDialog != null && !EditUserBgActivity.this.isFinishing()) {
                        progressDialog.show();
                    }
                    String progress = (String) msg.obj;
                    if (TextUtils.isEmpty(progress)) {
                        progress = "0";
                    }
                    int pos = msg.arg1;
                    int size = msg.arg2;

                    // Once a file reaches 100, including a failure marked 100 by onUploadFailed,
                    // later reports cannot lower it. uploadPhoto puts every index before
                    // uploading, so get finds an entry.
                    if (progressMap.get(pos) != 100) {
                        try {
                            // The string is parsed as a double and truncated, so "37.5" stores 37.
                            progressMap.put(pos, Double.valueOf(progress).intValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    totalProgress = 0;
                    for (Integer mapProgress : progressMap.values()) {
                        totalProgress += mapProgress;
                    }
                    // Average over all files using integer division. For example, two files at 100
                    // and 50 give 150 / 2 = 75.
                    progress = String.valueOf(totalProgress / size);
                    progressDialog.setProgress(progress + "%", Integer.parseInt(progress));
                    // The dialog closes only when the average is exactly 100, that is, when every
                    // file counts as finished.
                    if (progress.equals("100") && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
        changeStatus();
        // Must run before allBgJson is read below.
        ARouter.getInstance().inject(this);
        Logger.tagObject(TAG, "mReceiveData: " + (allBgJson == null));
        if (allBgJson == null) {
            bgList = new ArrayList<>();
        }
        topBar = findViewById(R.id.user_bg_top_bar);
        recyclerView = findViewById(R.id.user_bg_recyclerview);
        topBar.setCommonTopBarClick(this);
        topBar.isShowRightView(true);
        topBar.isShowLeftView(true);
        topBar.setRightText("完成");
        topBar.setRightTextBold(true);
        topBar.addRightMargin(15);
        topBar.setRightTextSize(16f);
        topBar.setRightTextColor(0xFF222222);
        topBar.setMidText("背景编辑");
        topBar.setMidTextBold(true);
        topBar.setMidTextSize(16f);
        topBar.setMidTextColor(0xFF222222);
        topBar.setLeftTextViewDrawLeft(R.drawable.lib_widget_btn_back);
        topBar.setLefTextViewDrawPadding(20);
        topBar.addLeftMargin(15);

        adapter = new CommonRecyclerAdapter<UserBgResult>(this, R.layout.module_userpage_item_edit_bg_layout) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, UserBgResult item) {
                if (holder == null || item == null) {
                    return;
                }
                ImageView imageView = (ImageView) holder.getView(R.id.edit_bg);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Height 0 means the cell has not been sized yet, so it is set once to (screen
                // width − 15dp) / 2. For example, on a 1080 px screen at density 3 that is (1080 −
                // 45) / 2 = 517 px.
                if (layoutParams.height == 0) {
                    layoutParams.height = (ScreenUtil2.getScreenWidth() - DensityUtils.dp2px(EditUserBgActivity.this, 15)) / 2;
                    imageView.setLayoutParams(layoutParams);
                }

                // The tag records which cover the view already shows, so rebinding with the same
                // cover returns early without a new Glide load.
                String tagHistory = (String) imageView.getTag(R.id.edit_bg);
                Logger.tagObject(TAG, "tag:" + tagHistory);

                // An empty cover shows the add icon and clears the tag, so a cover set later is
                // never mistaken for one already shown.
                if (StringUtils.isEmpty(item.getCover())) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setImageResource(R.drawable.module_userpage_add_new_img);
                    imageView.setTag(R.id.edit_bg, null);
                } else if (item.getCover().equals(tagHistory)) {
                    return;
                } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Remote URLs and local file paths are loaded with the same rounded-corner
                    // Glide request.
                    if (item.getCover().startsWith("http")) {
                        GlideHelper.with(EditUserBgActivity.this)
                                .load(item.getCover())
                                .transform(new RoundCornersTransformation(EditUserBgActivity.this, DimenUtil.dp2px(5), DimenUtil.dp2px(5), DimenUtil.dp2px(5), DimenUtil.dp2px(5)))
                                .dontAnimate()
                                .placeholder(R.drawable.user_page_default_bg)
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageView);
                    } else {
                        GlideHelper.with(EditUserBgActivity.this)
                                .load(item.getCover())
                                .transform(new RoundCornersTransformation(EditUserBgActivity.this, DimenUtil.dp2px(5), DimenUtil.dp2px(5), DimenUtil.dp2px(5), DimenUtil.dp2px(5)))
                                .dontAnimate()
                                .placeholder(R.drawable.user_page_default_bg)
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageView);
                    }
                    // Recorded after the load is requested, so the next bind with this cover takes
                    // the early return.
                    imageView.setTag(R.id.edit_bg, item.getCover());
                }
            }
        };
        // GridLayoutManager extends LinearLayoutManager; the instance is a grid, so TouchCallback
        // enables drag.
        final LinearLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        adapter.setHasStableIds(true);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        GridOffsetsItemDecoration gridOffsetsItemDecoration = new GridOffsetsItemDecoration(1, 0);
        gridOffsetsItemDecoration.setHorizontalSpacing(DensityUtils.dp2px(EditUserBgActivity.this, 5));
        gridOffsetsItemDecoration.setVerticalSpacing(DensityUtils.dp2px(EditUserBgActivity.this, 5));
        recyclerView.addItemDecoration(gridOffsetsItemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(new CommonRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, View v, int pos) {
                UserBgResult item = adapter.getItem(pos);
                // Only slots with a non-null cover can be dragged.
                if (item == null || item.getCover() == null) {
                    return;
                }
                itemTouchHelper.startDrag(vh);
            }
        });
        adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Kept for onActionItemClick and onActivityResult, which run after this dialog
                // closes.
                selectedIndex = position;
                UserBgResult bg = adapter.getItem(selectedIndex);
                // An empty slot offers one action (position 0, pick), and a filled slot offers
                // pick at 0 and delete at 1. Both dialogs report to onActionItemClick.
                if (bg != null && StringUtils.isEmpty(bg.getCover())) {
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.block = "personal_home";
                    model.zone = "background_edit";
                    model.carrier = "add";
                    model.action = "click";
                    model.extra = null;
                    model.verify = "pcd-64";
                    Analytics.getInstance().trackEvent(model);
                    ActionDialog dialog = new ActionDialog(EditUserBgActivity.this);
                    dialog.setTitle("添加图片");
                    dialog.addAction("选择或拍摄照片");
                    dialog.setEventListener(EditUserBgActivity.this);
                    dialog.show();
                } else if (bg != null && !StringUtils.isEmpty(bg.getCover())) {
                    ActionDialog dialog = new ActionDialog(EditUserBgActivity.this);
                    dialog.setTitle("替换或删除");
                    dialog.addAction("选择或拍摄照片");
                    dialog.addAction("删除", true);
                    dialog.setEventListener(EditUserBgActivity.this);
                    dialog.show();
                }
            }
        });
        itemTouchHelper = new ItemTouchHelper(new TouchCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        List<UserBgResult> allbgList = new ArrayList<>();
        // The parsed list is cut or padded to exactly five slots. For example, two parsed items
        // plus three new empty UserBgResult objects give five.
        bgList = JsonUtils.parseList(allBgJson, UserBgResult.class);
        if (bgList.size() == 5) {
            allbgList.addAll(bgList);
        } else {
            for (int i = 0; i < 5; i++) {
                if (i < bgList.size()) {
                    allbgList.add(bgList.get(i));
                } else {
                    allbgList.add(new UserBgResult());
                }
            }
        }
        adapter.setData(allbgList);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
        //           前往相册 或 拍摄照片
        switch (position) {
            case 0:
                requestPermissionAndPick();
                break;
            //删除
            case 1:
                LogEventModel model = new LogEventModel();
                model.new_flag = 1;
                model.block = "personal_home";
                model.zone = "background_edit_add_window";
                model.carrier = "del";
                model.action = "click";
                model.extra = null;
                model.verify = "pcd-68";
                Analytics.getInstance().trackEvent(model);
                // The cover is nulled before collecting, so a deleted local image drops out of
                // pendingUploads. Removing and re-appending then keeps five slots; for example,
                // deleting index 1 of [a,b,c,_,_] gives [a,c,_,_,_].
                adapter.getItem(selectedIndex).setCover(null);
                hasChanges = true;
                collectPendingCovers();
                adapter.remove(selectedIndex);
                //删除时需要多添加一个item
                adapter.add(maxCount, new UserBgResult());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelItemClick(ActionDialog dialog) {

    }

    /**
     * Rebuilds the list from scratch in grid order. A non-empty cover that does not start with
     * "http" is treated as a local file needing upload.
     */
    private void collectPendingCovers() {
        pendingUploads.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (!StringUtils.isEmpty(adapter.getItem(i).getCover())) {
                if (!adapter.getItem(i).getCover().startsWith("http")) {
                    pendingUploads.add(adapter.getItem(i));
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private void requestPermissionAndPick() {
        // Requests storage and camera together; the picker opens only when the subscriber receives
        // true.
        getRxPermissions().request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA).subscribe(new BaseViewModelObserver<Boolean>(BaseViewModel.get(EditUserBgActivity.this)) {
            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    String directory = com.bilibili.boxing.utils.BoxingFileHelper.getCacheDir(EditUserBgActivity.this);
                    // Without a cache directory there is nowhere to write the cropped file, so
                    // picking stops with a toast.
                    if (TextUtils.isEmpty(directory)) {
                        Toast.makeText(EditUserBgActivity.this.getApplicationContext(), R.string.boxing_storage_deny, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The crop output is a file URI in the cache directory named after the current
                    // time in milliseconds, e.g. "<millis>.png". The crop is 1:1 and at most
                    // 640×640.
                    Uri destUri = new Uri.Builder()
                            .scheme("file")
                            .appendPath(directory)
                            .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                            .build();
                    BoxingCropOption cropOption = new BoxingCropOption(destUri);
                    cropOption.aspectRatio(1.f, 1f);
                    cropOption.withMaxResultSize(640, 640);
                    BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withCropOption(cropOption).withMediaPlaceHolderRes
                            (R.drawable.img_default_avatar).needCamera(R.drawable.module_userpage_ic_boxing_camera_white);
                    // The picked and cropped result comes back in onActivityResult with
                    // REQUEST_PICK_IMAGE.
                    Boxing.of(singleCropImgConfig).withIntent(EditUserBgActivity.this, BoxingActivity.class).start(EditUserBgActivity.this,
                            REQUEST_PICK_IMAGE);
                } else {
                    ToastUtil.show(EditUserBgActivity.this.getApplicationContext(), "没有读写外部存储权限, 请在设置中打开");
                }
            }
        });
    }

    private void uploadPhoto(File file) {
        // The file only supplies the name for the token request, and one token serves every
        // pending file. Callers invoke this only when pendingUploads is not empty.
        ApiFactory.create(ApiServiceSY.class).getWSUploadToken(file.getName(), "and")
                .subscribe(new ResponseObserver<GeneralResponse<UploadWSTokenData>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<UploadWSTokenData> response) {
                        ApiMigrater.checkResponse(response);
                        UploadWSTokenData data = response.data;
                        if (data != null && !TextUtils.isEmpty(data.uploadDomain)) {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl(response.data.uploadDomain);
                        } else {
                            // Used when the response carries no upload domain.
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl("http://upload.example");
                        }
                        uploadedUrls.clear();
                        // Resets uploadedUrls to one null per file, so completion is detected only
                        // after this batch's own URLs arrive.
                        uploadedUrls.addAll(Collections.nCopies(pendingUploads.size(), (String) null));
                        progressMap.clear();
                        // Integer percentage per file; for example, 3 files give 33.
                        progressStep = 100 / pendingUploads.size();
                        for (int i = 0; i < pendingUploads.size(); i++) {
                            progressMap.put(i, 0);
                            // Each upload keeps its index, which links progressMap, uploadedUrls
                            // and pendingUploads.
                            uploadFile(new File(pendingUploads.get(i).getCover()), response.data.token, i,
                                    pendingUploads.size());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored; only a single returned image is used.
        if (resultCode == Activity.RESULT_OK) {
            final ArrayList<BaseMedia> medias = Boxing.getResult(data);
            if (requestCode == REQUEST_PICK_IMAGE) {
                if (medias != null && medias.size() == 1) {
                    BaseMedia media = medias.get(0);
                    // Stores the local path as the slot's cover. This also turns a replaced http
                    // cover into a pending upload when collected on the next line.
                    adapter.getItem(selectedIndex).setCover(media.getPath());
                    adapter.notifyItemChanged(selectedIndex);
                    collectPendingCovers();
                }
            }
        }
    }

    @Override
    public void onClickLeft() {
        // An empty list may only mean nothing has been collected yet, so it is rebuilt before
        // deciding.
        if (pendingUploads.size() == 0) {
            collectPendingCovers();
        }
        // Leaves without asking only when there is nothing to upload and no reorder or deletion.
        if (pendingUploads.size() == 0 && !hasChanges) {
            finish();
            return;
        }
        showDiscardDialog();
    }

    /**
     * "Continue editing" only closes the dialog; "discard" finishes the activity and leaves
     * everything unsaved.
     */
    private void showDiscardDialog() {
        AwesomeDialog.init(this)
                .setLayoutId(R.layout.dialog_close_session_tip)
                .setGravity(Gravity.CENTER)
                .setText(R.id.tv_title, new AwesomeDialog.DialogTextStyle("操作提醒", "#333333", 18, Gravity.CENTER))
                .setText(R.id.tv_message, new AwesomeDialog.DialogTextStyle("当前操作未保存，确认放弃？", "#999999", 16, Gravity.CENTER))
                .setText(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("继续编辑", "#333333", 18, Gravity.CENTER))
                .setText(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("放弃", "#FF2A6A", 18, Gravity.CENTER))
                .setOnClickListener(R.id.tv_cancle, (dialog, which) -> {
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.block = "personal_home";
                    model.zone = "background_edit_cancel_window";
                    model.carrier = "cancel_window";
                    model.action = "click";
                    model.extra = null;
                    model.verify = "pcd-69";
                    Analytics.getInstance().trackEvent(model);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.tv_sure, (dialog, which) -> {
                    finish();
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.block = "personal_home";
                    model.zone = "background_edit_cancel_window";
                    model.carrier = "cancel_window";
                    model.action = "click";
                    model.extra = null;
                    model.verify = "pcd-70";
                    Analytics.getInstance().trackEvent(model);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "");
    }

    @Override
    public void onClickRight() {
        LogEventModel model = new LogEventModel();
        model.new_flag = 1;
        model.block = "personal_home";
        model.zone = "background_edit";
        model.carrier = "done";
        model.action = "click";
        model.extra = null;
        model.verify = "pcd-63";
        Analytics.getInstance().trackEvent(model);
        // Three outcomes: local images to upload, which are submitted after all uploads succeed;
        // only reorders or deletions, which are submitted directly; or nothing, which shows a
        // toast.
        if (pendingUploads.size() == 0) {
            collectPendingCovers();
        }
        if (pendingUploads.size() > 0) {
            // Created before any upload so the progress handler has a dialog to update.
            if (progressDialog == null) {
                progressDialog = new HorizontalProgressDialog(getActivity());
            }
            // Off Wi-Fi, the upload starts only after the user confirms.
            if (!NetworkUtils.isWifiConnected()) {
                AwesomeDialog.init(this)
                        .setLayoutId(R.layout.dialog_close_session_tip)
                        .setGravity(Gravity.CENTER)
                        .setText(R.id.tv_title, new AwesomeDialog.DialogTextStyle("上传提醒", "#333333", 18, Gravity.CENTER))
                        .setText(R.id.tv_message, new AwesomeDialog.DialogTextStyle("当前非WIFI-FI环境，是否继续上传？", "#999999", 16, Gravity.CENTER))
                        .setText(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#333333", 18, Gravity.CENTER))
                        .setText(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("上传", "#FFCD35", 18, Gravity.CENTER))
                        .setOnClickListener(R.id.tv_cancle, (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        })
                        .setOnClickListener(R.id.tv_sure, (dialog, which) -> {
                            LogEventModel model1 = new LogEventModel();
                            model1.new_flag = 1;
                            model1.block = "personal_home";
                            model1.zone = "background_edit_done_window";
                            model1.carrier = "upload";
                            model1.action = "click";
                            model1.extra = null;
                            model1.verify = "pcd-72";
                            Analytics.getInstance().trackEvent(model1);
                            // The first pending file only names the token request; uploadPhoto
                            // then uploads every pending item.
                            uploadPhoto(new File(pendingUploads.get(0).getCover()));
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show(getSupportFragmentManager(), "");
            } else {
                uploadPhoto(new File(pendingUploads.get(0).getCover()));
            }
        } else if (hasChanges) {
            submitBackgrounds();
        } else {
            ToastUtil.show("您未有任何改动操作");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued progress messages so none reach the dialog after the activity is destroyed.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key applies the same test as onClickLeft and consumes the event while the
        // discard dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pendingUploads.size() == 0) {
                collectPendingCovers();
            }
            if (pendingUploads.size() != 0 || hasChanges) {
                showDiscardDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void uploadFile(File file, String token, int position, int size) {
        try {
            // The file is compressed before upload. An exception thrown while compressing or
            // starting the upload is reported as a failure for this index.
            AvatarUploader.upload(this, token
                    , new Compressor(this).compressToFile(file), new com.chinanetcenter.wcs.android.listener.FileUploaderListener() {
                        @Override
                        public void onFailure(com.chinanetcenter.wcs.android.entity.OperationMessage response) {
                            onUploadFailed(position);
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject jsonObj) {
                            try {
                                // The URL is stored at this file's upload index so that index i
                                // of uploadedUrls matches index i of pendingUploads.
                                boolean allUploaded;
                                // If callbacks run concurrently, the lock makes storing the URL
                                // and testing for null one step, so two callbacks cannot both miss
                                // or both see the final URL.
                                synchronized (uploadedUrls) {
                                    // jsonObj.get throws JSONException when "url" is missing; the
                                    // concatenation turns the value into a string.
                                    uploadedUrls.set(position, "" + jsonObj.get("url"));
                                    allUploaded = !uploadedUrls.contains(null);
                                }
                                // URLs are written back in index order, then the pending list is
                                // cleared so a later "done" does not re-upload them, and the cover
                                // list is submitted.
                                if (allUploaded) {
                                    for (int i = 0; i < uploadedUrls.size(); i++) {
                                        pendingUploads.get(i).setCover(uploadedUrls.get(i));
                                    }
                                    pendingUploads.clear();
                                    submitBackgrounds();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show("图片上传失败，请稍后重试");
                            }
                        }

                        @Override
                        public void onProgress(int currentSize, int totalSize) {
                            // percentage of this file, parsed by the handler
                            String result = "" + (float) currentSize / totalSize * 100.0F;

                            // Posts what = 4 to uiHandler, so the dialog is updated on the
                            // handler's thread.
                            Message.obtain(uiHandler, 4, position, size, result).sendToTarget();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onUploadFailed(position);
        }
    }

    private void onUploadFailed(int position) {
        // Runs on the UI thread because upload callbacks may arrive elsewhere. This file's
        // uploadedUrls entry stays null, so later successes in the batch do not call
        // submitBackgrounds.
        runOnUiThread(() -> {
            ToastUtil.show("图片上传失败，请稍后重试");
            // A failed file counts as finished, so the dialog also closes once the others end.
            progressMap.put(position, 100);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    private void submitBackgrounds() {
        // Loading is shown through runOnUiThread because this can be called from an upload
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
        // Sort numbers start at 1 and skip empty slots. For example, [a,b,c,_,_] sends a=1, b=2,
        // c=3.
        int sort = 1;
        List<UpdateUserBgParam> userBgParams = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (!StringUtils.isEmpty(adapter.getItem(i).getCover())) {
                UpdateUserBgParam param = new UpdateUserBgParam();
                param.setCover(adapter.getItem(i).getCover());
                param.setSort(sort++);
                userBgParams.add(param);
            }
        }
        new ApiMigrater(EditUserBgActivity.this)
                .addDisposable(ApiFactory.create(ApiServiceSY.class).modifyBackground(JsonUtil.toJson(userBgParams)).subscribe(new Consumer<GeneralResponse<UpdataUserBgResult>>() {
                    @Override
                    public void accept(GeneralResponse<UpdataUserBgResult> response) throws Exception {
                        hideLoading();
                        // Success needs code 0 and data. verify 0 means the change is applied, and
                        // 1 means it awaits review. Either way the activity returns result code
                        // 200 and finishes.
                        if (response.code == 0 && response.getData() != null) {
                            if (response.getData().getVerify() == 0) {
                                ToastUtil.show("修改背景图片成功");
                            } else if (response.getData().getVerify() == 1) {
                                ToastUtil.show("修改背景图片成功,等待审核通过后查看。");
                            }
                            setResult(200);
                            finish();
                        } else {
                            // Clearing lets the next "done" collect the pending covers again from
                            // the adapter.
                            pendingUploads.clear();
                            ToastUtil.show("修改背景图片失败，请稍后重试！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parse error ends the same way as a rejected response.
                        hideLoading();
                        ToastUtil.show("修改背景图片失败，请稍后重试！");
                        pendingUploads.clear();
                    }
                }));
    }

}
