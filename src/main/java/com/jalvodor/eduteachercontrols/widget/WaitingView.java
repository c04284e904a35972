/*
 * An overlay that starts hidden and, while shown, consumes clicks so the views below it cannot be
 * used. show() displays a loading layout. When the operation ends, hideAfterOperateSuccess or
 * hideAfterOperateFailure swaps in an alert with a result icon and posts a Handler message 300 ms
 * later that starts a 300 ms fade. When the fade ends, the alert is hidden and then the whole
 * view. hide() and isShowing() work only on the view's own visibility.
 */
package com.jalvodor.eduteachercontrols.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.activity.ImageSelectActivity;

/**
 * 等待操作的视图,会代替输入层对手势事件进行拦截,此阶段应用程序应该禁止用户操作界面,
 * 当特定操作完成时调用此类的相应方法,会有视觉反馈,动画执行完毕或者隐藏该视图.
 */

public class WaitingView extends LinearLayout {
    public static final int WAITING_VIEW_ID = R.id.waiting_view;
    /**
     * Message codes for the handler, one per fade; they only need to differ from each other.
     */
    private static final int START_SUCCESS_ANIM = 1;
    private static final int START_FAILURE_ANIM = 2;
    private Context context;
    private LinearLayout llLoading;
    private LinearLayout llAlert;
    private ImageView ivAlertResult;
    private AlphaAnimation failureAnim;
    private AlphaAnimation successAnim;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SUCCESS_ANIM:
                    llAlert.startAnimation(successAnim);
                    break;
                case START_FAILURE_ANIM:
                    llAlert.startAnimation(failureAnim);
                    break;
            }
        }
    };

    /**
     * Both constructors build the children and the animations, so the methods below can rely on
     * the layouts, the icon and both fades existing.
     */
    public WaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        initAnim();
    }

    public WaitingView(Context context) {
        this(context, null);
    }

    /**
     * <p>Title: init</p>
     * <p>Description: 初始化界面</p>
     */
    private void init() {
        // 设置界面不显示
        setVisibility(GONE);

        // 拦截点击事件
        setOnClickListener(new OnClickListener() {
            // Any click listener, even an empty one, makes the view clickable, so taps on it are
            // consumed here and do not reach the views below.
            @Override
            public void onClick(View v) {

            }
        });

        // 初始化加载页面视图
        llLoading = (LinearLayout) View.inflate(context, R.layout.waiting_view_loading_widget, null);

        // 初始化警告页面视图
        llAlert = (LinearLayout) View.inflate(context, R.layout.waiting_view_alert_widget, null);

        // 警告图标视图
        ivAlertResult = (ImageView) llAlert.findViewById(R.id.iv_alert_result);

        // 隐藏子视图
        llLoading.setVisibility(GONE);
        llAlert.setVisibility(GONE);

        // 添加子视图, 并设置宽高属性
        addView(llLoading, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // The loading layout fills the view, while the alert box gets
        // ImageSelectActivity.dip2px(context, 60) as both its width and height, so it is square.
        addView(llAlert, new LayoutParams(ImageSelectActivity.dip2px(context, 60), ImageSelectActivity.dip2px(context, 60)));

    }

    /**
     * <p>Title: initAnim</p>
     * <p>Description: 初始化警告提示动画</p>
     */
    private void initAnim() {
        // Both fades go from fully opaque to transparent in 300 ms; success and failure differ
        // only in the icon set before the fade starts.
        successAnim = new AlphaAnimation(1.0f, 0.0f);
        successAnim.setDuration(300);
        successAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade does not keep its end state, so without this the alert would snap back
                // to full opacity when the animation finishes; hide() then removes the overlay.
                llAlert.setVisibility(GONE);
                hide();
            }
        });

        failureAnim = new AlphaAnimation(1.0f, 0.0f);
        failureAnim.setDuration(300);
        failureAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAlert.setVisibility(GONE);
                hide();
            }
        });
    }

    /**
     * <p>Title: show</p>
     * <p>Description: 显示界面</p>
     */
    public void show() {
        // Resets the children, so a view last left showing an alert starts again with only the
        // loading layout.
        setVisibility(VISIBLE);
        llLoading.setVisibility(VISIBLE);
        llAlert.setVisibility(GONE);
    }

    /**
     * <p>Title: hide</p>
     * <p>Description: 隐藏界面</p>
     */
    public void hide() {
        // Only the outer view is hidden; the children keep their current visibility until show()
        // or a hideAfter method sets them again.
        setVisibility(GONE);
    }

    /**
     * <p>Title: hideAfterOperateSuccess</p>
     * <p>Description: 操作成功后, 隐藏界面</p>
     */
    public void hideAfterOperateSuccess() {
        // The icon changes and the alert appears at once, and the fade starts 300 ms later, so
        // input stays blocked for about 600 ms before hide() runs.
        llLoading.setVisibility(GONE);
        ivAlertResult.setImageResource(R.mipmap.alert_success_icon);
        llAlert.setVisibility(VISIBLE);
        handler.sendEmptyMessageDelayed(START_SUCCESS_ANIM, 300);
    }

    /**
     * <p>Title: hideAfterOperateFailure</p>
     * <p>Description: 操作失败后, 隐藏界面</p>
     */
    public void hideAfterOperateFailure() {
        // Same sequence as the success case, with the failure icon and the failure message code.
        llLoading.setVisibility(GONE);
        ivAlertResult.setImageResource(R.mipmap.alert_failed_icon);
        llAlert.setVisibility(VISIBLE);
        handler.sendEmptyMessageDelayed(START_FAILURE_ANIM, 300);

    }

    /**
     * <p>Title: isShowing</p>
     * <p>Description: 判断是否正在显示</p>
     *
     * @return boolean
     */
    public boolean isShowing() {
        // Only VISIBLE counts; INVISIBLE and GONE both give false, whatever state the children are
        // in.
        return getVisibility() == VISIBLE;
    }
}
