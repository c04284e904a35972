/*
 * Shows one to four selected pictures either as a grid or one at a time, sends a snapshot of that
 * screen through NarrateTeacherConnect, and relays annotations both ways. init lays out the
 * pictures and switch buttons, then MediaPlay queues a message that m_Handler handles a second
 * later: it captures the screen, keeps the capture size in m_PptPoint and sends the bytes on an
 * EasyThread. Each radio switch clears the canvas and queues a new capture, and isClick refuses
 * further switches until that message is handled. Local drawing gestures reach graffitiListener
 * and are sent out one call at a time, while incoming drawing broadcasts arrive in onCallback, are
 * scaled by the capture height over the stored teacher screen height, and are replayed on
 * m_CanvasView.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.baseclass.BaseCanvasReceiveActivity;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.TeacherMsgType;
import com.jalvodor.eduteachercontrols.config.AppConst.IntentDataKey;
import com.jalvodor.eduteachercontrols.model.DrawingPointType;
import com.jalvodor.eduteachercontrols.model.IGraffitiListener;
import com.jalvodor.eduteachercontrols.model.ImageInFolder;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.eduteachercontrols.utils.weight.ToastUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 语音讲解
 */
public class ExplainActivityNew extends BaseCanvasReceiveActivity {

    private RadioButton m_AllBtn, m_OneBtn, m_TwoBtn, m_ThreeBtn, m_FourBtn;//切换按钮
    private ImageView m_ImageViewLeftTop, m_ImageViewLeftBottom, m_ImageViewRightTop, m_ImageViewRightBottom, m_ImageViewBig;//图片
    private LinearLayout m_LinearLayoutLeft, m_LinearLayoutRight, m_LinearLayoutLeftTop, m_LinearLayoutLeftBottom, m_LinearLayoutRightTop, m_LinearLayoutRightBottom;
    /**
     * Stays null until m_Handler has handled a first capture; the drawing branches of onCallback
     * and SendPptRate read it, so they rely on at least one capture having been taken.
     */
    private Point m_PptPoint;// 截图尺寸
    /**
     * Filled from the launching intent; the layout code indexes it up to the separate size extra
     * minus one, so the list must hold at least that many entries.
     */
    private ArrayList<ImageInFolder> m_listImageInFolderPhotoIsSelected;// 获取图片名（路径）
    private RadioGroup m_RadioGroup;
    private View m_HorizontalLine, m_VerticalLine;
    /**
     * Set false by MediaPlay when a capture is queued and back to true once m_Handler has handled
     * it, on success or failure; while false, changeImg puts the radio selection back instead of
     * switching.
     */
    private boolean isClick = true;

    /**
     * A child position inside m_RadioGroup, read back with getChildAt when a switch is refused: 0
     * for the All button, tag + 1 for a single-picture button.
     */
    private int m_clickRadioIndex = 0; //选中的Radio

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // m_bIsPad and the content view are set before super.onCreate, and init runs only after
        // it; init uses m_CanvasView, m_ButtonPenExit and the toolbar field, none of which this
        // class assigns.
        m_bIsPad = ComFunction.isPad(this);
        if (m_bIsPad) {
            setContentView(R.layout.activity_explain);
        } else {
            setContentView(R.layout.activity_explain_mobile);
        }

        // Pairs with onDestroy, which sets the global flag back to true after this screen is torn
        // down.
        AppConst.isPPTGraphical = false;

        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        Intent intent = getIntent();
        m_listImageInFolderPhotoIsSelected = intent.getParcelableArrayListExtra(IntentDataKey.PHOTO_LIST_IS_SELETED);
        // The count defaults to 0 when the extra is missing; with 0 or any count outside 1 to 4
        // the switches below load no picture and reveal no button, and setImageShow leaves only
        // the left-top cell.
        int listImageInFolderPhotoIsSelectedSize = intent.getIntExtra(IntentDataKey.PHOTO_LIST_IS_SELETED_SIZE,0);
        m_LinearLayoutLeftTop = (LinearLayout) findViewById(R.id.LinearLayoutLeftTop);
        m_LinearLayoutLeftBottom = (LinearLayout) findViewById(R.id.LinearLayoutLeftBootom);
        m_LinearLayoutRightTop = (LinearLayout) findViewById(R.id.LinearLayoutRightTop);
        m_LinearLayoutRightBottom = (LinearLayout) findViewById(R.id.LinearLayoutRightBootom);
        m_LinearLayoutRight = (LinearLayout) findViewById(R.id.LinearLayoutRight);
        m_LinearLayoutLeft = (LinearLayout) findViewById(R.id.LinearLayoutLeft);

