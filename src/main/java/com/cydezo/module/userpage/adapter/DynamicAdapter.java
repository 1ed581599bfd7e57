/*
 * Feeds a RecyclerView with a user's posts. Each post gets one of ten layouts, picked by how many
 * photos its list holds (0 to 9), and the matching holder is filled with author, text, thumbnails,
 * like count and comment count. Photo taps go to a PhotoClickListener. The like area changes the
 * bound bean and then sends a like request and an EventBus event. The comment area opens a
 * comments dialog fragment. The more button calls showItemMenu, which stores the tapped post in
 * selectedBean and rebuilds shareUrl; the later pin, delete, share and report dialogs all read
 * that shared state, and successful pin or delete calls report back through DataChangeListener so
 * the host can reload.
 */
package com.cydezo.module.userpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.dialog.BottomDialog;
import com.cydezo.biz.core.base.dialog.CustomProgressDialog;
import com.cydezo.biz.core.base.viewholder.ViewHolderFinder;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.biz.strategy.share.ShareStatistics;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.ClickGuard;
import com.cydezo.lib.util.ClipboardUtils;
import com.cydezo.lib.util.NumberFormatUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.userpage.ApiServiceQM;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.model.DynamicBean;
import com.skyline.widget.dialog.ActionDialog;
import com.dravavik.live.friend.model.event.RefreshDynamicLikes;
import com.dravavik.live.friend.ui.fragment.SkillCommentsDialogFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import account.UserInfoCache;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * Adapter over a list of post beans. The host calls setData with the list, and setOwnerFlag,
 * setPhotoClickListener and setDataChangeListener before rows need those values. View types are
 * photo counts: a bean with three photos gets type 3, inflates item_dynamic_threephoto, gets a
 * ThreePhotoViewHolder and is filled by bindThreePhoto, because getItemViewType,
 * onCreateViewHolder and onBindViewHolder all key off the same list size.
 */
