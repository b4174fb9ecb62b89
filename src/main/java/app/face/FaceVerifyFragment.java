/*
 * Implements a face-scan screen that reacts to IZimFragment callbacks: camera preview start and
 * end, preview size changes, tip text, alert boxes, illumination color updates, a countdown and
 * the start and end of verification. onCreateView inflates the layout once and caches it in
 * rootView; every view lookup goes through findView on that root, and most callbacks skip a view
 * that is not found. Look and text can be customized through the shared ZIMUICustomListener held
 * by VerifyService.INSTANCE, while the static FaceConfig.lastError and FaceConfig.appKey supply an
 * initial error tip and the progress color. Tapping the close button forwards to whatever
 * ICloseCallBack setCloseCallBack stored last.
 */
package app.face;

import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.face.api.IZimFragment;
import com.alipay.face.api.IZimFragmentCallBack;
import com.alipay.face.api.ZIMUICustomListener;
import com.alipay.face.log.RecordLevel;
import com.alipay.face.log.RecordService;
import com.alipay.face.ui.overlay.CommAlertOverlay;
import com.alipay.face.ui.widget.CircleHoleView;
import com.alipay.face.ui.widget.RoundProgressBar;
import com.alipay.fintech.face.verify.R;

import gartavan.FaceConfig;
import verify.VerifyService;

/**
 * 人脸认证扫描界面，实现IZimFragment
 *
 */
public class FaceVerifyFragment extends Fragment implements IZimFragment {
    /**
     * 用于封装页UI的View
     */
    public View rootView;
    /**
     * Fragment关闭回调
     */
    public ICloseCallBack closeCallback;