        m_ImageViewLeftTop = (ImageView) findViewById(R.id.ImageViewLeftTop);
        m_ImageViewLeftBottom = (ImageView) findViewById(R.id.ImageViewLeftBottom);
        m_ImageViewRightTop = (ImageView) findViewById(R.id.ImageViewRightTop);
        m_ImageViewRightBottom = (ImageView) findViewById(R.id.ImageViewRightBottom);
        m_ImageViewBig = (ImageView) findViewById(R.id.ImageViewBig);

        //画面退出按钮
        m_ButtonPenExit = (Button) findViewById(R.id.ButtonPenExit);
        m_HorizontalLine = findViewById(R.id.HorizontalLine);
        m_VerticalLine = findViewById(R.id.VerticalLine);

        m_AllBtn = (RadioButton) findViewById(R.id.ButtonAll);
        // The All button's tag is the picture count, parsed again by changeImg to rebuild the
        // grid; the single-picture buttons keep their layout tags, which changeImg parses as
        // zero-based list indexes, taking tag + 1 as their child position, so they must follow All
        // in the group in list order.
        m_AllBtn.setTag(listImageInFolderPhotoIsSelectedSize);
        m_OneBtn = (RadioButton) findViewById(R.id.ButtonOne);
        m_TwoBtn = (RadioButton) findViewById(R.id.ButtonTwo);
        m_ThreeBtn = (RadioButton) findViewById(R.id.ButtonThree);
        m_FourBtn = (RadioButton) findViewById(R.id.ButtonFour);
        m_RadioGroup = (RadioGroup) findViewById(R.id.rg1);
        m_RadioGroup.setOnCheckedChangeListener(changeImg);