public class DynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned for an empty list or a bean whose photo list is null. onCreateViewHolder has no
     * branch for 99, so such rows inflate item_other through OtherViewHolder, and onBindViewHolder
     * skips them because their photo list is null.
     */
    public static final int TYPE_EMPTY_LIST = 99;
    /**
     * Types 0 to 9 equal the number of photo URLs in the bean. This lets the view type, the
     * inflated layout and the binder chosen in onBindViewHolder agree without any lookup table.
     */
    public static final int TYPE_ZERO_PHOTO = 0;
    public static final int TYPE_ONE_PHOTO = 1;
    public static final int TYPE_TWO_PHOTO = 2;
    public static final int TYPE_THREE_PHOTO = 3;
    public static final int TYPE_FOUR_PHOTO = 4;
    public static final int TYPE_FIVE_PHOTO = 5;
    public static final int TYPE_SIX_PHOTO = 6;
    public static final int TYPE_SEVEN_PHOTO = 7;
    public static final int TYPE_EIGHT_PHOTO = 8;
    public static final int TYPE_NINE_PHOTO = 9;
    /**
     * Chosen for a bean with more than nine photos that also reports isHavenodate. Like 99, it has
     * no layout branch of its own, so it falls to the OtherViewHolder layout.
     */
    public static final int TYPE_NO_DATE = 100;

    /**
     * Context passed to the constructor, used for the confirmation dialogs, the action menus, the
     * progress dialog, the share panel, the share thumbnail and the like request. Row inflation
     * uses the parent view's context instead.
     */
    private Context context;
    /**
     * Supplies the support fragment manager that the pin and delete confirmation dialogs are shown
     * on, and is the host the share action is started from.
     */
    private FragmentActivity activity;
    /**
     * Separate fragment manager used only by openComments to add and flush the comments dialog
     * fragment.
     */
    private FragmentManager fragmentManager;


    /**
     * Set by setOwnerFlag and handed to showItemMenu by every more-button listener; it is null
     * until the setter runs.
     */
    private Boolean ownerFlag;
    /**
     * Id of the user whose posts are listed. showItemMenu and the share-panel analytics compare it
     * with UserInfoCache.getUid() to decide whether the viewer is looking at their own page, and
     * showItemMenu also appends it to shareUrl.
     */
    private int userId;
    /**
     * Rebuilt by showItemMenu for the selected post. The share panel's web card and its copy-link
     * option read it when tapped, so they use the post whose menu was opened last. Until a menu
     * opens it is the empty string.
     */
    private String shareUrl = "";
    /**
     * Scratch value rewritten by onBindViewHolder for the row being bound and then passed to the
     * binder as an argument. It is true only for the final position, which makes that row hide its
     * divider.
     */
    private Boolean lastItemFlag;
    /**
     * Created on the first showProgress call and reused by later requests, so one progress dialog
     * instance serves delete, pin and report.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Share panel built on the first showShareDialog call. Later calls show the same dialog again
     * with its click listeners already attached, so changes to the wiring only take effect for a
     * new adapter.
     */
    private BottomDialog bottomDialog;

    /**
     * Holds the list given to setData by reference. Like toggles and updateComments change these
     * beans in place, so the host's list sees the same edits.
     */
    private List<DynamicBean.DataBean.ListBean> dataList;
    /**
     * Post whose more button was tapped last. Pin, delete, share and report all act on this bean,
     * so showItemMenu must set it before any of those dialogs run. Opening another row's menu
     * replaces it.
     */
    private DynamicBean.DataBean.ListBean selectedBean;
    /**
     * Notified after a successful delete or pin change so the host can reload the list.
     * deleteDynamic and updateTop call it directly on success, so it must be set before either
     * request can succeed.
     */
    private DataChangeListener dataChangeListener;
    /**
     * Receives photo taps with the tapped bean and the zero-based index into its photo list. Taps
     * do nothing while it is null.
     */
    private PhotoClickListener photoClickListener;

    /**
     * Stores the collaborators only. No list exists until setData runs, so getItemCount reports 0
     * before that.
     */
    public DynamicAdapter(Context context, int userId, FragmentActivity activity, FragmentManager fragmentManager) {
        this.context = context;
        this.userId = userId;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Asks for confirmation before deleting selectedBean. Cancel only dismisses. Confirm logs an
     * analytics event and starts deleteDynamic when a post is selected, then dismisses in both
     * cases. The dialog is shown on the activity's support fragment manager with an empty tag.
     */
    private void delete() {
        AwesomeDialog.create(context)
                .setLayout(R.layout.dialog_close_session_tip)
                .setGravity(Gravity.CENTER)
                .setText(R.id.tv_title, new AwesomeDialog.DialogTextStyle("确认将此动态删除嘛？", "#333333", 18, Gravity.CENTER))
                .setText(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#333333", 18, Gravity.CENTER))
                .setText(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("删除", "#FFCD35", 18, Gravity.CENTER))
                .setOnClickListener(R.id.tv_cancle, (dialog, which) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }).setOnClickListener(R.id.tv_sure, (dialog, which) -> {
            // This guard keeps deleteDynamic from reading a missing selection; with no post
            // selected, confirm just closes the dialog and logs nothing.
            if (selectedBean != null) {
                LogEventModel model = new LogEventModel();
                model.new_flag = 1;
                model.block = "personal_home";
                model.zone = "activities-more";
                model.carrier = "del_window";
                model.action = "click";
                model.extra = "confirm";
                model.verify = "pcd-43";
                Analytics.getInstance().trackEvent(model);
                // Starts the request asynchronously. The dialog closes right after, before the
                // server answers, and the progress dialog from deleteDynamic covers the wait.
                deleteDynamic();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }).build().show(activity.getSupportFragmentManager(), "");
    }


    /**
     * Reports 0 before setData, which keeps RecyclerView from calling getItemViewType or
     * onBindViewHolder against a null list.
     */
    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Maps a row to its layout by photo count. A null photo list gives 99. Sizes 0 to 9 give the
     * same number. Larger lists give 100 when isHavenodate is true, and otherwise the base class
     * default of 0. Example: a bean with 6 photos returns TYPE_SIX_PHOTO, which onCreateViewHolder
     * turns into a SixPhotoViewHolder inflated from item_dynamic_sixphoto.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataList.size() == 0) {
            return TYPE_EMPTY_LIST;
        } else if (dataList.get(position).getData() == null) {
            return TYPE_EMPTY_LIST;
        } else if (dataList.get(position).getData().size() == 0) {
            // An empty but non-null photo list marks a text-only post. It uses the zero-photo
            // layout, which also holds the no-data placeholder that bindZeroPhoto can show.
            return TYPE_ZERO_PHOTO;
        } else if (dataList.get(position).getData().size() == 1) {
            return TYPE_ONE_PHOTO;
        } else if (dataList.get(position).getData().size() == 2) {
            return TYPE_TWO_PHOTO;
        } else if (dataList.get(position).getData().size() == 3) {
            return TYPE_THREE_PHOTO;
        } else if (dataList.get(position).getData().size() == 4) {
            return TYPE_FOUR_PHOTO;
        } else if (dataList.get(position).getData().size() == 5) {
            return TYPE_FIVE_PHOTO;
        } else if (dataList.get(position).getData().size() == 6) {
            return TYPE_SIX_PHOTO;
        } else if (dataList.get(position).getData().size() == 7) {
            return TYPE_SEVEN_PHOTO;
        } else if (dataList.get(position).getData().size() == 8) {
            return TYPE_EIGHT_PHOTO;
        } else if (dataList.get(position).getData().size() == 9) {
            return TYPE_NINE_PHOTO;
        } else if (dataList.get(position).isHavenodate()) {
            return TYPE_NO_DATE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Binds one row by switching on the same photo count that chose its view type, so the holder
     * cast inside each binder matches the holder onCreateViewHolder built. Any exception thrown
     * while binding is caught and reported through CrashLogger. A faulty bean then stops partway
     * through its own row instead of taking down the whole list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        try {
            DynamicBean.DataBean.ListBean bean = dataList.get(position);
            // Example: with 5 items, position 4 sets the flag to true and positions 0 to 3 set it
            // to false. The value is passed into the binder so the divider decision belongs to
            // this bind.
            if (position == dataList.size() - 1) {
                lastItemFlag = true;
            } else {
                lastItemFlag = false;
            }
            // Beans with a null photo list have type 99 and an OtherViewHolder, so skipping them
            // here avoids casting that holder to a photo holder. Counts above nine match no case
            // and bind nothing.
            if (bean.getData() != null) {
                switch (bean.getData().size()) {
                    case 0:
                        bindZeroPhoto(viewHolder, bean, lastItemFlag);
                        break;
                    case 1:
                        bindOnePhoto(viewHolder, bean, lastItemFlag);
                        break;
                    case 2:
                        bindTwoPhoto(viewHolder, bean, lastItemFlag);
                        break;
                    case 3:
                        bindThreePhoto(viewHolder, bean, lastItemFlag);
                        break;
                    case 4:
                        bindFourPhoto(viewHolder, bean, lastItemFlag);
                        break;
                    case 5:
                        bindFivePhoto(viewHolder, bean, lastItemFlag);
                        break;
                    case 6:
                        bindSixPhoto(viewHolder, bean, lastItemFlag);
                        break;
                    case 7:
                        bindSevenPhoto(viewHolder, bean, lastItemFlag);
                        break;
                    case 8:
                        bindEightPhoto(viewHolder, bean, lastItemFlag);
                        break;
                    case 9:
                        bindNinePhoto(viewHolder, bean, lastItemFlag);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reports under event code 13001 with the throwable attached, next to the stack trace
            // printed to the device log.
            CrashLogger.getInstance().logEventWithThrowable(13001, "动态列表异常", "DynamicAdapter $ onBindViewHolder():  ", e);
        }
    }

    /**
     * Inflates the layout for the requested type without attaching it to the parent, as
     * RecyclerView expects of this method. Types 0 to 9 map one to one onto the photo layouts and
     * their holders; 99, 100 and any other value fall through to the last line.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ZERO_PHOTO) {
            return new ZeroPhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dynamic_zerophoto, viewGroup, false));
        } else if (viewType == TYPE_ONE_PHOTO) {
            return new OnePhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dynamic_onephoto, viewGroup, false));
        } else if (viewType == TYPE_TWO_PHOTO) {
            return new TwoPhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dynamic_twophoto, viewGroup, false));
        } else if (viewType == TYPE_THREE_PHOTO) {
            return new ThreePhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dynamic_threephoto, viewGroup, false));
        } else if (viewType == TYPE_FOUR_PHOTO) {
            return new FourPhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dynamic_fourphoto, viewGroup, false));
        } else if (viewType == TYPE_FIVE_PHOTO) {
            return new FivePhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dynamic_fivephoto, viewGroup, false));
        } else if (viewType == TYPE_SIX_PHOTO) {
            return new SixPhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dynamic_sixphoto, viewGroup, false));
        } else if (viewType == TYPE_SEVEN_PHOTO) {
            return new SevenPhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dynamic_sevenphoto, viewGroup, false));
        } else if (viewType == TYPE_EIGHT_PHOTO) {
            return new EightPhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dynamic_eightphoto, viewGroup, false));
        } else if (viewType == TYPE_NINE_PHOTO) {
            return new NinePhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dynamic_ninephoto, viewGroup, false));
        }
        // Fallback for TYPE_EMPTY_LIST and TYPE_NO_DATE rows. OtherViewHolder keeps no view
        // references, and onBindViewHolder writes nothing into it.
        return new OtherViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_other, viewGroup, false));
    }

    /**
     * Fills a four-photo row: author header, pin and pending marks, text, four thumbnails,
     * divider, like and comment counts. It then sets every click listener again. Listeners are
     * reset on each bind because holders are recycled, and each one captures this call's bean, so
     * a tap acts on the post the row currently shows. The caller must pass a holder created for
     * TYPE_FOUR_PHOTO and a bean with four photo URLs.
     */
    private void bindFourPhoto(RecyclerView.ViewHolder viewHolder, DynamicBean.DataBean.ListBean bean, Boolean lastItemFlag) {
        FourPhotoViewHolder fourPhotoViewHolder = (FourPhotoViewHolder) viewHolder;
        fourPhotoViewHolder.userName.setText(bean.getNickname());

        // The name turns red only when a vip object exists and its status is 0. A missing vip or
        // any other status uses the dark gray. The else branch is needed because a recycled holder
        // may still carry red from an earlier post.
        if (bean.getVip() != null && bean.getVip().status == 0) {
            fourPhotoViewHolder.userName.setTextColor(Color.parseColor("#ffff0000"));
        } else {
            fourPhotoViewHolder.userName.setTextColor(Color.parseColor("#ff333333"));
        }

        // The avatar load shows img_default_avatar as its placeholder while the portrait URL is
        // fetched.
        ImageLoader.loadWithPlaceholder(bean.getPortrait(), R.drawable.img_default_avatar, fourPhotoViewHolder.avatar);
        fourPhotoViewHolder.time.setText(bean.getTime());

        // Status 0 hides the pending mark with INVISIBLE, so the header keeps its width; status 1
        // shows it.
        if (bean.getStatus() == 0) {
            fourPhotoViewHolder.confirmIcon.setVisibility(View.INVISIBLE);
        } else if (bean.getStatus() == 1) {
            fourPhotoViewHolder.confirmIcon.setVisibility(View.VISIBLE);
        }
        // The pin mark uses GONE rather than INVISIBLE, so unpinned rows give its space back to
        // the header.
        if (bean.isIs_top()) {
            fourPhotoViewHolder.stickButton.setVisibility(View.VISIBLE);
        } else {
            fourPhotoViewHolder.stickButton.setVisibility(View.GONE);
        }

        // The more button is shown on every row, whether or not the viewer owns the page.
        // showItemMenu decides which entries the menu offers.
        fourPhotoViewHolder.moreButton.setVisibility(View.VISIBLE);
        fourPhotoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemMenu(bean, ownerFlag);
            }
        });
        fourPhotoViewHolder.content.setText(bean.getContent());
        // Thumbnails use the raw photo URL with a thumbnail query string appended. Layouts with
        // four or more photos ask for the 200x size; the one-, two- and three-photo layouts ask
        // for 500x.
        ImageLoader.loadWithPlaceholder(bean.getData().get(0) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, fourPhotoViewHolder.photo1);
        ImageLoader.loadWithPlaceholder(bean.getData().get(1) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, fourPhotoViewHolder.photo2);
        ImageLoader.loadWithPlaceholder(bean.getData().get(2) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, fourPhotoViewHolder.photo3);
        ImageLoader.loadWithPlaceholder(bean.getData().get(3) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, fourPhotoViewHolder.photo4);
        // The index passed to the listener is zero-based into bean.getData(): photo1 reports 0 and
        // photo4 reports 3.
        fourPhotoViewHolder.photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 0);
                }
            }
        });
        fourPhotoViewHolder.photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 1);
                }
            }
        });
        fourPhotoViewHolder.photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 2);
                }
            }
        });
        fourPhotoViewHolder.photo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 3);
                }
            }
        });
        // The last row drops its divider; every other row sets it visible again, which a recycled
        // holder needs.
        if (lastItemFlag) {
            fourPhotoViewHolder.divider.setVisibility(View.GONE);
        } else {
            fourPhotoViewHolder.divider.setVisibility(View.VISIBLE);
        }
        // A like state of 1 shows the filled icon and any other value shows the empty one. Both
        // are set as background resources, the same way the click handler below swaps them.
        if (bean.getIs_like() == 1) {
            fourPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
        } else {
            fourPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
        }
        // A positive count is shown as plain digits. Zero or a negative count shows the text label
        // instead of a number.
        if (bean.getLikes() > 0) {
            fourPhotoViewHolder.likeText.setText(bean.getLikes() + "");
        } else {
            fourPhotoViewHolder.likeText.setText("点赞");
        }
        // Optimistic toggle: the bean and the views change first, then postLikeChange broadcasts
        // the new state and sends the request. A tap while logged out goes to the phone login
        // route and changes nothing.
        fourPhotoViewHolder.likeLayout.setOnClickListener(view -> {
            if (!UserInfoCache.isLoggedIn()) {
                RoutePaths.navigate("/login/phone/on");
                return;
            }
            // Unlike example: is_like 1 with likes 3 becomes 0 and 2, and the row shows 2. With
            // likes 1 it becomes 0 and 0, and the label replaces the number.
            if (bean.getIs_like() == 1) {
                fourPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
                bean.setIs_like(0);
                bean.setLikes(bean.getLikes() - 1);
                if (bean.getLikes() > 0) {
                    fourPhotoViewHolder.likeText.setText(bean.getLikes() + "");
                } else {
                    fourPhotoViewHolder.likeText.setText("点赞");
                }
            } else {
                // Like example: is_like 0 with likes 0 becomes 1 and 1. The new count is shown
                // directly because it is now at least 1.
                fourPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
                bean.setIs_like(1);
                bean.setLikes(bean.getLikes() + 1);
                fourPhotoViewHolder.likeText.setText(bean.getLikes() + "");
            }
            // Sends the values read back after the toggle, so listeners receive the new state; a
            // like on 7 posts 1 and 8.
            postLikeChange(bean.getId(), bean.getUid(), bean.getIs_like(), bean.getLikes());
        });
        // Comment counts go through NumberFormatUtils.formatWanInt, while like counts above are
        // shown raw.
        if (bean.getComments() > 0) {
            fourPhotoViewHolder.commentText.setText(NumberFormatUtils.formatWanInt(bean.getComments()) + "");
        } else {
            fourPhotoViewHolder.commentText.setText("评论");
        }
        // Opens comments for this post's id and author uid. openComments applies its own
        // fast-click and login checks.
        fourPhotoViewHolder.commentLayout.setOnClickListener(view -> {
            openComments(bean.getId(), bean.getUid());
        });
    }

    /**
     * Binds a nine-photo grid with the same steps as bindFourPhoto, using 200x thumbnails and
     * click indices 0 to 8. The view type guarantees the list held exactly nine entries when it
     * was chosen, so get(0) to get(8) are in range.
     */
    private void bindNinePhoto(RecyclerView.ViewHolder viewHolder, DynamicBean.DataBean.ListBean bean, Boolean lastItemFlag) {
        NinePhotoViewHolder ninePhotoViewHolder = (NinePhotoViewHolder) viewHolder;
        ninePhotoViewHolder.userName.setText(bean.getNickname());

        if (bean.getVip() != null && bean.getVip().status == 0) {
            ninePhotoViewHolder.userName.setTextColor(Color.parseColor("#ffff0000"));
        } else {
            ninePhotoViewHolder.userName.setTextColor(Color.parseColor("#ff333333"));
        }

        ImageLoader.loadWithPlaceholder(bean.getPortrait(), R.drawable.img_default_avatar, ninePhotoViewHolder.avatar);
        ninePhotoViewHolder.time.setText(bean.getTime());

        if (bean.getStatus() == 0) {
            ninePhotoViewHolder.confirmIcon.setVisibility(View.INVISIBLE);
        } else if (bean.getStatus() == 1) {
            ninePhotoViewHolder.confirmIcon.setVisibility(View.VISIBLE);
        }
        if (bean.isIs_top()) {
            ninePhotoViewHolder.stickButton.setVisibility(View.VISIBLE);
        } else {
            ninePhotoViewHolder.stickButton.setVisibility(View.GONE);
        }

        // Visibility is set on each bind instead of relying on the layout default, because the
        // holder may have been reused.
        ninePhotoViewHolder.moreButton.setVisibility(View.VISIBLE);
        ninePhotoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemMenu(bean, ownerFlag);
            }
        });

        ninePhotoViewHolder.content.setText(bean.getContent());
        // The nine calls map data positions 0 to 8 onto photo1 to photo9 in order. The click
        // listeners below report the same positions, so the two sequences must stay aligned.
        ImageLoader.loadWithPlaceholder(bean.getData().get(0) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, ninePhotoViewHolder.photo1);
        ImageLoader.loadWithPlaceholder(bean.getData().get(1) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, ninePhotoViewHolder.photo2);
        ImageLoader.loadWithPlaceholder(bean.getData().get(2) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, ninePhotoViewHolder.photo3);
        ImageLoader.loadWithPlaceholder(bean.getData().get(3) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, ninePhotoViewHolder.photo4);
        ImageLoader.loadWithPlaceholder(bean.getData().get(4) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, ninePhotoViewHolder.photo5);
        ImageLoader.loadWithPlaceholder(bean.getData().get(5) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, ninePhotoViewHolder.photo6);
        ImageLoader.loadWithPlaceholder(bean.getData().get(6) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, ninePhotoViewHolder.photo7);
        ImageLoader.loadWithPlaceholder(bean.getData().get(7) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, ninePhotoViewHolder.photo8);
        ImageLoader.loadWithPlaceholder(bean.getData().get(8) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, ninePhotoViewHolder.photo9);
        ninePhotoViewHolder.photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 0);
                }
            }
        });
        ninePhotoViewHolder.photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 1);
                }
            }
        });
        ninePhotoViewHolder.photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 2);
                }
            }
        });
        ninePhotoViewHolder.photo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 3);
                }
            }
        });
        ninePhotoViewHolder.photo5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 4);
                }
            }
        });
        ninePhotoViewHolder.photo6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 5);
                }
            }
        });
        ninePhotoViewHolder.photo7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 6);
                }
            }
        });
        ninePhotoViewHolder.photo8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 7);
                }
            }
        });
        // The last cell reports index 8, the final position of a nine-item list.
        ninePhotoViewHolder.photo9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 8);
                }
            }
        });
        // Divider rule matches the other binders: hidden only when onBindViewHolder flagged this
        // position as last.
        if (lastItemFlag) {
            ninePhotoViewHolder.divider.setVisibility(View.GONE);
        } else {
            ninePhotoViewHolder.divider.setVisibility(View.VISIBLE);
        }
        if (bean.getIs_like() == 1) {
            ninePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
        } else {
            ninePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
        }
        if (bean.getLikes() > 0) {
            ninePhotoViewHolder.likeText.setText(bean.getLikes() + "");
        } else {
            ninePhotoViewHolder.likeText.setText("点赞");
        }
        // The flip logic is repeated in all ten binders, the zero-photo one included. A change
        // made in only one of them would make like behaviour depend on how many photos a post has.
        ninePhotoViewHolder.likeLayout.setOnClickListener(view -> {
            if (!UserInfoCache.isLoggedIn()) {
                RoutePaths.navigate("/login/phone/on");
                return;
            }
            if (bean.getIs_like() == 1) {
                ninePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
                bean.setIs_like(0);
                bean.setLikes(bean.getLikes() - 1);
                if (bean.getLikes() > 0) {
                    ninePhotoViewHolder.likeText.setText(bean.getLikes() + "");
                } else {
                    ninePhotoViewHolder.likeText.setText("点赞");
                }
            } else {
                ninePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
                bean.setIs_like(1);
                bean.setLikes(bean.getLikes() + 1);
                ninePhotoViewHolder.likeText.setText(bean.getLikes() + "");
            }
            // Example: a like on a post with 7 likes posts is_like 1 and likes 8, taken from the
            // bean after it was changed.
            postLikeChange(bean.getId(), bean.getUid(), bean.getIs_like(), bean.getLikes());
        });

        if (bean.getComments() > 0) {
            ninePhotoViewHolder.commentText.setText(NumberFormatUtils.formatWanInt(bean.getComments()) + "");
        } else {
            ninePhotoViewHolder.commentText.setText("评论");
        }
        // The comment tap reads id and uid from the captured bean when tapped, not when bound.
        ninePhotoViewHolder.commentLayout.setOnClickListener(view -> {
            openComments(bean.getId(), bean.getUid());
        });
    }

    /**
     * Binds a seven-photo grid. Apart from the photo count it repeats the shared binder steps, and
     * it asks for the 200x thumbnails.
     */
    private void bindSevenPhoto(RecyclerView.ViewHolder viewHolder, DynamicBean.DataBean.ListBean bean, Boolean lastItemFlag) {
        SevenPhotoViewHolder sevenPhotoViewHolder = (SevenPhotoViewHolder) viewHolder;
        sevenPhotoViewHolder.userName.setText(bean.getNickname());

        if (bean.getVip() != null && bean.getVip().status == 0) {
            sevenPhotoViewHolder.userName.setTextColor(Color.parseColor("#ffff0000"));
        } else {
            sevenPhotoViewHolder.userName.setTextColor(Color.parseColor("#ff333333"));
        }

        ImageLoader.loadWithPlaceholder(bean.getPortrait(), R.drawable.img_default_avatar, sevenPhotoViewHolder.avatar);
        sevenPhotoViewHolder.time.setText(bean.getTime());

        if (bean.getStatus() == 0) {
            sevenPhotoViewHolder.confirmIcon.setVisibility(View.INVISIBLE);
        } else if (bean.getStatus() == 1) {
            sevenPhotoViewHolder.confirmIcon.setVisibility(View.VISIBLE);
        }
        if (bean.isIs_top()) {
            sevenPhotoViewHolder.stickButton.setVisibility(View.VISIBLE);
        } else {
            sevenPhotoViewHolder.stickButton.setVisibility(View.GONE);
        }

        sevenPhotoViewHolder.moreButton.setVisibility(View.VISIBLE);
        sevenPhotoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemMenu(bean, ownerFlag);
            }
        });
        sevenPhotoViewHolder.content.setText(bean.getContent());
        // Seven loads fill photo1 to photo7 from data positions 0 to 6.
        ImageLoader.loadWithPlaceholder(bean.getData().get(0) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sevenPhotoViewHolder.photo1);
        ImageLoader.loadWithPlaceholder(bean.getData().get(1) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sevenPhotoViewHolder.photo2);
        ImageLoader.loadWithPlaceholder(bean.getData().get(2) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sevenPhotoViewHolder.photo3);
        ImageLoader.loadWithPlaceholder(bean.getData().get(3) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sevenPhotoViewHolder.photo4);
        ImageLoader.loadWithPlaceholder(bean.getData().get(4) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sevenPhotoViewHolder.photo5);
        ImageLoader.loadWithPlaceholder(bean.getData().get(5) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sevenPhotoViewHolder.photo6);
        ImageLoader.loadWithPlaceholder(bean.getData().get(6) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sevenPhotoViewHolder.photo7);

        sevenPhotoViewHolder.photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 0);
                }
            }
        });
        sevenPhotoViewHolder.photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 1);
                }
            }
        });
        sevenPhotoViewHolder.photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 2);
                }
            }
        });
        sevenPhotoViewHolder.photo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 3);
                }
            }
        });
        sevenPhotoViewHolder.photo5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 4);
                }
            }
        });
        sevenPhotoViewHolder.photo6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 5);
                }
            }
        });
        // Index 6 is the last valid position of a seven-item list.
        sevenPhotoViewHolder.photo7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 6);
                }
            }
        });
        if (lastItemFlag) {
            sevenPhotoViewHolder.divider.setVisibility(View.GONE);
        } else {
            sevenPhotoViewHolder.divider.setVisibility(View.VISIBLE);
        }
        if (bean.getIs_like() == 1) {
            sevenPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
        } else {
            sevenPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
        }
        if (bean.getLikes() > 0) {
            sevenPhotoViewHolder.likeText.setText(bean.getLikes() + "");
        } else {
            sevenPhotoViewHolder.likeText.setText("点赞");
        }
        // The handler keeps this holder as well as the bean. When the holder is rebound to another
        // post, setOnClickListener replaces the handler, so an old one cannot fire on the new
        // content.
        sevenPhotoViewHolder.likeLayout.setOnClickListener(view -> {
            if (!UserInfoCache.isLoggedIn()) {
                RoutePaths.navigate("/login/phone/on");
                return;
            }
            if (bean.getIs_like() == 1) {
                sevenPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
                bean.setIs_like(0);
                bean.setLikes(bean.getLikes() - 1);
                if (bean.getLikes() > 0) {
                    sevenPhotoViewHolder.likeText.setText(bean.getLikes() + "");
                } else {
                    sevenPhotoViewHolder.likeText.setText("点赞");
                }
            } else {
                sevenPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
                bean.setIs_like(1);
                bean.setLikes(bean.getLikes() + 1);
                sevenPhotoViewHolder.likeText.setText(bean.getLikes() + "");
            }
            postLikeChange(bean.getId(), bean.getUid(), bean.getIs_like(), bean.getLikes());
        });

        // Zero or negative comment counts show the label text instead of a formatted number.
        if (bean.getComments() > 0) {
            sevenPhotoViewHolder.commentText.setText(NumberFormatUtils.formatWanInt(bean.getComments()) + "");
        } else {
            sevenPhotoViewHolder.commentText.setText("评论");
        }
        sevenPhotoViewHolder.commentLayout.setOnClickListener(view -> {
            openComments(bean.getId(), bean.getUid());
        });
    }

    /**
     * Binds a six-photo grid with 200x thumbnails and click indices 0 to 5; the rest follows the
     * shared binder steps.
     */
    private void bindSixPhoto(RecyclerView.ViewHolder viewHolder, DynamicBean.DataBean.ListBean bean, Boolean lastItemFlag) {
        SixPhotoViewHolder sixPhotoViewHolder = (SixPhotoViewHolder) viewHolder;
        sixPhotoViewHolder.userName.setText(bean.getNickname());

        if (bean.getVip() != null && bean.getVip().status == 0) {
            sixPhotoViewHolder.userName.setTextColor(Color.parseColor("#ffff0000"));
        } else {
            sixPhotoViewHolder.userName.setTextColor(Color.parseColor("#ff333333"));
        }

        ImageLoader.loadWithPlaceholder(bean.getPortrait(), R.drawable.img_default_avatar, sixPhotoViewHolder.avatar);
        sixPhotoViewHolder.time.setText(bean.getTime());

        if (bean.getStatus() == 0) {
            sixPhotoViewHolder.confirmIcon.setVisibility(View.INVISIBLE);
        } else if (bean.getStatus() == 1) {
            sixPhotoViewHolder.confirmIcon.setVisibility(View.VISIBLE);
        }
        if (bean.isIs_top()) {
            sixPhotoViewHolder.stickButton.setVisibility(View.VISIBLE);
        } else {
            sixPhotoViewHolder.stickButton.setVisibility(View.GONE);
        }

        sixPhotoViewHolder.moreButton.setVisibility(View.VISIBLE);
        sixPhotoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemMenu(bean, ownerFlag);
            }
        });
        sixPhotoViewHolder.content.setText(bean.getContent());
        // Six loads fill photo1 to photo6 from data positions 0 to 5.
        ImageLoader.loadWithPlaceholder(bean.getData().get(0) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sixPhotoViewHolder.photo1);
        ImageLoader.loadWithPlaceholder(bean.getData().get(1) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sixPhotoViewHolder.photo2);
        ImageLoader.loadWithPlaceholder(bean.getData().get(2) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sixPhotoViewHolder.photo3);
        ImageLoader.loadWithPlaceholder(bean.getData().get(3) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sixPhotoViewHolder.photo4);
        ImageLoader.loadWithPlaceholder(bean.getData().get(4) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sixPhotoViewHolder.photo5);
        ImageLoader.loadWithPlaceholder(bean.getData().get(5) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, sixPhotoViewHolder.photo6);

        sixPhotoViewHolder.photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 0);
                }
            }
        });
        sixPhotoViewHolder.photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 1);
                }
            }
        });
        sixPhotoViewHolder.photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 2);
                }
            }
        });
        sixPhotoViewHolder.photo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 3);
                }
            }
        });
        sixPhotoViewHolder.photo5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 4);
                }
            }
        });
        // photo6 reports index 5, the last position of a six-item list.
        sixPhotoViewHolder.photo6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 5);
                }
            }
        });

        // Divider visibility is decided per bind from the flag onBindViewHolder computed for this
        // position.
        if (lastItemFlag) {
            sixPhotoViewHolder.divider.setVisibility(View.GONE);
        } else {
            sixPhotoViewHolder.divider.setVisibility(View.VISIBLE);
        }
        if (bean.getIs_like() == 1) {
            sixPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
        } else {
            sixPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
        }
        if (bean.getLikes() > 0) {
            sixPhotoViewHolder.likeText.setText(bean.getLikes() + "");
        } else {
            sixPhotoViewHolder.likeText.setText("点赞");
        }
        // Logged-out taps return before touching the bean, so is_like and likes stay as the server
        // sent them.
        sixPhotoViewHolder.likeLayout.setOnClickListener(view -> {
            if (!UserInfoCache.isLoggedIn()) {
                RoutePaths.navigate("/login/phone/on");
                return;
            }
            if (bean.getIs_like() == 1) {
                sixPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
                bean.setIs_like(0);
                bean.setLikes(bean.getLikes() - 1);
                if (bean.getLikes() > 0) {
                    sixPhotoViewHolder.likeText.setText(bean.getLikes() + "");
                } else {
                    sixPhotoViewHolder.likeText.setText("点赞");
                }
            } else {
                sixPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
                bean.setIs_like(1);
                bean.setLikes(bean.getLikes() + 1);
                sixPhotoViewHolder.likeText.setText(bean.getLikes() + "");
            }
            postLikeChange(bean.getId(), bean.getUid(), bean.getIs_like(), bean.getLikes());
        });

        // The comment label is refreshed on every bind, so a count changed by updateComments shows
        // after notifyItemChanged.
        if (bean.getComments() > 0) {
            sixPhotoViewHolder.commentText.setText(NumberFormatUtils.formatWanInt(bean.getComments()) + "");
        } else {
            sixPhotoViewHolder.commentText.setText("评论");
        }
        sixPhotoViewHolder.commentLayout.setOnClickListener(view -> {
            openComments(bean.getId(), bean.getUid());
        });
    }

    /**
     * Three-photo rows ask for the larger 500x thumbnails, like the one- and two-photo layouts.
     * Click indices run from 0 to 2, and the other steps follow the shared binder pattern.
     */
    private void bindThreePhoto(RecyclerView.ViewHolder viewHolder, DynamicBean.DataBean.ListBean bean, Boolean lastItemFlag) {
        ThreePhotoViewHolder threePhotoViewHolder = (ThreePhotoViewHolder) viewHolder;
        threePhotoViewHolder.userName.setText(bean.getNickname());

        if (bean.getVip() != null && bean.getVip().status == 0) {
            threePhotoViewHolder.userName.setTextColor(Color.parseColor("#ffff0000"));
        } else {
            threePhotoViewHolder.userName.setTextColor(Color.parseColor("#ff333333"));
        }

        ImageLoader.loadWithPlaceholder(bean.getPortrait(), R.drawable.img_default_avatar, threePhotoViewHolder.avatar);
        threePhotoViewHolder.time.setText(bean.getTime());
        if (bean.getStatus() == 0) {
            threePhotoViewHolder.confirmIcon.setVisibility(View.INVISIBLE);
        } else if (bean.getStatus() == 1) {
            threePhotoViewHolder.confirmIcon.setVisibility(View.VISIBLE);
        }
        if (bean.isIs_top()) {
            threePhotoViewHolder.stickButton.setVisibility(View.VISIBLE);
        } else {
            threePhotoViewHolder.stickButton.setVisibility(View.GONE);
        }

        threePhotoViewHolder.moreButton.setVisibility(View.VISIBLE);
        threePhotoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemMenu(bean, ownerFlag);
            }
        });

        threePhotoViewHolder.content.setText(bean.getContent());
        // Positions 0 to 2 of the photo list feed photo1 to photo3.
        ImageLoader.loadWithPlaceholder(bean.getData().get(0) + "?op=imageMogr2&thumbnail=500x", R.drawable.background_dynamic_photobg_common, threePhotoViewHolder.photo1);
        ImageLoader.loadWithPlaceholder(bean.getData().get(1) + "?op=imageMogr2&thumbnail=500x", R.drawable.background_dynamic_photobg_common, threePhotoViewHolder.photo2);
        ImageLoader.loadWithPlaceholder(bean.getData().get(2) + "?op=imageMogr2&thumbnail=500x", R.drawable.background_dynamic_photobg_common, threePhotoViewHolder.photo3);

        // Each cell passes its own fixed index, so the listener can open the tapped photo within
        // the bean's list.
        threePhotoViewHolder.photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 0);
                }
            }
        });
        threePhotoViewHolder.photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 1);
                }
            }
        });
        threePhotoViewHolder.photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 2);
                }
            }
        });
        // The last row hides its divider; other rows show it again.
        if (lastItemFlag) {
            threePhotoViewHolder.divider.setVisibility(View.GONE);
        } else {
            threePhotoViewHolder.divider.setVisibility(View.VISIBLE);
        }
        if (bean.getIs_like() == 1) {
            threePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
        } else {
            threePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
        }
        if (bean.getLikes() > 0) {
            threePhotoViewHolder.likeText.setText(bean.getLikes() + "");
        } else {
            threePhotoViewHolder.likeText.setText("点赞");
        }
        // Same optimistic like toggle as the other binders; the server request follows in
        // postLikeChange.
        threePhotoViewHolder.likeLayout.setOnClickListener(view -> {
            if (!UserInfoCache.isLoggedIn()) {
                RoutePaths.navigate("/login/phone/on");
                return;
            }
            if (bean.getIs_like() == 1) {
                threePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
                bean.setIs_like(0);
                bean.setLikes(bean.getLikes() - 1);
                if (bean.getLikes() > 0) {
                    threePhotoViewHolder.likeText.setText(bean.getLikes() + "");
                } else {
                    threePhotoViewHolder.likeText.setText("点赞");
                }
            } else {
                threePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
                bean.setIs_like(1);
                bean.setLikes(bean.getLikes() + 1);
                threePhotoViewHolder.likeText.setText(bean.getLikes() + "");
            }
            postLikeChange(bean.getId(), bean.getUid(), bean.getIs_like(), bean.getLikes());
        });

        // Comment counts are formatted; like counts above are shown raw.
        if (bean.getComments() > 0) {
            threePhotoViewHolder.commentText.setText(NumberFormatUtils.formatWanInt(bean.getComments()) + "");
        } else {
            threePhotoViewHolder.commentText.setText("评论");
        }
        threePhotoViewHolder.commentLayout.setOnClickListener(view -> {
            openComments(bean.getId(), bean.getUid());
        });
    }

    /**
     * Binds a two-photo row with 500x thumbnails and click indices 0 and 1. Header, marks, text,
     * divider, like and comment handling match the other binders.
     */
    private void bindTwoPhoto(RecyclerView.ViewHolder viewHolder, DynamicBean.DataBean.ListBean bean, Boolean lastItemFlag) {
        TwoPhotoViewHolder twoPhotoViewHolder = (TwoPhotoViewHolder) viewHolder;
        twoPhotoViewHolder.userName.setText(bean.getNickname());

        if (bean.getVip() != null && bean.getVip().status == 0) {
            twoPhotoViewHolder.userName.setTextColor(Color.parseColor("#ffff0000"));
        } else {
            twoPhotoViewHolder.userName.setTextColor(Color.parseColor("#ff333333"));
        }

        ImageLoader.loadWithPlaceholder(bean.getPortrait(), R.drawable.img_default_avatar, twoPhotoViewHolder.avatar);
        twoPhotoViewHolder.time.setText(bean.getTime());
        if (bean.getStatus() == 0) {
            twoPhotoViewHolder.confirmIcon.setVisibility(View.INVISIBLE);
        } else if (bean.getStatus() == 1) {
            twoPhotoViewHolder.confirmIcon.setVisibility(View.VISIBLE);
        }

        if (bean.isIs_top()) {
            twoPhotoViewHolder.stickButton.setVisibility(View.VISIBLE);
        } else {
            twoPhotoViewHolder.stickButton.setVisibility(View.GONE);
        }
        twoPhotoViewHolder.moreButton.setVisibility(View.VISIBLE);
        twoPhotoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemMenu(bean, ownerFlag);
            }
        });
        twoPhotoViewHolder.content.setText(bean.getContent());
        // photo1 and photo2 take data positions 0 and 1.
        ImageLoader.loadWithPlaceholder(bean.getData().get(0) + "?op=imageMogr2&thumbnail=500x", R.drawable.background_dynamic_photobg_common, twoPhotoViewHolder.photo1);
        ImageLoader.loadWithPlaceholder(bean.getData().get(1) + "?op=imageMogr2&thumbnail=500x", R.drawable.background_dynamic_photobg_common, twoPhotoViewHolder.photo2);

        twoPhotoViewHolder.photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 0);
                }
            }
        });
        // photo2 reports index 1, the last position of a two-item list.
        twoPhotoViewHolder.photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 1);
                }
            }
        });

        if (lastItemFlag) {
            twoPhotoViewHolder.divider.setVisibility(View.GONE);
        } else {
            twoPhotoViewHolder.divider.setVisibility(View.VISIBLE);
        }
        if (bean.getIs_like() == 1) {
            twoPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
        } else {
            twoPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
        }
        if (bean.getLikes() > 0) {
            twoPhotoViewHolder.likeText.setText(bean.getLikes() + "");
        } else {
            twoPhotoViewHolder.likeText.setText("点赞");
        }
        // A logged-out tap routes to phone login; a logged-in tap flips the like state in place
        // and then calls postLikeChange.
        twoPhotoViewHolder.likeLayout.setOnClickListener(view -> {
            if (!UserInfoCache.isLoggedIn()) {
                RoutePaths.navigate("/login/phone/on");
                return;
            }
            if (bean.getIs_like() == 1) {
                twoPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
                bean.setIs_like(0);
                bean.setLikes(bean.getLikes() - 1);
                if (bean.getLikes() > 0) {
                    twoPhotoViewHolder.likeText.setText(bean.getLikes() + "");
                } else {
                    twoPhotoViewHolder.likeText.setText("点赞");
                }
            } else {
                twoPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
                bean.setIs_like(1);
                bean.setLikes(bean.getLikes() + 1);
                twoPhotoViewHolder.likeText.setText(bean.getLikes() + "");
            }
            postLikeChange(bean.getId(), bean.getUid(), bean.getIs_like(), bean.getLikes());
        });
        // Comment label: a formatted count when positive, the text label otherwise.
        if (bean.getComments() > 0) {
            twoPhotoViewHolder.commentText.setText(NumberFormatUtils.formatWanInt(bean.getComments()) + "");
        } else {
            twoPhotoViewHolder.commentText.setText("评论");
        }
        twoPhotoViewHolder.commentLayout.setOnClickListener(view -> {
            openComments(bean.getId(), bean.getUid());
        });
    }

    /**
     * Handles text-only posts and the placeholder row. When isHavenodate is true it shows the
     * nodata layout and stops, leaving the hidden havedata views as they were. Otherwise it hides
     * the placeholder and binds the header, text, divider, like and comment views; there are no
     * photos to load.
     */
    private void bindZeroPhoto(RecyclerView.ViewHolder viewHolder, DynamicBean.DataBean.ListBean bean, Boolean lastItemFlag) {
        ZeroPhotoViewHolder zeroPhotoViewHolder = (ZeroPhotoViewHolder) viewHolder;
        // Both layouts get their visibility set on each bind, because a recycled holder may last
        // have shown the other one.
        if (bean.isHavenodate()) {
            zeroPhotoViewHolder.noDataLayout.setVisibility(View.VISIBLE);
            zeroPhotoViewHolder.haveDataLayout.setVisibility(View.GONE);
        } else {
            zeroPhotoViewHolder.noDataLayout.setVisibility(View.GONE);
            zeroPhotoViewHolder.haveDataLayout.setVisibility(View.VISIBLE);
            zeroPhotoViewHolder.userName.setText(bean.getNickname());
            if (bean.getVip() != null && bean.getVip().status == 0) {
                zeroPhotoViewHolder.userName.setTextColor(Color.parseColor("#ffff0000"));
            } else {
                zeroPhotoViewHolder.userName.setTextColor(Color.parseColor("#ff333333"));
            }
            ImageLoader.loadWithPlaceholder(bean.getPortrait(), R.drawable.img_default_avatar, zeroPhotoViewHolder.avatar);
            zeroPhotoViewHolder.time.setText(bean.getTime());
            if (bean.getStatus() == 0) {
                zeroPhotoViewHolder.confirmIcon.setVisibility(View.INVISIBLE);
            } else if (bean.getStatus() == 1) {
                zeroPhotoViewHolder.confirmIcon.setVisibility(View.VISIBLE);
            }
            if (bean.isIs_top()) {
                zeroPhotoViewHolder.stickButton.setVisibility(View.VISIBLE);
            } else {
                zeroPhotoViewHolder.stickButton.setVisibility(View.GONE);
            }

            zeroPhotoViewHolder.moreButton.setVisibility(View.VISIBLE);
            zeroPhotoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showItemMenu(bean, ownerFlag);
                }
            });
            // Text-only rows show the post content with no photo grid below it.
            zeroPhotoViewHolder.content.setText(bean.getContent());
            // The divider follows the same last-row rule as the photo layouts.
            if (lastItemFlag) {
                zeroPhotoViewHolder.divider.setVisibility(View.GONE);
            } else {
                zeroPhotoViewHolder.divider.setVisibility(View.VISIBLE);
            }
            if (bean.getIs_like() == 1) {
                zeroPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
            } else {
                zeroPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
            }
            if (bean.getLikes() > 0) {
                zeroPhotoViewHolder.likeText.setText(bean.getLikes() + "");
            } else {
                zeroPhotoViewHolder.likeText.setText("点赞");
            }
            // The like toggle is identical to the photo binders, so the like area behaves the same
            // whether or not a post has photos.
            zeroPhotoViewHolder.likeLayout.setOnClickListener(view -> {
                if (!UserInfoCache.isLoggedIn()) {
                    RoutePaths.navigate("/login/phone/on");
                    return;
                }
                if (bean.getIs_like() == 1) {
                    zeroPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
                    bean.setIs_like(0);
                    bean.setLikes(bean.getLikes() - 1);
                    if (bean.getLikes() > 0) {
                        zeroPhotoViewHolder.likeText.setText(bean.getLikes() + "");
                    } else {
                        zeroPhotoViewHolder.likeText.setText("点赞");
                    }
                } else {
                    zeroPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
                    bean.setIs_like(1);
                    bean.setLikes(bean.getLikes() + 1);
                    zeroPhotoViewHolder.likeText.setText(bean.getLikes() + "");
                }
                postLikeChange(bean.getId(), bean.getUid(), bean.getIs_like(), bean.getLikes());
            });
            if (bean.getComments() > 0) {
                zeroPhotoViewHolder.commentText.setText(NumberFormatUtils.formatWanInt(bean.getComments()) + "");
            } else {
                zeroPhotoViewHolder.commentText.setText("评论");
            }
            // The comment tap passes the post id and author uid to openComments.
            zeroPhotoViewHolder.commentLayout.setOnClickListener(view -> {
                openComments(bean.getId(), bean.getUid());
            });
        }
    }

    /**
     * Keeps the views of item_dynamic_onephoto for one inflated row, so binding does not look them
     * up again. Header ids carry the onephoto_ prefix, while the like and comment ids are the same
     * in every layout.
     */
    class OnePhotoViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView time, userName, content, likeText, commentText;
        ImageButton moreButton, stickButton;
        ImageView confirmIcon;
        ImageView photo1, likeIcon, commentIcon;
        View divider;
        LinearLayout commentLayout, likeLayout;

        OnePhotoViewHolder(View view) {
            super(view);
            // The result of ViewHolderFinder.find is cast to the widget type the layout must
            // declare; a mismatch throws ClassCastException when the holder is created.
            avatar = (CircleImageView) ViewHolderFinder.find(view, R.id.onephoto_useravater);
            userName = (TextView) ViewHolderFinder.find(view, R.id.onephoto_useraname);
            time = (TextView) ViewHolderFinder.find(view, R.id.onephoto_time);

            confirmIcon = (ImageView) ViewHolderFinder.find(view, R.id.onephoto_waitingconfirm);
            stickButton = (ImageButton) ViewHolderFinder.find(view, R.id.onephoto_stick);
            moreButton = (ImageButton) ViewHolderFinder.find(view, R.id.onephoto_more);

            content = (TextView) ViewHolderFinder.find(view, R.id.onephoto_content);
            divider = ViewHolderFinder.find(view, R.id.onephoto_divideline);
            photo1 = (ImageView) ViewHolderFinder.find(view, R.id.onephoto_photo01);

            // These like and comment ids have no layout prefix, so the binders can treat them
            // alike in every holder.
            likeIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_like);
            likeText = (TextView) ViewHolderFinder.find(view, R.id.tv_like_txt);
            commentIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_comment);
            commentText = (TextView) ViewHolderFinder.find(view, R.id.tv_comment_txt);
            likeLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_like);
            commentLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_comments);
        }

    }

    /**
     * View cache for item_dynamic_twophoto, using twophoto_-prefixed ids for the header and the
     * two photo cells.
     */
    class TwoPhotoViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView time, userName, content, likeText, commentText;
        ImageButton moreButton, stickButton;
        ImageView confirmIcon;
        ImageView photo1, photo2, likeIcon, commentIcon;
        View divider;
        LinearLayout commentLayout, likeLayout;

        TwoPhotoViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) ViewHolderFinder.find(view, R.id.twophoto_useravater);
            userName = (TextView) ViewHolderFinder.find(view, R.id.twophoto_useraname);
            time = (TextView) ViewHolderFinder.find(view, R.id.twophoto_time);

            confirmIcon = (ImageView) ViewHolderFinder.find(view, R.id.twophoto_waitingconfirm);
            stickButton = (ImageButton) ViewHolderFinder.find(view, R.id.twophoto_stick);
            moreButton = (ImageButton) ViewHolderFinder.find(view, R.id.twophoto_more);

            content = (TextView) ViewHolderFinder.find(view, R.id.twophoto_content);
            divider = ViewHolderFinder.find(view, R.id.twophoto_divideline);
            // photo1 and photo2 are the cells bindTwoPhoto loads in data order.
            photo1 = (ImageView) ViewHolderFinder.find(view, R.id.twophoto_photo01);
            photo2 = (ImageView) ViewHolderFinder.find(view, R.id.twophoto_photo02);

            likeIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_like);
            likeText = (TextView) ViewHolderFinder.find(view, R.id.tv_like_txt);
            commentIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_comment);
            commentText = (TextView) ViewHolderFinder.find(view, R.id.tv_comment_txt);
            likeLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_like);
            commentLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_comments);
        }

    }

    /**
     * View cache for item_dynamic_threephoto, with threephoto_-prefixed header and photo ids.
     */
    class ThreePhotoViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView time, userName, content, likeText, commentText;
        ImageButton moreButton, stickButton;
        ImageView confirmIcon;
        ImageView photo1, photo2, photo3, likeIcon, commentIcon;
        View divider;
        LinearLayout commentLayout, likeLayout;

        ThreePhotoViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) ViewHolderFinder.find(view, R.id.threephoto_useravater);
            userName = (TextView) ViewHolderFinder.find(view, R.id.threephoto_useraname);
            time = (TextView) ViewHolderFinder.find(view, R.id.threephoto_time);

            confirmIcon = (ImageView) ViewHolderFinder.find(view, R.id.threephoto_waitingconfirm);
            stickButton = (ImageButton) ViewHolderFinder.find(view, R.id.threephoto_stick);
            moreButton = (ImageButton) ViewHolderFinder.find(view, R.id.threephoto_more);

            content = (TextView) ViewHolderFinder.find(view, R.id.threephoto_content);
            divider = ViewHolderFinder.find(view, R.id.threephoto_divideline);
            photo1 = (ImageView) ViewHolderFinder.find(view, R.id.threephoto_photo01);
            photo2 = (ImageView) ViewHolderFinder.find(view, R.id.threephoto_photo02);
            photo3 = (ImageView) ViewHolderFinder.find(view, R.id.threephoto_photo03);

            likeIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_like);
            likeText = (TextView) ViewHolderFinder.find(view, R.id.tv_like_txt);
            commentIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_comment);
            commentText = (TextView) ViewHolderFinder.find(view, R.id.tv_comment_txt);
            likeLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_like);
            commentLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_comments);
        }

    }

    /**
     * View cache for item_dynamic_fourphoto, with four photo cells that bindFourPhoto fills from
     * data positions 0 to 3.
     */
    class FourPhotoViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView time, userName, content, likeText, commentText;
        ImageButton moreButton, stickButton;
        ImageView confirmIcon;
        ImageView photo1, photo2, photo3, photo4, likeIcon, commentIcon;
        View divider;
        LinearLayout commentLayout, likeLayout;

        FourPhotoViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) ViewHolderFinder.find(view, R.id.fourphoto_useravater);
            userName = (TextView) ViewHolderFinder.find(view, R.id.fourphoto_useraname);
            time = (TextView) ViewHolderFinder.find(view, R.id.fourphoto_time);

            confirmIcon = (ImageView) ViewHolderFinder.find(view, R.id.fourphoto_waitingconfirm);
            stickButton = (ImageButton) ViewHolderFinder.find(view, R.id.fourphoto_stick);
            moreButton = (ImageButton) ViewHolderFinder.find(view, R.id.fourphoto_more);

            content = (TextView) ViewHolderFinder.find(view, R.id.fourphoto_content);
            divider = ViewHolderFinder.find(view, R.id.fourphoto_divideline);
            photo1 = (ImageView) ViewHolderFinder.find(view, R.id.fourphoto_photo01);
            photo2 = (ImageView) ViewHolderFinder.find(view, R.id.fourphoto_photo02);
            photo3 = (ImageView) ViewHolderFinder.find(view, R.id.fourphoto_photo03);
            photo4 = (ImageView) ViewHolderFinder.find(view, R.id.fourphoto_photo04);

            likeIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_like);
            likeText = (TextView) ViewHolderFinder.find(view, R.id.tv_like_txt);
            commentIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_comment);
            commentText = (TextView) ViewHolderFinder.find(view, R.id.tv_comment_txt);
            likeLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_like);
            commentLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_comments);
        }

    }

    /**
     * View cache for item_dynamic_fivephoto, with fivephoto_-prefixed ids for the header and five
     * photo cells.
     */
    class FivePhotoViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView time, userName, content, likeText, commentText;
        ImageButton moreButton, stickButton;
        ImageView confirmIcon;
        ImageView photo1, photo2, photo3, photo4, photo5, likeIcon, commentIcon;
        View divider;
        LinearLayout commentLayout, likeLayout;

        FivePhotoViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) ViewHolderFinder.find(view, R.id.fivephoto_useravater);
            userName = (TextView) ViewHolderFinder.find(view, R.id.fivephoto_useraname);
            time = (TextView) ViewHolderFinder.find(view, R.id.fivephoto_time);

            confirmIcon = (ImageView) ViewHolderFinder.find(view, R.id.fivephoto_waitingconfirm);
            stickButton = (ImageButton) ViewHolderFinder.find(view, R.id.fivephoto_stick);
            moreButton = (ImageButton) ViewHolderFinder.find(view, R.id.fivephoto_more);

            content = (TextView) ViewHolderFinder.find(view, R.id.fivephoto_content);
            divider = ViewHolderFinder.find(view, R.id.fivephoto_divideline);
            photo1 = (ImageView) ViewHolderFinder.find(view, R.id.fivephoto_photo01);
            photo2 = (ImageView) ViewHolderFinder.find(view, R.id.fivephoto_photo02);
            photo3 = (ImageView) ViewHolderFinder.find(view, R.id.fivephoto_photo03);
            photo4 = (ImageView) ViewHolderFinder.find(view, R.id.fivephoto_photo04);
            photo5 = (ImageView) ViewHolderFinder.find(view, R.id.fivephoto_photo05);

            likeIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_like);
            likeText = (TextView) ViewHolderFinder.find(view, R.id.tv_like_txt);
            commentIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_comment);
            commentText = (TextView) ViewHolderFinder.find(view, R.id.tv_comment_txt);
            likeLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_like);
            commentLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_comments);
        }

    }

    /**
     * View cache for item_dynamic_sixphoto, with six photo cells in data order.
     */
    class SixPhotoViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView time, userName, content, likeText, commentText;
        ImageButton moreButton, stickButton;
        ImageView confirmIcon;
        ImageView photo1, photo2, photo3, photo4, photo5, photo6, likeIcon, commentIcon;
        View divider;
        LinearLayout commentLayout, likeLayout;

        SixPhotoViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) ViewHolderFinder.find(view, R.id.sixphoto_useravater);
            userName = (TextView) ViewHolderFinder.find(view, R.id.sixphoto_useraname);
            time = (TextView) ViewHolderFinder.find(view, R.id.sixphoto_time);

            confirmIcon = (ImageView) ViewHolderFinder.find(view, R.id.sixphoto_waitingconfirm);
            stickButton = (ImageButton) ViewHolderFinder.find(view, R.id.sixphoto_stick);
            moreButton = (ImageButton) ViewHolderFinder.find(view, R.id.sixphoto_more);

            content = (TextView) ViewHolderFinder.find(view, R.id.sixphoto_content);
            divider = ViewHolderFinder.find(view, R.id.sixphoto_divideline);
            photo1 = (ImageView) ViewHolderFinder.find(view, R.id.sixphoto_photo01);
            photo2 = (ImageView) ViewHolderFinder.find(view, R.id.sixphoto_photo02);
            photo3 = (ImageView) ViewHolderFinder.find(view, R.id.sixphoto_photo03);
            photo4 = (ImageView) ViewHolderFinder.find(view, R.id.sixphoto_photo04);
            photo5 = (ImageView) ViewHolderFinder.find(view, R.id.sixphoto_photo05);
            photo6 = (ImageView) ViewHolderFinder.find(view, R.id.sixphoto_photo06);

            likeIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_like);
            likeText = (TextView) ViewHolderFinder.find(view, R.id.tv_like_txt);
            commentIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_comment);
            commentText = (TextView) ViewHolderFinder.find(view, R.id.tv_comment_txt);
            likeLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_like);
            commentLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_comments);
        }

    }

    /**
     * View cache for item_dynamic_sevenphoto, with seven photo cells that bindSevenPhoto fills
     * from positions 0 to 6.
     */
    class SevenPhotoViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView time, userName, content, likeText, commentText;
        ImageButton moreButton, stickButton;
        ImageView confirmIcon;
        ImageView photo1, photo2, photo3, photo4, photo5, photo6, photo7, likeIcon, commentIcon;
        View divider;
        LinearLayout commentLayout, likeLayout;

        SevenPhotoViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) ViewHolderFinder.find(view, R.id.sevenphoto_useravater);
            userName = (TextView) ViewHolderFinder.find(view, R.id.sevenphoto_useraname);
            time = (TextView) ViewHolderFinder.find(view, R.id.sevenphoto_time);

            confirmIcon = (ImageView) ViewHolderFinder.find(view, R.id.sevenphoto_waitingconfirm);
            stickButton = (ImageButton) ViewHolderFinder.find(view, R.id.sevenphoto_stick);
            moreButton = (ImageButton) ViewHolderFinder.find(view, R.id.sevenphoto_more);

            content = (TextView) ViewHolderFinder.find(view, R.id.sevenphoto_content);
            divider = ViewHolderFinder.find(view, R.id.sevenphoto_divideline);
            photo1 = (ImageView) ViewHolderFinder.find(view, R.id.sevenphoto_photo01);
            photo2 = (ImageView) ViewHolderFinder.find(view, R.id.sevenphoto_photo02);
            photo3 = (ImageView) ViewHolderFinder.find(view, R.id.sevenphoto_photo03);
            photo4 = (ImageView) ViewHolderFinder.find(view, R.id.sevenphoto_photo04);
            photo5 = (ImageView) ViewHolderFinder.find(view, R.id.sevenphoto_photo05);
            photo6 = (ImageView) ViewHolderFinder.find(view, R.id.sevenphoto_photo06);
            photo7 = (ImageView) ViewHolderFinder.find(view, R.id.sevenphoto_photo07);

            likeIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_like);
            likeText = (TextView) ViewHolderFinder.find(view, R.id.tv_like_txt);
            commentIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_comment);
            commentText = (TextView) ViewHolderFinder.find(view, R.id.tv_comment_txt);
            likeLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_like);
            commentLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_comments);
        }

    }

    /**
     * View cache for item_dynamic_eightphoto, with eightphoto_-prefixed ids and eight photo cells.
     */
    class EightPhotoViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView time, userName, content, likeText, commentText;
        ImageButton moreButton, stickButton;
        ImageView confirmIcon;
        ImageView photo1, photo2, photo3, photo4, photo5, photo6, photo7, photo8, likeIcon, commentIcon;
        View divider;
        LinearLayout commentLayout, likeLayout;

        EightPhotoViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) ViewHolderFinder.find(view, R.id.eightphoto_useravater);
            userName = (TextView) ViewHolderFinder.find(view, R.id.eightphoto_useraname);
            time = (TextView) ViewHolderFinder.find(view, R.id.eightphoto_time);

            confirmIcon = (ImageView) ViewHolderFinder.find(view, R.id.eightphoto_waitingconfirm);
            stickButton = (ImageButton) ViewHolderFinder.find(view, R.id.eightphoto_stick);
            moreButton = (ImageButton) ViewHolderFinder.find(view, R.id.eightphoto_more);

            content = (TextView) ViewHolderFinder.find(view, R.id.eightphoto_content);
            divider = ViewHolderFinder.find(view, R.id.eightphoto_divideline);
            photo1 = (ImageView) ViewHolderFinder.find(view, R.id.eightphoto_photo01);
            photo2 = (ImageView) ViewHolderFinder.find(view, R.id.eightphoto_photo02);
            photo3 = (ImageView) ViewHolderFinder.find(view, R.id.eightphoto_photo03);
            photo4 = (ImageView) ViewHolderFinder.find(view, R.id.eightphoto_photo04);
            photo5 = (ImageView) ViewHolderFinder.find(view, R.id.eightphoto_photo05);
            photo6 = (ImageView) ViewHolderFinder.find(view, R.id.eightphoto_photo06);
            photo7 = (ImageView) ViewHolderFinder.find(view, R.id.eightphoto_photo07);
            photo8 = (ImageView) ViewHolderFinder.find(view, R.id.eightphoto_photo08);

            likeIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_like);
            likeText = (TextView) ViewHolderFinder.find(view, R.id.tv_like_txt);
            commentIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_comment);
            commentText = (TextView) ViewHolderFinder.find(view, R.id.tv_comment_txt);
            likeLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_like);
            commentLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_comments);
        }

    }

    /**
     * View cache for item_dynamic_ninephoto, with nine photo cells that bindNinePhoto fills from
     * positions 0 to 8.
     */
    class NinePhotoViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView time, userName, content, likeText, commentText;
        ImageButton moreButton, stickButton;
        ImageView confirmIcon;
        ImageView photo1, photo2, photo3, photo4, photo5, photo6, photo7, photo8, photo9, likeIcon, commentIcon;
        View divider;
        LinearLayout commentLayout, likeLayout;

        NinePhotoViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) ViewHolderFinder.find(view, R.id.ninephoto_useravater);
            userName = (TextView) ViewHolderFinder.find(view, R.id.ninephoto_useraname);
            time = (TextView) ViewHolderFinder.find(view, R.id.ninephoto_time);

            confirmIcon = (ImageView) ViewHolderFinder.find(view, R.id.ninephoto_waitingconfirm);
            stickButton = (ImageButton) ViewHolderFinder.find(view, R.id.ninephoto_stick);
            moreButton = (ImageButton) ViewHolderFinder.find(view, R.id.ninephoto_more);

            content = (TextView) ViewHolderFinder.find(view, R.id.ninephoto_content);
            divider = ViewHolderFinder.find(view, R.id.ninephoto_divideline);
            photo1 = (ImageView) ViewHolderFinder.find(view, R.id.ninephoto_photo01);
            photo2 = (ImageView) ViewHolderFinder.find(view, R.id.ninephoto_photo02);
            photo3 = (ImageView) ViewHolderFinder.find(view, R.id.ninephoto_photo03);
            photo4 = (ImageView) ViewHolderFinder.find(view, R.id.ninephoto_photo04);
            photo5 = (ImageView) ViewHolderFinder.find(view, R.id.ninephoto_photo05);
            photo6 = (ImageView) ViewHolderFinder.find(view, R.id.ninephoto_photo06);
            photo7 = (ImageView) ViewHolderFinder.find(view, R.id.ninephoto_photo07);
            photo8 = (ImageView) ViewHolderFinder.find(view, R.id.ninephoto_photo08);
            photo9 = (ImageView) ViewHolderFinder.find(view, R.id.ninephoto_photo09);

            likeIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_like);
            likeText = (TextView) ViewHolderFinder.find(view, R.id.tv_like_txt);
            commentIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_comment);
            commentText = (TextView) ViewHolderFinder.find(view, R.id.tv_comment_txt);
            likeLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_like);
            commentLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_comments);

        }

    }

    /**
     * View cache for item_dynamic_zerophoto. It holds no photo cells, but it does hold the
     * havedata and nodata containers that bindZeroPhoto switches between.
     */
    class ZeroPhotoViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView time, userName, content, likeText, commentText;
        ImageButton moreButton, stickButton;
        ImageView confirmIcon;
        ImageView likeIcon, commentIcon;
        LinearLayout commentLayout, likeLayout;
        LinearLayout noDataLayout, haveDataLayout;

        View divider;

        ZeroPhotoViewHolder(View view) {
            super(view);
            // The two containers are looked up first; bindZeroPhoto shows exactly one of them on
            // each bind.
            haveDataLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.havedata);
            noDataLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.nodata);
            avatar = (CircleImageView) ViewHolderFinder.find(view, R.id.zerophoto_useravater);
            userName = (TextView) ViewHolderFinder.find(view, R.id.zerophoto_useraname);
            time = (TextView) ViewHolderFinder.find(view, R.id.zerophoto_time);

            confirmIcon = (ImageView) ViewHolderFinder.find(view, R.id.zerophoto_waitingconfirm);
            stickButton = (ImageButton) ViewHolderFinder.find(view, R.id.zerophoto_stick);
            moreButton = (ImageButton) ViewHolderFinder.find(view, R.id.zerophoto_more);

            content = (TextView) ViewHolderFinder.find(view, R.id.zerophoto_content);
            divider = ViewHolderFinder.find(view, R.id.zerophoto_divideline);

            likeIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_like);
            likeText = (TextView) ViewHolderFinder.find(view, R.id.tv_like_txt);
            commentIcon = (ImageView) ViewHolderFinder.find(view, R.id.iv_comment);
            commentText = (TextView) ViewHolderFinder.find(view, R.id.tv_comment_txt);
            likeLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_like);
            commentLayout = (LinearLayout) ViewHolderFinder.find(view, R.id.ll_comments);

        }
    }

    /**
     * Empty holder for rows with no photo layout; it only wraps the inflated item_other view.
     */
    class OtherViewHolder extends RecyclerView.ViewHolder {

        OtherViewHolder(View view) {
            super(view);

        }
    }


    /**
     * Callback the host implements to reload after a delete or pin change succeeds.
     */
    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * Callback for photo taps; position is the zero-based index into the bean's photo list.
     */
    public interface PhotoClickListener {
        void onPhotoClick(DynamicBean.DataBean.ListBean bean, int position);
    }

    /**
     * Confirms a pin or unpin of selectedBean. The title and confirm text follow its current pin
     * state: a pinned post shows the unpin wording, and an unpinned post or no selection shows the
     * pin wording. Confirm logs an analytics event and calls updateTop; cancel only dismisses.
     */
    private void showTopDialog() {

        String dialogTitle = "";
        String sureText = "";
        // The null check lets the dialog open even without a selection; it then shows the pin
        // wording, and confirm does nothing.
        if (selectedBean != null && selectedBean.isIs_top()) {
            dialogTitle = "确认将此动态取消置顶嘛？";
            sureText = "确认";
        } else {
            dialogTitle = "确认将此动态置顶嘛？";
            sureText = "置顶";
        }
        AwesomeDialog.create(context)
                .setLayout(R.layout.dialog_close_session_tip)
                .setGravity(Gravity.CENTER)
                .setText(R.id.tv_title, new AwesomeDialog.DialogTextStyle(dialogTitle, "#333333", 18, Gravity.CENTER))
                .setText(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#333333", 18, Gravity.CENTER))
                .setText(R.id.tv_sure, new AwesomeDialog.DialogTextStyle(sureText, "#FFCD35", 18, Gravity.CENTER))
                .setOnClickListener(R.id.tv_cancle, (dialog, which) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }).setOnClickListener(R.id.tv_sure, (dialog, which) -> {
            if (selectedBean != null) {
                LogEventModel model = new LogEventModel();
                model.new_flag = 1;
                model.block = "personal_home";
                model.zone = "activities-more";
                model.carrier = "top_window";
                model.action = "click";
                model.extra = "confirm";
                model.verify = "pcd-34";
                Analytics.getInstance().trackEvent(model);
                // Example: a pinned post has isIs_top true, so updateTop(0) unpins it; an unpinned
                // post sends 1.
                updateTop(selectedBean.isIs_top() ? 0 : 1);
            }
            // Dismissed right after the request starts, whether or not a post was selected.
            if (dialog != null) {
                dialog.dismiss();
            }
        }).build().show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Replaces the whole list and redraws every row. The argument must be non-null, because its
     * size is read right away; an empty list is accepted and gives zero rows.
     */
    public void setData(List<DynamicBean.DataBean.ListBean> dataList) {
        this.dataList = dataList;
        for (int i = 0; i < dataList.size(); i++) {
            String temp = "setDynamicData: " + new Gson().toJson(dataList.get(i));
        }
        // A full refresh, so RecyclerView rebuilds every visible row and may choose new view types
        // when photo counts changed.
        notifyDataSetChanged();
    }

    /**
     * Writes a new comment total into each bean whose numeric id equals the given id, then redraws
     * those rows. Null items and empty ids are skipped. Ids are compared as integers after
     * Integer.parseInt, so a stored id of "007" matches 7.
     */
    public void updateComments(int id, int totalNum) {
        if (dataList != null && dataList.size() > 0) {
            int total = dataList.size();
            for (int i = 0; i < total; i++) {
                if (dataList.get(i) != null && !TextUtils.isEmpty(dataList.get(i).getId()) && Integer.parseInt(dataList.get(i).getId()) == id) {
                    dataList.get(i).setComments(totalNum);
                    // Each matching row is redrawn on its own, so duplicates of the same post all
                    // refresh; without a match nothing is redrawn.
                    notifyItemChanged(i);
                }
            }
        }

    }

    /**
     * Must be set before a delete or pin request can succeed, since their success paths call it
     * directly.
     */
    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    /**
     * Redraws the rows whose bean equals the given one, using the bean's equals method. The list
     * must already be set, because its size is read directly.
     */
    public void refreshItem(DynamicBean.DataBean.ListBean bean) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).equals(bean)) {
                notifyItemChanged(i);
            }
        }
    }


    /**
     * Binds a five-photo grid with 200x thumbnails and click indices 0 to 4; the header, marks,
     * divider, like and comment steps are shared with the other binders.
     */
    private void bindFivePhoto(RecyclerView.ViewHolder viewHolder, DynamicBean.DataBean.ListBean bean, Boolean lastItemFlag) {
        FivePhotoViewHolder fivePhotoViewHolder = (FivePhotoViewHolder) viewHolder;
        fivePhotoViewHolder.userName.setText(bean.getNickname());

        if (bean.getVip() != null && bean.getVip().status == 0) {
            fivePhotoViewHolder.userName.setTextColor(Color.parseColor("#ffff0000"));
        } else {
            fivePhotoViewHolder.userName.setTextColor(Color.parseColor("#ff333333"));
        }

        ImageLoader.loadWithPlaceholder(bean.getPortrait(), R.drawable.img_default_avatar, fivePhotoViewHolder.avatar);
        fivePhotoViewHolder.time.setText(bean.getTime());

        if (bean.getStatus() == 0) {
            fivePhotoViewHolder.confirmIcon.setVisibility(View.INVISIBLE);
        } else if (bean.getStatus() == 1) {
            fivePhotoViewHolder.confirmIcon.setVisibility(View.VISIBLE);
        }
        if (bean.isIs_top()) {
            fivePhotoViewHolder.stickButton.setVisibility(View.VISIBLE);
        } else {
            fivePhotoViewHolder.stickButton.setVisibility(View.GONE);
        }

        fivePhotoViewHolder.moreButton.setVisibility(View.VISIBLE);
        fivePhotoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemMenu(bean, ownerFlag);
            }
        });
        fivePhotoViewHolder.content.setText(bean.getContent());
        // Five loads fill photo1 to photo5 from data positions 0 to 4.
        ImageLoader.loadWithPlaceholder(bean.getData().get(0) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, fivePhotoViewHolder.photo1);
        ImageLoader.loadWithPlaceholder(bean.getData().get(1) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, fivePhotoViewHolder.photo2);
        ImageLoader.loadWithPlaceholder(bean.getData().get(2) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, fivePhotoViewHolder.photo3);
        ImageLoader.loadWithPlaceholder(bean.getData().get(3) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, fivePhotoViewHolder.photo4);
        ImageLoader.loadWithPlaceholder(bean.getData().get(4) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, fivePhotoViewHolder.photo5);
        fivePhotoViewHolder.photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 0);
                }
            }
        });
        fivePhotoViewHolder.photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 1);
                }
            }
        });
        fivePhotoViewHolder.photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 2);
                }
            }
        });
        fivePhotoViewHolder.photo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 3);
                }
            }
        });
        // photo5 reports index 4, the last position of a five-item list.
        fivePhotoViewHolder.photo5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 4);
                }
            }
        });
        if (lastItemFlag) {
            fivePhotoViewHolder.divider.setVisibility(View.GONE);
        } else {
            fivePhotoViewHolder.divider.setVisibility(View.VISIBLE);
        }

        if (bean.getIs_like() == 1) {
            fivePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
        } else {
            fivePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
        }
        if (bean.getLikes() > 0) {
            fivePhotoViewHolder.likeText.setText(bean.getLikes() + "");
        } else {
            fivePhotoViewHolder.likeText.setText("点赞");
        }
        // Like toggle shared with the other binders: login check, in-place flip of is_like and
        // likes, then postLikeChange.
        fivePhotoViewHolder.likeLayout.setOnClickListener(view -> {
            if (!UserInfoCache.isLoggedIn()) {
                RoutePaths.navigate("/login/phone/on");
                return;
            }
            if (bean.getIs_like() == 1) {
                fivePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
                bean.setIs_like(0);
                bean.setLikes(bean.getLikes() - 1);
                if (bean.getLikes() > 0) {
                    fivePhotoViewHolder.likeText.setText(bean.getLikes() + "");
                } else {
                    fivePhotoViewHolder.likeText.setText("点赞");
                }
            } else {
                fivePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
                bean.setIs_like(1);
                bean.setLikes(bean.getLikes() + 1);
                fivePhotoViewHolder.likeText.setText(bean.getLikes() + "");
            }
            postLikeChange(bean.getId(), bean.getUid(), bean.getIs_like(), bean.getLikes());
        });
        // A positive count is formatted; anything else shows the label.
        if (bean.getComments() > 0) {
            fivePhotoViewHolder.commentText.setText(NumberFormatUtils.formatWanInt(bean.getComments()) + "");
        } else {
            fivePhotoViewHolder.commentText.setText("评论");
        }
        fivePhotoViewHolder.commentLayout.setOnClickListener(view -> {
            openComments(bean.getId(), bean.getUid());
        });
    }

    /**
     * The stored value is passed to showItemMenu; call this before rows are bound so every
     * more-button listener sees the intended value.
     */
    public void setOwnerFlag(Boolean ownerFlag) {
        this.ownerFlag = ownerFlag;
    }

    /**
     * Binds a single-photo row. It asks for the larger 500x thumbnail and reports index 0 on tap;
     * everything else follows the shared binder steps.
     */
    private void bindOnePhoto(RecyclerView.ViewHolder viewHolder, DynamicBean.DataBean.ListBean bean, Boolean lastItemFlag) {
        OnePhotoViewHolder onePhotoViewHolder = (OnePhotoViewHolder) viewHolder;
        onePhotoViewHolder.userName.setText(bean.getNickname());

        if (bean.getVip() != null && bean.getVip().status == 0) {
            onePhotoViewHolder.userName.setTextColor(Color.parseColor("#ffff0000"));
        } else {
            onePhotoViewHolder.userName.setTextColor(Color.parseColor("#ff333333"));
        }

        ImageLoader.loadWithPlaceholder(bean.getPortrait(), R.drawable.img_default_avatar, onePhotoViewHolder.avatar);
        onePhotoViewHolder.time.setText(bean.getTime());
        if (bean.getStatus() == 0) {
            onePhotoViewHolder.confirmIcon.setVisibility(View.INVISIBLE);
        } else if (bean.getStatus() == 1) {
            onePhotoViewHolder.confirmIcon.setVisibility(View.VISIBLE);
        }
        if (bean.isIs_top()) {
            onePhotoViewHolder.stickButton.setVisibility(View.VISIBLE);
        } else {
            onePhotoViewHolder.stickButton.setVisibility(View.GONE);
        }

        onePhotoViewHolder.moreButton.setVisibility(View.VISIBLE);
        onePhotoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemMenu(bean, ownerFlag);
            }
        });
        onePhotoViewHolder.content.setText(bean.getContent());
        // Only data position 0 is read, which matches the exactly-one-photo view type.
        ImageLoader.loadWithPlaceholder(bean.getData().get(0) + "?op=imageMogr2&thumbnail=500x", R.drawable.background_dynamic_photobg_common, onePhotoViewHolder.photo1);
        // A single cell, so the listener always reports index 0.
        onePhotoViewHolder.photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 0);
                }
            }
        });
        if (lastItemFlag) {
            onePhotoViewHolder.divider.setVisibility(View.GONE);
        } else {
            onePhotoViewHolder.divider.setVisibility(View.VISIBLE);
        }
        if (bean.getIs_like() == 1) {
            onePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
        } else {
            onePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
        }
        if (bean.getLikes() > 0) {
            onePhotoViewHolder.likeText.setText(bean.getLikes() + "");
        } else {
            onePhotoViewHolder.likeText.setText("点赞");
        }
        // Logged-in taps flip the bean's like state and count before the request, exactly as in
        // the other binders.
        onePhotoViewHolder.likeLayout.setOnClickListener(view -> {
            if (!UserInfoCache.isLoggedIn()) {
                RoutePaths.navigate("/login/phone/on");
                return;
            }
            if (bean.getIs_like() == 1) {
                onePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
                bean.setIs_like(0);
                bean.setLikes(bean.getLikes() - 1);
                if (bean.getLikes() > 0) {
                    onePhotoViewHolder.likeText.setText(bean.getLikes() + "");
                } else {
                    onePhotoViewHolder.likeText.setText("点赞");
                }
            } else {
                onePhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
                bean.setIs_like(1);
                bean.setLikes(bean.getLikes() + 1);
                onePhotoViewHolder.likeText.setText(bean.getLikes() + "");
            }
            postLikeChange(bean.getId(), bean.getUid(), bean.getIs_like(), bean.getLikes());
        });
        if (bean.getComments() > 0) {
            onePhotoViewHolder.commentText.setText(NumberFormatUtils.formatWanInt(bean.getComments()) + "");
        } else {
            onePhotoViewHolder.commentText.setText("评论");
        }
        onePhotoViewHolder.commentLayout.setOnClickListener(view -> {
            openComments(bean.getId(), bean.getUid());
        });
    }

    /**
     * Binds an eight-photo grid with 200x thumbnails and click indices 0 to 7, otherwise the same
     * as the other binders.
     */
    private void bindEightPhoto(RecyclerView.ViewHolder viewHolder, DynamicBean.DataBean.ListBean bean, Boolean lastItemFlag) {
        EightPhotoViewHolder eightPhotoViewHolder = (EightPhotoViewHolder) viewHolder;
        eightPhotoViewHolder.userName.setText(bean.getNickname());

        if (bean.getVip() != null && bean.getVip().status == 0) {
            eightPhotoViewHolder.userName.setTextColor(Color.parseColor("#ffff0000"));
        } else {
            eightPhotoViewHolder.userName.setTextColor(Color.parseColor("#ff333333"));
        }

        ImageLoader.loadWithPlaceholder(bean.getPortrait(), R.drawable.img_default_avatar, eightPhotoViewHolder.avatar);
        eightPhotoViewHolder.time.setText(bean.getTime());

        if (bean.getStatus() == 0) {
            eightPhotoViewHolder.confirmIcon.setVisibility(View.INVISIBLE);
        } else if (bean.getStatus() == 1) {
            eightPhotoViewHolder.confirmIcon.setVisibility(View.VISIBLE);
        }
        if (bean.isIs_top()) {
            eightPhotoViewHolder.stickButton.setVisibility(View.VISIBLE);
        } else {
            eightPhotoViewHolder.stickButton.setVisibility(View.GONE);
        }

        eightPhotoViewHolder.moreButton.setVisibility(View.VISIBLE);
        eightPhotoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemMenu(bean, ownerFlag);
            }
        });
        eightPhotoViewHolder.content.setText(bean.getContent());
        // Eight loads fill photo1 to photo8 from positions 0 to 7.
        ImageLoader.loadWithPlaceholder(bean.getData().get(0) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, eightPhotoViewHolder.photo1);
        ImageLoader.loadWithPlaceholder(bean.getData().get(1) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, eightPhotoViewHolder.photo2);
        ImageLoader.loadWithPlaceholder(bean.getData().get(2) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, eightPhotoViewHolder.photo3);
        ImageLoader.loadWithPlaceholder(bean.getData().get(3) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, eightPhotoViewHolder.photo4);
        ImageLoader.loadWithPlaceholder(bean.getData().get(4) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, eightPhotoViewHolder.photo5);
        ImageLoader.loadWithPlaceholder(bean.getData().get(5) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, eightPhotoViewHolder.photo6);
        ImageLoader.loadWithPlaceholder(bean.getData().get(6) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, eightPhotoViewHolder.photo7);
        ImageLoader.loadWithPlaceholder(bean.getData().get(7) + "?op=imageMogr2&thumbnail=200x", R.drawable.background_dynamic_photobg_common, eightPhotoViewHolder.photo8);
        eightPhotoViewHolder.photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 0);
                }
            }
        });
        eightPhotoViewHolder.photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 1);
                }
            }
        });
        eightPhotoViewHolder.photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 2);
                }
            }
        });
        eightPhotoViewHolder.photo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 3);
                }
            }
        });
        eightPhotoViewHolder.photo5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 4);
                }
            }
        });
        eightPhotoViewHolder.photo6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 5);
                }
            }
        });
        eightPhotoViewHolder.photo7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 6);
                }
            }
        });
        // photo8 reports index 7, the last position of an eight-item list.
        eightPhotoViewHolder.photo8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(bean, 7);
                }
            }
        });
        if (lastItemFlag) {
            eightPhotoViewHolder.divider.setVisibility(View.GONE);
        } else {
            eightPhotoViewHolder.divider.setVisibility(View.VISIBLE);
        }
        if (bean.getIs_like() == 1) {
            eightPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
        } else {
            eightPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
        }
        if (bean.getLikes() > 0) {
            eightPhotoViewHolder.likeText.setText(bean.getLikes() + "");
        } else {
            eightPhotoViewHolder.likeText.setText("点赞");
        }
        // The like flip and postLikeChange match the other nine binders.
        eightPhotoViewHolder.likeLayout.setOnClickListener(view -> {
            if (!UserInfoCache.isLoggedIn()) {
                RoutePaths.navigate("/login/phone/on");
                return;
            }
            if (bean.getIs_like() == 1) {
                eightPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.unlike);
                bean.setIs_like(0);
                bean.setLikes(bean.getLikes() - 1);
                if (bean.getLikes() > 0) {
                    eightPhotoViewHolder.likeText.setText(bean.getLikes() + "");
                } else {
                    eightPhotoViewHolder.likeText.setText("点赞");
                }
            } else {
                eightPhotoViewHolder.likeIcon.setBackgroundResource(R.drawable.like);
                bean.setIs_like(1);
                bean.setLikes(bean.getLikes() + 1);
                eightPhotoViewHolder.likeText.setText(bean.getLikes() + "");
            }
            postLikeChange(bean.getId(), bean.getUid(), bean.getIs_like(), bean.getLikes());
        });
        if (bean.getComments() > 0) {
            eightPhotoViewHolder.commentText.setText(NumberFormatUtils.formatWanInt(bean.getComments()) + "");
        } else {
            eightPhotoViewHolder.commentText.setText("评论");
        }
        eightPhotoViewHolder.commentLayout.setOnClickListener(view -> {
            openComments(bean.getId(), bean.getUid());
        });
    }

    /**
     * Lists five report reasons in a new ActionDialog. ReportDialogListener sends the chosen
     * position as the reason code, so the order of these addAction calls defines the values the
     * server receives.
     */
    private void showReportDialog() {

        ActionDialog actionDialog = new ActionDialog(context);
        actionDialog.setTitle("请选择您要举报的类型");
        // Example: this first entry is sent as reason 0, and the fifth entry below as reason 4.
        actionDialog.addAction("其它内容");
        actionDialog.addAction("色情低俗");
        actionDialog.addAction("政治敏感");
        actionDialog.addAction("广告欺骗");
        actionDialog.addAction("骚扰谩骂");
        // A new listener is attached to each new dialog; it reads selectedBean when an item is
        // tapped.
        actionDialog.setEventListener(new ReportDialogListener());
        actionDialog.show();

    }

    /**
     * Shows the share panel for selectedBean. The panel is built once: the first call creates it,
     * wires one shared click listener to its six options and hides ll_operation; later calls only
     * show it again.
     */
    private void showShareDialog() {
        if (bottomDialog == null) {
            bottomDialog = new BottomDialog(context, R.layout.module_userpage_include_userpage_more, R.style.BottomViewThemeDefault);

            // One listener serves all six options and branches on the tapped view's id. Each
            // social option builds an analytics event whose block and verify codes differ between
            // the page owner and a visitor, logs share statistics for that platform, then calls
            // shareDynamic with it.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.zone = "activities-more";
                    model.carrier = "share";
                    model.action = "click";
                    if (id == R.id.end_wechat_share) {
                        // The owner test compares the logged-in uid with the page's userId at tap
                        // time, the same test showItemMenu uses to pick its menu.
                        if (UserInfoCache.getUid() == userId) {
                            model.block = "personal_home";
                            model.verify = "pcd-37";
                        } else {
                            model.block = "user_home";
                            model.verify = "pcd-113";
                        }
                        model.extra = "wechat";
                        Analytics.getInstance().trackEvent(model);
                        ShareStatistics.logShareByMedia(SHARE_MEDIA.WEIXIN);
                        shareDynamic(SHARE_MEDIA.WEIXIN);
                    } else if (id == R.id.end_pengyouquan_share) {
                        if (UserInfoCache.getUid() == userId) {
                            model.block = "personal_home";
                            model.verify = "pcd-38";
                        } else {
                            model.block = "user_home";
                            model.verify = "pcd-114";
                        }
                        model.extra = "moments";
                        Analytics.getInstance().trackEvent(model);
                        ShareStatistics.logShareByMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                        shareDynamic(SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else if (id == R.id.end_qq_share) {
                        if (UserInfoCache.getUid() == userId) {
                            model.block = "personal_home";
                            model.verify = "pcd-39";
                        } else {
                            model.block = "user_home";
                            model.verify = "pcd-115";
                        }
                        model.extra = "qq_friends";
                        Analytics.getInstance().trackEvent(model);
                        ShareStatistics.logShareByMedia(SHARE_MEDIA.QQ);
                        shareDynamic(SHARE_MEDIA.QQ);
                    } else if (id == R.id.end_qzone_share) {
                        if (UserInfoCache.getUid() == userId) {
                            model.block = "personal_home";
                            model.verify = "pcd-40";
                        } else {
                            model.block = "user_home";
                            model.verify = "pcd-116";
                        }
                        model.extra = "qq_zone";
                        Analytics.getInstance().trackEvent(model);
                        ShareStatistics.logShareByMedia(SHARE_MEDIA.QZONE);
                        shareDynamic(SHARE_MEDIA.QZONE);
                    } else if (id == R.id.end_weibo_share) {
                        if (UserInfoCache.getUid() == userId) {
                            model.block = "personal_home";
                            model.verify = "pcd-41";
                        } else {
                            model.block = "user_home";
                            model.verify = "pcd-117";
                        }
                        model.extra = "sina";
                        Analytics.getInstance().trackEvent(model);
                        ShareStatistics.logShareByMedia(SHARE_MEDIA.SINA);
                        shareDynamic(SHARE_MEDIA.SINA);
                    } else if (id == R.id.end_link_share) {
                        ShareStatistics.logCopyLink();
                        ClipboardUtils.copy(shareUrl);
                        ToastUtil.show("链接复制成功");
                    }
                    // Dismissal follows every branch, including a tapped id that matches none of
                    // them.
                    bottomDialog.dismiss();
                }
            };

            // The listeners attach to views inside the dialog's content view; hiding ll_operation
            // leaves the six share options on the panel.
            View layout = bottomDialog.getContentView();

            layout.findViewById(R.id.end_wechat_share).setOnClickListener(listener);
            layout.findViewById(R.id.end_pengyouquan_share).setOnClickListener(listener);
            layout.findViewById(R.id.end_qq_share).setOnClickListener(listener);
            layout.findViewById(R.id.end_qzone_share).setOnClickListener(listener);
            layout.findViewById(R.id.end_weibo_share).setOnClickListener(listener);
            layout.findViewById(R.id.end_link_share).setOnClickListener(listener);
            layout.findViewById(R.id.ll_operation).setVisibility(View.GONE);
        }
        // Shows the same dialog instance on every call, with listeners that read selectedBean and
        // shareUrl when tapped.
        bottomDialog.show();
    }

    /**
     * Deletes selectedBean on the server. Results are observed on the main thread, so the toast,
     * the progress dialog and the host reload run on the UI thread. Code 0 counts as success and
     * asks the host to reload; any other code shows the server message, and a transport error
     * shows a generic failure toast. The progress dialog is dismissed on every path.
     */
    private void deleteDynamic() {
        showProgress();
        // The subscription is registered through ApiMigrater.addDisposable instead of being kept
        // by the adapter; the id is read from selectedBean when the request is built.
        new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class).deleteDynamic(selectedBean.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GeneralResponse<Object>>() {
                    @Override
                    public void accept(GeneralResponse<Object> response) throws Exception {
                        dismissProgress();
                        if (response.code == 0) {
                            ToastUtil.show("删除成功");
                            // Success leaves the list as it is and relies on the host to fetch new
                            // data through this callback.
                            dataChangeListener.onDataChanged();
                        } else {
                            ToastUtil.show("删除失败：" + response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A transport failure closes the progress dialog too, so it does not stay
                        // on screen.
                        dismissProgress();
                        ToastUtil.show("删除失败");
                    }
                }));
    }

    /**
     * Creates the progress dialog on first use and shows it. Calls that overlap share the one
     * instance.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
        }
        progressDialog.show();
    }

    /**
     * Safe to call before showProgress ever ran: with no dialog it does nothing.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // top: 1 pins the selected item, 0 unpins it
    private void updateTop(int top) {
        // Shows progress until the call ends. On success it asks the host to reload through
        // dataChangeListener. The toast wording follows top on success, on a server rejection and
        // on a transport failure alike.
        showProgress();
        new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class).topDynamic(selectedBean.getId(), top)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GeneralResponse<Object>>() {
                    @Override
                    public void accept(GeneralResponse<Object> response) throws Exception {
                        dismissProgress();
                        if (response.code == 0) {
                            // Example: top 1 with code 0 shows the pin-success toast; top 0 with
                            // code 0 shows the unpin-success toast.
                            if (top == 1) {
                                ToastUtil.show("置顶成功");
                            } else {
                                ToastUtil.show("取消置顶成功");
                            }
                            // The host reload is what moves the row and updates its pin mark; the
                            // adapter does not change isIs_top itself.
                            dataChangeListener.onDataChanged();
                        } else if (top == 1) {
                            ToastUtil.show("置顶失败：" + response.message);
                        } else {
                            ToastUtil.show("取消置顶失败：" + response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgress();
                        if (top == 1) {
                            ToastUtil.show("置顶失败");
                        } else {
                            ToastUtil.show("取消置顶失败");
                        }
                    }
                }));
    }

    /**
     * Handles the owner menu built in showItemMenu, whose entries are pin or unpin at 0, share at
     * 1 and delete at 2. These positions must stay in step with the order of the addAction calls
     * there.
     */
    private class OwnerMenuListener implements ActionDialog.OnEventListener {
        @Override
        public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            LogEventModel model = new LogEventModel();
            switch (position) {
                // Logs the pin-menu tap, then asks for confirmation; the pin request runs only
                // after the dialog's confirm.
                case 0:
                    model.new_flag = 1;
                    model.block = "personal_home";
                    model.zone = "activities-more";
                    model.carrier = "top";
                    model.action = "click";
                    model.extra = null;
                    model.verify = "pcd-33";
                    Analytics.getInstance().trackEvent(model);
                    showTopDialog();
                    break;
                case 1:
                    //分享
                    showShareDialog();
                    break;
                case 2:
                    //删除
                    delete();
                    break;
                // Any other position, which this three-entry menu does not produce, is ignored.
                default:
                    break;
            }
        }

        @Override
        public void onCancelItemClick(ActionDialog dialog) {

        }
    }

    /**
     * Handles the visitor menu: position 0 opens the share panel, and position 1 logs a report
     * event and opens the reason list. Other positions match no case and do nothing.
     */
    private class MoreMenuListener implements ActionDialog.OnEventListener {
        @Override
        public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            // The positions mirror the order of the two addAction calls in showItemMenu's visitor
            // branch.
            switch (position) {
                case 0:
                    showShareDialog();
                    break;
                case 1:
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.block = "user_home";
                    model.zone = "activities_more";
                    model.carrier = "report";
                    model.action = "click";
                    model.extra = null;
                    model.verify = "pcd-118";
                    Analytics.getInstance().trackEvent(model);
                    showReportDialog();
                    break;
            }
        }

        @Override
        public void onCancelItemClick(ActionDialog dialog) {

        }
    }

    /**
     * Sends a report for selectedBean with the chosen reason position. With no selection the tap
     * is ignored and no progress dialog appears.
     */
    private class ReportDialogListener implements ActionDialog.OnEventListener {
        @Override
        public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            if (selectedBean == null) {
                return;
            }
            showProgress();
            // The reason code is the zero-based item position from showReportDialog, sent with the
            // post id and its author uid.
            new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class).reportDynamic(selectedBean.getId(), selectedBean.getUid(), position)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<GeneralResponse<Object>>() {
                        @Override
                        public void accept(GeneralResponse<Object> response) throws Exception {
                            dismissProgress();
                            // Code 0 shows the thank-you toast; any other code shows the server's
                            // message as it was returned.
                            if (response.code == 0) {
                                ToastUtil.show("感谢您的举报，我们会尽快核实处理");
                            } else {
                                ToastUtil.show(response.message);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A transport failure closes progress and shows a generic failure
                            // toast.
                            dismissProgress();
                            ToastUtil.show("举报失败");
                        }
                    }));
        }

        @Override
        public void onCancelItemClick(ActionDialog dialog) {

        }
    }

    /**
     * Entry point for every row's more button. Logged-out users are sent to phone login and
     * nothing is selected. Otherwise the bean becomes selectedBean, shareUrl is rebuilt for it,
     * and a menu is shown: the page owner gets pin or unpin, share and delete, and anyone else
     * gets share and report.
     */
    private void showItemMenu(DynamicBean.DataBean.ListBean bean, Boolean ownerFlag) {
        if (!UserInfoCache.isLoggedIn()) {
            RoutePaths.navigate("/login/phone/on");
            return;
        }
        // This is the only place selectedBean is set; every dialog opened from the menu acts on
        // this bean.
        selectedBean = bean;
        // Example: post id 12, author uid 34, no saved share_instance_type (default 5) and userId
        // 56 give the base URL followed by ?indexs=12&uid=34&sType=2&sCome=5&sCome=56.
        shareUrl = StrategyUrls.ActivityUrls.SHARE_ACT_IMG_URL + "?indexs=" + selectedBean.getId() + "&uid=" +
                selectedBean.getUid() + "&sType=2&sCome=" + String.valueOf(PrefsUtil.getInstance().getInt("share_instance_type", 5)) + "&sCome=" + this.userId;
        // The owner check uses the page's userId rather than the post's uid, so on the viewer's
        // own page each row gets the owner menu.
        if (UserInfoCache.getUid() == userId) {
            ActionDialog actionDialog = new ActionDialog(context);
            // The first entry's label reflects the current pin state, which OwnerMenuListener
            // position 0 then acts on through showTopDialog.
            if (selectedBean != null && selectedBean.isIs_top()) {
                actionDialog.addAction("取消置顶");
            } else {
                actionDialog.addAction("置顶");
            }
            actionDialog.addAction("分享");
            actionDialog.addAction("删除", true);
            actionDialog.setEventListener(new OwnerMenuListener());
            actionDialog.show();
        } else {
            // Visitor menu with two entries, handled by MoreMenuListener.
            ActionDialog actionDialog = new ActionDialog(context);
            actionDialog.addAction("分享");
            actionDialog.addAction("举报", true);
            actionDialog.setEventListener(new MoreMenuListener());
            actionDialog.show();
        }
    }

    /**
     * Shares selectedBean as a web card that points at shareUrl, using the social share library,
     * on the platform passed in. A null platform or no selection does nothing. The title is the
     * author's nickname followed by a fixed suffix.
     */
    private void shareDynamic(SHARE_MEDIA shareMedia) {
        if (shareMedia != null) {
            if (selectedBean != null) {
                UMImage image = null;
                // The first photo becomes the card thumbnail; text-only posts pass a null
                // thumbnail.
                if (selectedBean.getData() != null && selectedBean.getData().size() > 0) {
                    image = new UMImage(context, selectedBean.getData().get(0));
                }
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(selectedBean.getNickname() + "的动态");
                web.setThumb(image);
                // Empty content falls back to a fixed description, so a post without text still
                // has one.
                if (StringUtils.isEmpty(selectedBean.getContent())) {
                    web.setDescription("我在星港等你很久，期待与你相遇");
                } else {
                    web.setDescription(selectedBean.getContent());
                }

                // The callbacks only show toasts; the error case appends the throwable's message
                // to the failure text.
                UMShareListener listener = new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtil.show("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtil.show("分享失败" + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtil.show("取消分享");
                    }
                };
                // The share is started from the activity passed to the constructor rather than
                // from the plain context.
                new ShareAction(activity).withMedia(web).setPlatform(shareMedia).setCallback(listener).share();
            }
        }
    }

    /**
     * With no listener set, photo taps in every binder do nothing.
     */
    public void setPhotoClickListener(PhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    /**
     * Publishes the new like state on the default EventBus, then sends likeDynamic with the post
     * id and author uid. The request carries no like flag, so liking and unliking make the same
     * call. Both callbacks are empty, so the values already written to the bean stay as they are
     * whatever the server replies.
     */
    private void postLikeChange(String id, int uid, int is_like, int likes) {
        // The event goes out before the request, so subscribers see the toggle at once; it carries
        // the id, the like state and the new count.
        RefreshDynamicLikes refreshDynamicLikes = new RefreshDynamicLikes(id, is_like, likes);
        EventBus.getDefault().post(refreshDynamicLikes);
        new ApiMigrater(context).addDisposable(ApiFactory.create(ApiServiceQM.class).likeDynamic(id, uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                        },
                        throwable -> {

                        }
                ));
    }

    /**
     * Opens the comments dialog fragment for a post and logs a comment-click event. A fast
     * repeated tap, a logged-out user or an empty id stops it early, in that order.
     */
    private void openComments(String id, int uid) {
        // The fast-click guard runs first, so a rapid second tap is dropped even before the login
        // check.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (!UserInfoCache.isLoggedIn()) {
            RoutePaths.navigate("/login/phone/on");
            return;
        }
        // An empty id opens nothing and logs nothing. The id must be numeric text, since
        // Integer.parseInt converts it for the fragment.
        if (!TextUtils.isEmpty(id)) {
            SkillCommentsDialogFragment dialogFragment = SkillCommentsDialogFragment.newInstance(Integer.parseInt(id),
                    uid, "personal_comment_page");
            // commitNowAllowingStateLoss adds the fragment at once and does not throw if the
            // host's state has already been saved.
            fragmentManager.
                    beginTransaction()
                    .add(dialogFragment, "commentsDialog")
                    .commitNowAllowingStateLoss();
            // Flushes any other transactions still queued on this manager, so the dialog and
            // earlier changes are in place before the event is logged.
            fragmentManager.executePendingTransactions();
            // The analytics event is built only after the dialog was added, so a tap stopped by
            // the checks above is not counted.
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = null;
            model.block = "personal_home";
            model.zone = "dynamic";
            model.carrier = "comment";
            model.action = "click";
            model.verify = "18000_077";
            Analytics.getInstance().trackEvent(model);
        }
    }
}