    /**
     * Searches the cached root view; the return type is taken from the caller's variable, so a
     * wrong target type shows up as a ClassCastException at the caller, and an absent id gives
     * null.
     */
    public <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }
    /**
     * 返回提示View,用作弹出错误提示框
     */
    public CommAlertOverlay getAlertOverlay() {
        return findView(R.id.n);
    }
    /**
     * 返回界面关闭View
     */
    public View getCloseButton() {
        return findView(R.id.a);
    }

    /**
     * 返回文字提示内容消息View
     */
    public TextView getMessageView() {
        return findView(R.id.m);
    }

    /**
     * 返回进度条View
     */
    public RoundProgressBar getProgressBar() {
        return findView(R.id.o);
    }

    /**
     * 返回主布局
     */
    public int getLayoutId() {
        // onCreateView inflates this layout, so every id looked up through findView must exist in
        // it; an absent id makes its getter return null.
        return R.layout.b;
    }

    /**
     * 返回提示文字View
     */
    public TextView getTipsView() {
        return findView(R.id.j);
    }

    /**
     * 返回相机层View
     */
    @Override
    public FrameLayout getCameraContainer() {
        return findView(R.id.r);
    }

    /**
     * 返回照耀层View
     */
    @Override
    public FrameLayout getPhotinusContainer() {
        return findView(R.id.v);
    }

    /**
     * 按自定义配置调整关闭按钮，并绑定点击事件的回调函数
     */
    public void bindCloseButton() {
        View closeButton = getCloseButton();

        // Any exception from the custom listener or the layout-parameter cast is swallowed, so a
        // failed customization still leaves the click handler below attached.
        try {
            ZIMUICustomListener uiListener = VerifyService.INSTANCE.uiCustomListener;
            if (uiListener != null) {
                if (!(closeButton == null)) {
                    // Unless the listener asks for the left side, the button is pushed right
                    // through its FrameLayout gravity; this cast requires the button's layout
                    // parameters to be FrameLayout ones.
                    if (!uiListener.onIsPageScanCloseImageLeft()) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
                        layoutParams.gravity = Gravity.RIGHT;
                        closeButton.setLayoutParams(layoutParams);
                    }
                }
                //关闭按钮样式重新定义
                View closeImage = findView(R.id.b);
                int closeImageId = uiListener.onPageScanCloseImage();
                // Only a positive resource id replaces the image, so a listener returning 0 keeps
                // the layout's default; an ImageView takes it as its source, any other view as its
                // background.
                if (closeImage != null && closeImageId > 0) {
                    if (closeImage instanceof ImageView) {
                        ((ImageView) closeImage).setImageResource(closeImageId);
                    } else {
                        closeImage.setBackgroundResource(closeImageId);
                    }
                }
            }
        } catch (Exception e) {
        }
        if (closeButton != null) {
            // closeCallback is read at click time, so a callback stored later by setCloseCallBack
            // still applies; with none stored the tap does nothing.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeCallback != null) {
                        closeCallback.onClose();
                    }
                }
            });
        }
    }
    /**
     * 是否正在进行错误提示
     */
    @Override
    public boolean hasShowMessageBox() {
        CommAlertOverlay overlay = getAlertOverlay();
        // Only VISIBLE counts; an INVISIBLE or GONE overlay reports no message box.
        return overlay != null && overlay.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏错误提示
     */
    @Override
    public void hideMessageBox() {
        CommAlertOverlay overlay = getAlertOverlay();
        if (overlay != null && (overlay.getVisibility() == View.VISIBLE)) { //判空
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化一些提示场景与关闭按钮
     */
    public void initViews() {
        // A non-empty FaceConfig.lastError replaces the tip text from the start;
        // onFaceTipsUpdateFace then leaves the tips view alone, so this error stays shown.
        if (!TextUtils.isEmpty(FaceConfig.lastError)) {
            TextView textView = getTipsView();
            if (textView != null) {
                textView.setTextSize(getResources().getDimension(R.dimen.a));
                textView.setText(FaceConfig.lastError);
            }
        }
        // Passes true so the bar starts from 0, the same reset used at preview end and at
        // verification end.
        resetProgress(true);
        bindCloseButton();
    }


    /**
     * @return Fragment是否已添加到Activity
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * Sizes the frame from the page height minus a dimension resource, scaled by 0.66, then
     * derives the width from the camera preview ratio; the circle, text and progress views follow
     * that size. Example: page height 1080 and dimension 120 give (1080 - 120) * 0.66, about
     * 633.6, stored as 633; a 640x480 preview then gives width 633 / 480 * 640 = 844.
     */
    public void layoutLandscape(double previewWidth, double previewHeight) {
        View page = findView(R.id.p);

        if (page != null) {
            int pageHeight = page.getHeight();
            double dimension = getResources().getDimension(R.dimen.b);
            FrameLayout frameLayout = findView(R.id.q);
            //参数控制显示界面的尺寸大小
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            double frameHeight = (((double) pageHeight) - dimension) * 0.66f; //显示尺寸为基础尺寸的0.66

            layoutParams.height = (int) frameHeight;
            layoutParams.width = (int) (layoutParams.height / (previewHeight * 1.0) * previewWidth); //宽度按相机预览比例计算
            frameLayout.setLayoutParams(layoutParams);

            CircleHoleView circleHoleView = findView(R.id.s);
            if (circleHoleView != null) {
                ViewGroup.LayoutParams holeParams = circleHoleView.getLayoutParams();
                holeParams.width = layoutParams.width;
                holeParams.height = layoutParams.height;
                circleHoleView.setLayoutParams(holeParams);
                circleHoleView.h = circleHoleView.g = layoutParams.height; //调整初始半径
                circleHoleView.invalidate();
            }
            //把文字提示区域设置得和显示区域一样
            View messageView = getMessageView();
            // Uses the frame height, not its width, so in landscape the text width equals the side
            // of the square progress bar.
            if (messageView != null) {
                ViewGroup.LayoutParams messageParams = messageView.getLayoutParams();
                messageParams.width = layoutParams.height;
                messageView.setLayoutParams(messageParams);
            }
            RoundProgressBar progressBar = getProgressBar();
            if (progressBar != null) {
                ViewGroup.LayoutParams progressParams = progressBar.getLayoutParams();
                //保持进度条的正方形
                progressParams.height = progressParams.width = layoutParams.height;
                progressBar.setLayoutParams(progressParams);
            }
        }
    }

    /**
     * Caps the usable width so height is at least 1.8 times width, takes 0.66 of it for the frame,
     * and derives the height from the preview ratio. Example: a 1080x1800 page has ratio 1.67, so
     * width becomes 1800 / 1.8 = 1000; the frame is 660 wide, and a 640x480 preview gives height
     * 660 / 640 * 480 = 495.
     */
    public void layoutPortrait(double previewWidth, double previewHeight) {
        View page = findView(R.id.p);
        
        if (page != null) {
            float width = page.getWidth();
            float height = page.getHeight();
            // A page not yet laid out has both sizes 0; 0/0 is NaN, the comparison is false, and
            // the frame ends up 0 wide.
            if (height / width < 1.8f) {
                width = (int) (height / 1.8f);
            }
            FrameLayout frameLayout = findView(R.id.q);
            //参数控制显示界面的尺寸大小
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            double frameWidth = width;

            layoutParams.width = (int) (frameWidth * 0.66f);
            layoutParams.height = (int) (layoutParams.width / (previewWidth * 1.0) * previewHeight);

            frameLayout.setLayoutParams(layoutParams);
            // Portrait sizes the circle's two fields and the square progress bar from the frame
            // width, where landscape uses the height.
            CircleHoleView circleHoleView = findView(R.id.s);
            if (circleHoleView != null) {
                ViewGroup.LayoutParams holeParams = circleHoleView.getLayoutParams();
                holeParams.width = layoutParams.width;
                holeParams.height = layoutParams.height;
                circleHoleView.setLayoutParams(holeParams);
                circleHoleView.h = circleHoleView.g = layoutParams.width;
                circleHoleView.invalidate();
            }
            //把进度条设置正方形
            RoundProgressBar progressBar = getProgressBar();
            if (progressBar != null) {
                ViewGroup.LayoutParams progressParams = progressBar.getLayoutParams();
                progressParams.width = layoutParams.width;
                progressParams.height = layoutParams.width;
                progressBar.setLayoutParams(progressParams);
            }
            //设置文字提示区域
            View messageView = getMessageView();
            if (messageView != null) {
                ViewGroup.LayoutParams messageParams = messageView.getLayoutParams();
                messageParams.width = layoutParams.width;
                messageView.setLayoutParams(messageParams);
            }
        }
    }


    /**
     * Uses GONE when hidden, so the bar also stops taking layout space; onVerifyBegin and
     * onVerifyEnd both hide it.
     */
    public void setProgressVisible(boolean visible) {
        RoundProgressBar roundProgressBar = getProgressBar();
        if (roundProgressBar != null) {
            if (visible) {
                roundProgressBar.setVisibility(View.VISIBLE);
            } else {
                roundProgressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 展示Loading界面
     */
    public void showLoading() { //展示加载圈
        View loadingBar = findView(R.id.t);
        if (loadingBar != null) {
            // Returns early when loading is already visible, leaving the close button as it is;
            // when the loading view is missing the close button is still disabled.
            if (loadingBar.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingBar.setVisibility(View.VISIBLE);
        }
        View closeButton = getCloseButton();
        if (closeButton != null) {
            // The close button stays disabled until hideLoading enables it again.
            closeButton.setEnabled(false);
        }
    }

    /**
     * 重置进度条进度
     */
    public void resetProgress(boolean reset) {
        //重置进度条
        RoundProgressBar roundProgressBar = getProgressBar();
        if (roundProgressBar != null) {
            // g() runs on every call; the progress drops to 0 only when reset is true, and every
            // caller in this class passes true.
            roundProgressBar.g();
            if (reset) {
                roundProgressBar.setProgress(0);
            }
        }
    }

    /**
     * 隐藏Loading界面
     */
    public void hideLoading() {
        View loadingBar = findView(R.id.t);
        // Unlike showLoading there is no visibility check, so a present loading view is hidden and
        // the close button re-enabled on every call.
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        View closeButton = getCloseButton();
        if (closeButton != null) {
            closeButton.setEnabled(true);
        }
    }

    @Override
    public void onCameraPreviewBegin() {
        //相机准备完成
        View viewfinder = findView(R.id.u);
        if (viewfinder != null) {
            viewfinder.setVisibility(View.VISIBLE);
        }
        View close = getCloseButton();
        if (close != null) {
            close.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCameraPreviewEnd() {
        //重置进度条
        resetProgress(true);
    }

    @Override
    public void onCameraSizeChanged(double previewWidth, double previewHeight) {
        // Null resources or configuration, and any orientation other than landscape, fall through
        // to the portrait layout.
        if (getResources() != null && (getResources().getConfiguration() != null) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandscape(previewWidth, previewHeight);
        } else {
            layoutPortrait(previewWidth, previewHeight);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call and reused afterwards, so initViews runs
        // once per fragment instance.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(getLayoutId(), container, false);
            } catch (Throwable e) {
                //记录部分异常信息
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ToygerActivityInit", "msg", Log.getStackTraceString(e));
            }
            initViews();

        } else {
            //避免重复加载
            ViewParent parent = rootView.getParent();
            // A reused view may still sit in its old parent; it is detached first because a View
            // can have only one parent and adding it again would throw.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onFaceTipsUpdateFace(String message, String lastErrorMessage) {
        TextView textView = getMessageView();
        // An empty lastErrorMessage keeps the previous text instead of clearing it.
        if (textView != null && !TextUtils.isEmpty(lastErrorMessage)) {
            textView.setText(lastErrorMessage);
        }
        // An empty message likewise leaves the tips view unchanged.
        TextView successView = this.getTipsView();
        //只在没有出现异常错误后才赋予内容
        if (successView != null && !TextUtils.isEmpty(message) && TextUtils.isEmpty(FaceConfig.lastError)) {
            successView.setText(message);
        }
    }

    @Override
    public boolean onMessageBoxShow(String title, String message, String okText, String cancelText, final IZimFragmentCallBack.MessageBoxCallBack messageBoxCallBack) {
        // shown becomes true only when the overlay exists; a false return means nothing was
        // displayed and the callback is never hooked up.
        boolean shown = false;
        boolean okCustomized = false;
        CommAlertOverlay alertOverlay = getAlertOverlay();
        if (alertOverlay != null) {
            shown = true;
            ZIMUICustomListener uiListener = VerifyService.INSTANCE.uiCustomListener;
            boolean titleCustomized;
            // A non-empty text is replaced when the listener returns a non-empty value, which is
            // passed with true; otherwise the original goes with false. Example: title "Timeout"
            // with a listener returning "" is passed as "Timeout", false. An empty title skips the
            // call.
            if (!TextUtils.isEmpty(title)) {
                String alertTitle;
                if (uiListener != null) {
                    alertTitle = uiListener.onAlertTitle(title);
                    if (!TextUtils.isEmpty(alertTitle)) {
                        titleCustomized = true;
                    } else {
                        alertTitle = title;
                        titleCustomized = false;
                    }
                } else {
                    titleCustomized = false;
                    alertTitle = title;
                }
                alertOverlay.e(alertTitle, titleCustomized);
            }
            boolean messageCustomized;
            if (!TextUtils.isEmpty(message)) {
                String alertMessage;
                if (uiListener != null) {
                    alertMessage = uiListener.onAlertMessage(message);
                    if (!TextUtils.isEmpty(alertMessage)) {
                        messageCustomized = true;
                    } else {
                        alertMessage = message;
                        messageCustomized = false;
                    }
                } else {
                    messageCustomized = false;
                    alertMessage = message;
                }
                alertOverlay.d(alertMessage, messageCustomized);
            } else {
                // An empty message is still passed on, flagged false.
                alertOverlay.d(message, false);
            }
            boolean cancelCustomized;
            if (!TextUtils.isEmpty(cancelText)) {
                // A non-empty cancel text sets the button type to true before the text is applied;
                // an empty one sets it to false and passes no cancel text.
                alertOverlay.setButtonType(true);
                if (uiListener != null) {
                    String customCancelText = uiListener.onAlertCancelButton(cancelText);
                    if (!TextUtils.isEmpty(customCancelText)) {
                        cancelCustomized = true;
                        cancelText = customCancelText;
                    } else {
                        cancelCustomized = false;
                    }
                } else {
                    cancelCustomized = false;
                }
                alertOverlay.b(cancelText, cancelCustomized);
            } else {
                alertOverlay.setButtonType(false);
            }
            // An empty OK text passes nothing, and okCustomized stays false unless the listener
            // supplies a non-empty replacement.
            if (!TextUtils.isEmpty(okText)) {
                if (uiListener != null) {
                    String customOkText = uiListener.onAlertOKButton(okText);
                    if (!TextUtils.isEmpty(customOkText)) {
                        okCustomized = true;
                        okText = customOkText;
                    }
                }
                alertOverlay.c(okText, okCustomized);
            }
            alertOverlay.setVisibility(View.VISIBLE);
            // The listener wraps this call's callback; a null callback leaves both buttons without
            // effect here, and onOK is reached through onConfirm.
            alertOverlay.setCommAlertOverlayListener(new CommAlertOverlay.d_2() {
                @Override
                public void onCancel() {
                    if (messageBoxCallBack != null) {
                        messageBoxCallBack.onCancel();
                    }
                }

                @Override
                public void onConfirm() {
                    if (messageBoxCallBack != null) {
                        messageBoxCallBack.onOK();
                    }
                }
            });
        }
        return shown;
    }

    @Override
    public void onPhotinusBegin() {
        //照射准备，隐藏提示组件
        View messageView = getMessageView();
        if (messageView != null) {
            // INVISIBLE keeps the message view's layout space, so the surrounding views do not
            // shift while the illumination runs.
            messageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPhotinusColorUpdate(int color) {
        //光照变换，修改相应的圆形框
        CircleHoleView circleHoleView = findView(R.id.s);
        if (circleHoleView != null) {
            circleHoleView.a(color);
        }
    }

    @Override
    public void onRetry(int retrycount) {
        //重试
        RoundProgressBar roundProgressBar = getProgressBar();
        if (roundProgressBar != null) {
            String appKey = FaceConfig.appKey;
            if (appKey != null) {
                // Color.parseColor reads FaceConfig.appKey as a color string and throws
                // IllegalArgumentException for text it cannot parse; a null appKey keeps the
                // current gradient.
                roundProgressBar.setGradientColor(Color.parseColor(appKey));
            }
            roundProgressBar.setProgress(0);
        }
    }

    @Override
    public void onTimeChanged(int timeCost, int timeLimit) {
        RoundProgressBar roundProgressBar = getProgressBar();
        if (roundProgressBar != null) {
            String appKey = FaceConfig.appKey;
            if (appKey != null) {
                roundProgressBar.setGradientColor(Color.parseColor(appKey));
            }
            roundProgressBar.setMax(timeLimit);
            // Example: timeLimit 20 and timeCost 5 set max 20 and progress 15, so the bar empties
            // as time runs out.
            roundProgressBar.setProgress(timeLimit - timeCost); //使用减少代替增长
        }
    }

    /**
     * 开始认证，显示Loading
     */
    @Override
    public void onVerifyBegin() {
        // Hides the countdown bar and shows loading, which also disables the close button.
        setProgressVisible(false);
        showLoading();
    }

    /**
     * 认证结束，隐藏Loading
     */
    @Override
    public void onVerifyEnd() {
        // Resets the bar to 0 while hiding it, then hideLoading re-enables the close button.
        resetProgress(true);
        setProgressVisible(false);
        hideLoading();
    }

    @Override
    public void setCloseCallBack(ICloseCallBack closeCallback) {
        this.closeCallback = closeCallback;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false; this fragment does no back-press handling of its own.
        return false;
    }

    @Override
    public void onPhotinusEnd() {

    }
}
