package anchor.cover;

import android.view.View;

import com.cydezo.biz.core.model.AnchorCoverState;

/**
 * desc: 主播封面View
 */

public interface AnchorCoverView {

    /**
     * 展示封面可上传状态
     */
    void showUploadCover();

    /**
     * 展示封面验证失败状态
     *
     * @param state 封面信息
     */
    void setVerifyFailConverState(AnchorCoverState state);

    /**
     * 显示封面审核状态
     *
     * @param state 封面信息
     */
    void setVerifyConverState(AnchorCoverState state);

    /**
     * 展示满足审核的封面上传成功状态
     */
    void setVerifySuccessCoverState(AnchorCoverState state);

    /**
     * 隐藏封面
     */
    void showEmptyCover();

    /**
     * 设置View点击监听
     */
    void setAnchorClickListener(View.OnClickListener listener);
}