        //pen退出
        m_ButtonPenExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing runs the normal teardown, so onDestroy still sends MediaClose.
                ExplainActivityNew.this.finish();
            }
        });

        // Order matters: setImageShow decides which cells are visible, InitView loads pictures
        // into them, and InitChangeView reveals only the buttons the count can use.
        setImageShow(listImageInFolderPhotoIsSelectedSize);
        InitView(listImageInFolderPhotoIsSelectedSize);

        InitChangeView(listImageInFolderPhotoIsSelectedSize);

        //手势监听器
        m_CanvasView.setGraffitiListener(graffitiListener);

        // Queues the first capture, which goes out through MediaPlaySend, and locks switching
        // until it is handled.
        MediaPlay(true);

    }

    /**
     * 图片显示
     */
    private void InitView(int listImageInFolderPhotoIsSelectedSize) {
        // Cases fall through, so a count n loads list items n-1 down to 0; with 3, item 2 goes to
        // left-bottom, item 1 to right-top and item 0 to left-top, leaving right-bottom empty.
        switch (listImageInFolderPhotoIsSelectedSize) {
            case 4:
                Glide.with(m_Context).load(m_listImageInFolderPhotoIsSelected.get(3).getPath()).into(m_ImageViewRightBottom);
            case 3:
                Glide.with(m_Context).load(m_listImageInFolderPhotoIsSelected.get(2).getPath()).into(m_ImageViewLeftBottom);
            case 2:
                Glide.with(m_Context).load(m_listImageInFolderPhotoIsSelected.get(1).getPath()).into(m_ImageViewRightTop);
            case 1:
                Glide.with(m_Context).load(m_listImageInFolderPhotoIsSelected.get(0).getPath()).into(m_ImageViewLeftTop);
                break;
        }
    }

    /**
     * 图片切换
     */
    private void InitView(int listImageInFolderPhotoIsSelectedSize, int position) {
        // Hides the four grid image views and loads the picture at position into the big view;
        // position must be a valid index into the selected list.
        m_ImageViewLeftTop.setVisibility(View.GONE);
        m_ImageViewRightTop.setVisibility(View.GONE);
        m_ImageViewLeftBottom.setVisibility(View.GONE);
        m_ImageViewRightBottom.setVisibility(View.GONE);
        m_ImageViewBig.setVisibility(View.VISIBLE);
        Glide.with(m_Context).load(m_listImageInFolderPhotoIsSelected.get(position).getPath()).into(m_ImageViewBig);
    }

    /**
     * The send runs in doBackground and its return comes to onExecuteResult: null means success,
     * and anything else is cast to Exception, so the connect methods must return null or an
     * Exception, which is then shown in an error dialog titled with the mediaplay string.
     */
    private void Send(final byte[] data, final boolean isMediaPlay) {
        new EasyThread<Object>() {
            Context context = ExplainActivityNew.this;

            @Override
            protected Object doBackground() {
                // true picks MediaPlaySend for the first capture, false picks ChangeScreenData for
                // a capture after a switch; m_Handler derives it from msg.arg1.
                if (isMediaPlay)
                    return NarrateTeacherConnect.MediaPlaySend(data);
                else
                    return NarrateTeacherConnect.ChangeScreenData(data);
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String title = getResources().getString(R.string.mediaplay);
                    String msg = ((Exception) result).toString();
                    ComFunction.showError(context, title, msg);
                    return;
                }
            }
        };
    }

    /**
     * 发送pptGraphical
     */
    private void SendPptRate() {
        new EasyThread<Object>() {

            @Override
            protected Object doBackground() {
                // Reads both sides of m_PptPoint, so a capture must have been handled first; the
                // result is dropped.
                return NarrateTeacherConnect.SendPptRate(m_PptPoint.x, m_PptPoint.y);
            }

            @Override
            protected void onExecuteResult(Object result) {
            }
        };
    }

    /**
     * 图片切换
     *
     * @param listImageInFolderPhotoIsSelectedSize 图片数量
     */
    private void setImageShow(int listImageInFolderPhotoIsSelectedSize) {
        //默认只显示左上
        m_LinearLayoutRight.setVisibility(View.GONE);
        // Every cell is first reset to the one-cell state, so a call with a smaller count, such as
        // a single picture after a four-picture grid, hides cells opened by an earlier call.
        m_LinearLayoutRightTop.setVisibility(View.GONE);
        m_VerticalLine.setVisibility(View.GONE);
        m_HorizontalLine.setVisibility(View.GONE);
        m_LinearLayoutLeftBottom.setVisibility(View.GONE);
        m_LinearLayoutRightBottom.setVisibility(View.GONE);
        m_LinearLayoutLeft.setVisibility(View.VISIBLE);
        m_LinearLayoutLeftTop.setVisibility(View.VISIBLE);
        // All four image views are made visible again here, which undoes the GONE set by the
        // single-picture InitView whenever this runs after it; the All branch of changeImg relies
        // on this to bring the grid pictures back.
        m_ImageViewLeftTop.setVisibility(View.VISIBLE);
        m_ImageViewRightTop.setVisibility(View.VISIBLE);
        m_ImageViewLeftBottom.setVisibility(View.VISIBLE);
        m_ImageViewRightBottom.setVisibility(View.VISIBLE);
        // Count 2 opens the right column with only its top cell plus the vertical divider; 3 and 4
        // open all four cells and both dividers, with the fourth cell left empty for 3; 1 or any
        // other count keeps just the left-top cell.
        switch (listImageInFolderPhotoIsSelectedSize) {
            case 2:
                m_LinearLayoutRight.setVisibility(View.VISIBLE);
                m_LinearLayoutRightTop.setVisibility(View.VISIBLE);
                m_VerticalLine.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                m_VerticalLine.setVisibility(View.VISIBLE);
                m_HorizontalLine.setVisibility(View.VISIBLE);
                m_LinearLayoutRight.setVisibility(View.VISIBLE);
                m_LinearLayoutRightTop.setVisibility(View.VISIBLE);
                m_LinearLayoutLeftBottom.setVisibility(View.VISIBLE);
                m_LinearLayoutRightBottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 初始化切换按钮
     *
     * @param listImageInFolderPhotoIsSelectedSize 图片数量
     */
    private void InitChangeView(int listImageInFolderPhotoIsSelectedSize) {
        // Cases fall through: 4 reveals Four, Three, Two, All and One, 3 reveals Three, Two, All
        // and One, 2 reveals Two, All and One, and 1 reaches the last case but reveals none.
        switch (listImageInFolderPhotoIsSelectedSize) {
            case 4:
                m_FourBtn.setVisibility(View.VISIBLE);
            case 3:
                m_ThreeBtn.setVisibility(View.VISIBLE);
            case 2:
                m_TwoBtn.setVisibility(View.VISIBLE);
                m_AllBtn.setVisibility(View.VISIBLE);
            case 1:
                if (listImageInFolderPhotoIsSelectedSize != 1)
                    m_OneBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    //监听Radio切换
    private RadioGroup.OnCheckedChangeListener changeImg = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // 获取选中的RadioButton控件对象
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            // Re-checking the button at m_clickRadioIndex fires this listener once more, but with
            // isClick still false it only re-checks the same button, which is already checked, so
            // no further change event follows.
            if (!isClick) {
                //点击图片处理过程中,不允许切换
                ((RadioButton) group.getChildAt(m_clickRadioIndex)).setChecked(true);
            } else {
                //清除批注
                m_CanvasView.Clean();
                // All parses the picture count from its tag and restores the grid; a
                // single-picture button parses its tag as a list index. Example: a tag of 2 loads
                // list item 2 into the big view and records child position 3.
                if (radioButton.getId() == R.id.ButtonAll) {
                    m_ImageViewBig.setVisibility(View.GONE);
                    setImageShow(Integer.parseInt(radioButton.getTag().toString()));
                    InitView(Integer.parseInt(radioButton.getTag().toString()));
                    m_clickRadioIndex = 0;
                } else {
                    InitView(1, Integer.parseInt(radioButton.getTag().toString()));
                    m_clickRadioIndex = Integer.parseInt(radioButton.getTag().toString()) + 1;
                    // The grid is collapsed to its left-top cell after the big view is filled, and
                    // the capture queued next goes out through ChangeScreenData, because
                    // MediaPlay(false) sets arg1 to 2.
                    setImageShow(1);
                }
                //发送截图
                MediaPlay(false);
            }
        }
    };

    //图片切换时候处理
    private Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A Handler built with no looper argument binds to the thread that creates it, here
            // the main thread while the activity is constructed, so the capture below runs on the
            // UI thread once the one-second delay ends.
            switch (msg.what) {
                case 1:
                    //获取Activity解析度
                    Display currentDisplay = ((WindowManager) m_Context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    DisplayMetrics dm = new DisplayMetrics();
                    currentDisplay.getMetrics(dm);
                    // The capture is asked for the full display width and the display height minus
                    // the toolbar height; with a 1920-pixel display and a 120-pixel toolbar it is
                    // 1800 pixels high.
                    try {
                        //截图
                        Bitmap activityBitmap = ComFunction.getScreenSnap(ExplainActivityNew.this, dm.widthPixels, dm.heightPixels - m_RelativeLayoutToolbar.getHeight());
                        byte[] data = ComFunction.getImageData(activityBitmap);
                        // The size is kept before the bitmap is recycled, and the onCallback
                        // drawing branches scale incoming points by its height.
                        m_PptPoint = new Point(activityBitmap.getWidth(), activityBitmap.getHeight());
                        activityBitmap.recycle();
                        // arg1 1 marks the first capture, sent through MediaPlaySend; any other
                        // value goes through ChangeScreenData.
                        Send(data, msg.arg1 == 1);
                        isClick = true;
                    } catch (Exception ex) {
                        // A failed capture sends nothing, leaves m_PptPoint at its previous value,
                        // and still unlocks switching on the next line.
                        ToastUtils.showToast(ExplainActivityNew.this, "投放失败,请重试");
                        isClick = true;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // MediaClose is issued before super.onDestroy. Its error dialog uses this activity as its
        // context. A snapshot still pending is dropped, so nothing is sent after the close.
        m_Handler.removeCallbacksAndMessages(null);
        MediaClose();
        super.onDestroy();

        AppConst.isPPTGraphical = true;
    }

    private void MediaClose() {
        // Same result handling as Send: null is success, and a returned Exception appears in the
        // mediaplay error dialog.
        new EasyThread<Object>() {
            Context context = ExplainActivityNew.this;

            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.MediaClose();
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String title = getResources().getString(R.string.mediaplay);
                    String msg = ((Exception) result).toString();
                    ComFunction.showError(context, title, msg);
                    return;
                }
            }
        };

    }

    /**
     * 一秒后发送截图(true: 首次启动语音讲解, arg1=1; false: 后续图片切换, arg1=2)
     */
    private void MediaPlay(boolean bFirst) {
        // m_Handler acts only on what 1; the lock is set before posting, so a radio switch made
        // during the one-second wait is put back.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = bFirst ? 1 : 2;
        isClick = false;
        m_Handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * 批注
     */
    // 手势监听
    private IGraffitiListener graffitiListener = new IGraffitiListener() {

        //点状笔
        @Override
        public void DrawDoodlingAction(DrawingPointType drawingPointType, float nX, float nY) {
            // Each local gesture is passed to a Send method that sends it on its own EasyThread;
            // only this callback also logs the point, at error level under the tag point.
            // SetPptMode, EndDrawAction, TouchMove and TouchUp send nothing.
            Log.e("point", drawingPointType.value() + ":(" + nX + ", " + nY + ")");
            SendDrawDoodlingAction(drawingPointType, nX, nY);
        }

        //直线
        @Override
        public void DrawLineAction(DrawingPointType drawingPointType, float nX, float nY) {
            SendDrawLineAction(drawingPointType, nX, nY);
        }

        //正方形/长方形
        @Override
        public void DrawRectangleAction(boolean bIsFill, DrawingPointType drawingPointType, float nX, float nY) {
            SendDrawRectangleAction(bIsFill, drawingPointType, nX, nY);
        }

        //圆形/椭圆
        @Override
        public void DrawEllipseAction(boolean bIsFill, DrawingPointType drawingPointType, float nX, float nY) {
            SendDrawEllipseAction(bIsFill, drawingPointType, nX, nY);
        }

        //波浪线
        @Override
        public void DrawWavylineAction(DrawingPointType drawingPointType, float nX, float nY) {
            SendDrawWavylineAction(drawingPointType, nX, nY);
        }

        //不做处理
        @Override
        public void SetPptMode(int nMode) {

        }

        //事件结束
        @Override
        public void EndDrawAction() {

        }

        //清除批注
        @Override
        public void ClearDrawing() {
            // A local clear is forwarded, while a TeacherClearDrawing broadcast is ignored in
            // onCallback.
            SendClearDrawing();
        }

        //回到上一步
        @Override
        public void BackPreviousStep() {
            SendBackPreviousStep();
        }

        //设置笔宽
        @Override
        public void SetPenWidth(int nWidth) {
            SendSetPenWidth(nWidth);
        }

        //设置笔颜色
        @Override
        public void SetPenColor(int nColor) {
            SendSetPenColor(nColor);
        }

        @Override
        public void TouchMove(float restartX, float restartY) {
        }

        @Override
        public void TouchUp(float nX, float nY, int nPptMode) {

        }
    };

    //点状笔
    private void SendDrawDoodlingAction(final DrawingPointType drawingPointType, final float nX, final float nY) {
        // The point type goes out as its int value, and the result is dropped, so a failed send is
        // not reported and is not retried.
        new EasyThread<Object>() {

            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendDrawDoodlingAction(drawingPointType.value(), nX, nY);
            }

            @Override
            protected void onExecuteResult(Object result) {
            }
        };

    }

    //直线
    private void SendDrawLineAction(final DrawingPointType drawingPointType, final float nX, final float nY) {
        new EasyThread<Object>() {

            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendDrawLineAction(drawingPointType.value(), nX, nY);
            }

            @Override
            protected void onExecuteResult(Object result) {
            }
        };

    }

    //正方形/长方形
    private void SendDrawRectangleAction(final boolean bIsFill, final DrawingPointType drawingPointType, final float nX, final float nY) {
        new EasyThread<Object>() {

            @Override
            protected Object doBackground() {
                // The fill flag is sent with every rectangle point, not only with the start point.
                return NarrateTeacherConnect.SendDrawRectangleAction(bIsFill, drawingPointType.value(), nX, nY);
            }

            @Override
            protected void onExecuteResult(Object result) {
            }
        };

    }

    //圆形/椭圆
    private void SendDrawEllipseAction(final boolean bIsFill, final DrawingPointType drawingPointType, final float nX, final float nY) {
        new EasyThread<Object>() {

            @Override
            protected Object doBackground() {
                // Same pattern as the rectangle send, with the ellipse call on the connect class.
                return NarrateTeacherConnect.SendDrawEllipseAction(bIsFill, drawingPointType.value(), nX, nY);
            }

            @Override
            protected void onExecuteResult(Object result) {

            }
        };

    }

    //波浪线
    private void SendDrawWavylineAction(final DrawingPointType drawingPointType, final float nX, final float nY) {
        new EasyThread<Object>() {

            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendDrawWavylineAction(drawingPointType.value(), nX, nY);
            }

            @Override
            protected void onExecuteResult(Object result) {

            }
        };

    }

    //清除批注
    private void SendClearDrawing() {
        new EasyThread<Object>() {

            @Override
            protected Object doBackground() {

                // Only the command is sent, with no payload; the result is dropped like the
                // drawing sends.
                return NarrateTeacherConnect.SendClearDrawing();

            }

            @Override
            protected void onExecuteResult(Object result) {
            }
        };
    }

    //回到上一步
    private void SendBackPreviousStep() {
        new EasyThread<Object>() {

            @Override
            protected Object doBackground() {

                return NarrateTeacherConnect.SendBackPreviousStep();

            }

            @Override
            protected void onExecuteResult(Object result) {

            }
        };

    }

    //设置笔宽
    private void SendSetPenWidth(final int nWidth) {
        new EasyThread<Object>() {

            @Override
            protected Object doBackground() {
                // Width and colour are sent as the raw ints the canvas reports, without
                // conversion.
                return NarrateTeacherConnect.SendSetPenWidth(nWidth);

            }

            @Override
            protected void onExecuteResult(Object result) {

            }
        };

    }

    //设置笔颜色
    private void SendSetPenColor(final int nColor) {
        new EasyThread<Object>() {

            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendSetPenColor(nColor);

            }

            @Override
            protected void onExecuteResult(Object result) {

            }
        };

    }

    @Override
    protected void onCallback(Intent intent) {
        // The base handler runs first, then this screen's own actions are matched by exact string
        // comparison against the prefixed message types.
        super.onCallback(intent);
        String action = intent.getAction();
        // Action names are BROADCAST_PREFIX followed by a numeric code. Code 786 closes this
        // screen, and 897 stores the teacher's screen size used for scaling.
        if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.BurstCloseReply)) {
            // finish runs the normal teardown, so onDestroy still sends MediaClose after this
            // reply.
            finish();
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSetPptImageRate)) {
            // Both sizes default to 0 when an extra is missing and are kept in static fields of
            // AsApp, so they outlive this activity and serve every later drawing message.
            AsApp.teacherScreenWidth = intent.getFloatExtra(IntentDataKey.TEACHER_PC_WIDTH, 0);
            AsApp.teacherScreenHeight = intent.getFloatExtra(IntentDataKey.TEACHER_PC_HEIGHT, 0);
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendDoodlingPoint)) {
            // int divided by float is float division. Example: a capture height of 1000 and a
            // teacher height of 800 give 1.25, so a point (300, 123) lands at (375, 153), the
            // compound multiply truncating toward zero. x is scaled by the height ratio too. If
            // teacherScreenHeight is 0, the ratio is infinite and non-zero coordinates narrow to
            // Integer.MAX_VALUE.
            float pptRate = m_PptPoint.y / AsApp.teacherScreenHeight;
            // A missing property extra counts as a middle point; StartPoint begins the stroke,
            // ProcessPoint extends it, and any other value ends it, after which UpdateCanvas
            // redraws.
            int nProperty = intent.getIntExtra(IntentDataKey.DRAW_POINT_PROPERTY, DrawingPointType.ProcessPoint.value());
            int nPointOffsetX = intent.getIntExtra(IntentDataKey.DRAW_POINT_X, 0);
            int nPointOffsetY = intent.getIntExtra(IntentDataKey.DRAW_POINT_Y, 0);
            nPointOffsetX *= pptRate;
            nPointOffsetY *= pptRate;
            if (nProperty == DrawingPointType.StartPoint.value()) {
                m_CanvasView.TouchDownGraffiti(nPointOffsetX, nPointOffsetY);
            } else if (nProperty == DrawingPointType.ProcessPoint.value()) {
                m_CanvasView.TouchMoveGraffiti(nPointOffsetX, nPointOffsetY);
            } else {
                m_CanvasView.TouchUpGraffiti(nPointOffsetX, nPointOffsetY);
            }
            m_CanvasView.UpdateCanvas();
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSetPenColor)
                || action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSetPenWidth)
                || action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherBackPreviousStep)
                || action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherClearDrawing)) {
            // 这些广播不做处理
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendLinePoint)) {
            // Same scaling and three-way dispatch as the doodling branch, driving the line tool.
            float pptRate = m_PptPoint.y / AsApp.teacherScreenHeight;
            int nProperty = intent.getIntExtra(IntentDataKey.DRAW_POINT_PROPERTY, DrawingPointType.ProcessPoint.value());
            int nPointOffsetX = intent.getIntExtra(IntentDataKey.DRAW_POINT_X, 0);
            int nPointOffsetY = intent.getIntExtra(IntentDataKey.DRAW_POINT_Y, 0);
            nPointOffsetX *= pptRate;
            nPointOffsetY *= pptRate;
            if (nProperty == DrawingPointType.StartPoint.value()) {
                m_CanvasView.TouchDownLine(nPointOffsetX, nPointOffsetY);
            } else if (nProperty == DrawingPointType.ProcessPoint.value()) {
                m_CanvasView.TouchMoveLine(nPointOffsetX, nPointOffsetY);
            } else {
                m_CanvasView.TouchUpLine(nPointOffsetX, nPointOffsetY);
            }
            m_CanvasView.UpdateCanvas();
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendRectanglePoint)) {
            // Same scaling and dispatch, driving the rectangle tool; fill is not part of the
            // incoming message.
            float pptRate = m_PptPoint.y / AsApp.teacherScreenHeight;
            int nProperty = intent.getIntExtra(IntentDataKey.DRAW_POINT_PROPERTY, DrawingPointType.ProcessPoint.value());
            int nPointOffsetX = intent.getIntExtra(IntentDataKey.DRAW_POINT_X, 0);
            int nPointOffsetY = intent.getIntExtra(IntentDataKey.DRAW_POINT_Y, 0);
            nPointOffsetX *= pptRate;
            nPointOffsetY *= pptRate;
            if (nProperty == DrawingPointType.StartPoint.value()) {
                m_CanvasView.TouchDownRectangle(nPointOffsetX, nPointOffsetY);
            } else if (nProperty == DrawingPointType.ProcessPoint.value()) {
                m_CanvasView.TouchMoveRectangle(nPointOffsetX, nPointOffsetY);
            } else {
                m_CanvasView.TouchUpRectangle(nPointOffsetX, nPointOffsetY);
            }
            m_CanvasView.UpdateCanvas();
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendEllipsePoint)) {
            // Same scaling and dispatch, driving the ellipse tool.
            float pptRate = m_PptPoint.y / AsApp.teacherScreenHeight;
            int nProperty = intent.getIntExtra(IntentDataKey.DRAW_POINT_PROPERTY, DrawingPointType.ProcessPoint.value());
            int nPointOffsetX = intent.getIntExtra(IntentDataKey.DRAW_POINT_X, 0);
            int nPointOffsetY = intent.getIntExtra(IntentDataKey.DRAW_POINT_Y, 0);
            nPointOffsetX *= pptRate;
            nPointOffsetY *= pptRate;
            if (nProperty == DrawingPointType.StartPoint.value()) {
                m_CanvasView.TouchDownEllipse(nPointOffsetX, nPointOffsetY);
            } else if (nProperty == DrawingPointType.ProcessPoint.value()) {
                m_CanvasView.TouchMoveEllipse(nPointOffsetX, nPointOffsetY);
            } else {
                m_CanvasView.TouchUpEllipse(nPointOffsetX, nPointOffsetY);
            }
            m_CanvasView.UpdateCanvas();
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendWavylinePoint)) {
            // Same scaling and dispatch, driving the wavy-line tool; an action that matches no
            // branch is ignored.
            float pptRate = m_PptPoint.y / AsApp.teacherScreenHeight;
            int nProperty = intent.getIntExtra(IntentDataKey.DRAW_POINT_PROPERTY, DrawingPointType.ProcessPoint.value());
            int nPointOffsetX = intent.getIntExtra(IntentDataKey.DRAW_POINT_X, 0);
            int nPointOffsetY = intent.getIntExtra(IntentDataKey.DRAW_POINT_Y, 0);
            nPointOffsetX *= pptRate;
            nPointOffsetY *= pptRate;
            if (nProperty == DrawingPointType.StartPoint.value()) {
                m_CanvasView.TouchDownWavyline(nPointOffsetX, nPointOffsetY);
            } else if (nProperty == DrawingPointType.ProcessPoint.value()) {
                m_CanvasView.TouchMoveWavyline(nPointOffsetX, nPointOffsetY);
            } else {
                m_CanvasView.TouchUpWavyline(nPointOffsetX, nPointOffsetY);
            }
            m_CanvasView.UpdateCanvas();
        }
    }
}
