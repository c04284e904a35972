/*
 * Runs the drawing toolbar of a canvas screen. init finds the CanvasView and the toolbar buttons
 * and sends their clicks to onClick, which switches between PPT mode, PC mode and drawing, clears
 * or undoes the canvas, saves a screenshot, or opens popups for pen shape, colour and width. The
 * public onButton*Click handlers act on the buttons inside those popups: they update the shared
 * fields m_nStyle, m_nLastStyle, m_bIsFull, m_nColorNumber and m_nWidthNumber, pass the choice to
 * the CanvasView and swap the toolbar icons. The single popupWindow field holds whichever popup
 * was opened last, and the colour and width handlers dismiss it, so they expect that popup to
 * exist. Choosing PPT or PC mode parks m_nStyle at 9 or 10, and the next pen click restores
 * m_nLastStyle instead of opening a menu.
 */
package com.jalvodor.eduteachercontrols.baseclass;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.activity.ImageSelectActivity;
import com.jalvodor.eduteachercontrols.canvas.CanvasView;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.PptModel;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

/**
 * @ClassName: BaseCanvasReceiveActivity
 * @Description: 管理CanvasModel控件
 */

public class BaseCanvasReceiveActivity extends BaseReceiveActivity implements
        View.OnClickListener {
    /**
     * 画线类型
     */
    private int m_nStyle = 0;
    /**
     * 上个画线类型
     */
    private int m_nLastStyle;
    /**
     * 画笔颜色
     */
    private int m_nColorNumber = 4;
    /**
     * 画笔宽度
     */
    private int m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_NORMAL;

    /**
     * Receives every style, mode, colour, width, clear and undo command from this class.
     */
    protected CanvasView m_CanvasView;
    /**
     * 画线画图控件
     */
    protected LinearLayout m_sanjiaoLayout;
    /**
     * Made visible in init alongside m_sanjiaoLayout. Nothing else in this class touches either
     * layout.
     */
    protected LinearLayout m_pizhuLayout;
    protected Button m_ButtonPptMode;
    protected Button m_ButtonPcMode;
    protected Button m_ButtonPen;
    protected Button m_ButtonPenColor;
    protected Button m_ButtonPenWidth;
    protected Button m_ButtonPenUndo;
    protected Button m_ButtonPenClear;
    /**
     * Its height is subtracted from the display height when a screenshot is saved.
     */
    protected RelativeLayout m_RelativeLayoutToolbar;
    protected Button m_ButtonPenExit;
    protected Button m_ButtonPenEnlarge;
    protected Button m_ButtonPenSave;
    /**
     * Shared by all popup builders: each builder replaces it, so it only ever refers to the most
     * recently opened menu. ClearPenStyle, onButtonColorClick and onButtonWidthClick act on
     * whatever it holds.
     */
    protected PopupWindow popupWindow;
    /**
     * Picks the tablet layouts when true and the _mobile layouts when false. This class never
     * assigns it, so it stays false unless something else sets it.
     */
    public boolean m_bIsPad;
    /**
     * True for filled shapes and false for outlined ones. It only matters for styles 4 and 5, and
     * it is passed with them to CanvasView.setStyle.
     */
    private boolean m_bIsFull = false;

    /**
     * Wires the toolbar only after super.onCreate returns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The layout holding these ids must already be set when this runs. If an id is missing,
     * findViewById returns null and the next setVisibility or setOnClickListener call throws.
     * m_ButtonPenExit and m_ButtonPenEnlarge are not looked up here, so they stay null in this
     * class.
     */
    private void init() {
        m_CanvasView = (CanvasView) findViewById(R.id.CanvasView);
        m_sanjiaoLayout = (LinearLayout) findViewById(R.id.sanjiaoLayout);
        m_sanjiaoLayout.setVisibility(View.VISIBLE);
        m_pizhuLayout = (LinearLayout) findViewById(R.id.pizhuLayout);
        m_pizhuLayout.setVisibility(View.VISIBLE);
        m_ButtonPptMode = (Button) findViewById(R.id.ButtonPptMode);
        m_ButtonPptMode.setOnClickListener(this);
        m_ButtonPcMode = (Button) findViewById(R.id.ButtonPcModel);
        m_ButtonPcMode.setOnClickListener(this);
        m_ButtonPen = (Button) findViewById(R.id.ButtonPen);
        m_ButtonPen.setOnClickListener(this);
        m_ButtonPenColor = (Button) findViewById(R.id.ButtonPenColor);
        m_ButtonPenColor.setOnClickListener(this);
        m_ButtonPenWidth = (Button) findViewById(R.id.ButtonPenWidth);
        m_ButtonPenWidth.setOnClickListener(this);
        m_ButtonPenClear = (Button) findViewById(R.id.ButtonPenClear);
        m_ButtonPenClear.setOnClickListener(this);
        m_ButtonPenUndo = (Button) findViewById(R.id.ButtonPenUndo);
        m_ButtonPenUndo.setOnClickListener(this);
        m_ButtonPenSave = (Button) findViewById(R.id.ButtonPenSave);
        m_ButtonPenSave.setOnClickListener(this);
        m_RelativeLayoutToolbar = (RelativeLayout) findViewById(R.id.RelativeLayoutToolbar);
    }

    /**
     * Routes toolbar clicks by view id. Ids with no case, including views never given this
     * listener, do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonPptMode:// ppt模式
            {
                // The first ClearPenStyle resets the pen icon for the style being left. The second
                // runs with 9, which matches no case, so it only repeats the popup dismissal
                // check. Unlike the PC branch, this branch does not call setStyle on the canvas.
                ClearPenStyle();
                m_nStyle = 9;
                ClearPenStyle();
                PptModelStyle(PptModel.Ppt.getValue());
                m_CanvasView.setPptMode(PptModel.Ppt.getValue());
            }
            break;
            case R.id.ButtonPcModel:// pc桌面模式
            {
                // ClearPenStyle must run before m_nStyle changes, so that the icon it resets
                // matches the outgoing style. m_nLastStyle is left untouched so the pen button can
                // return to it.
                ClearPenStyle();
                m_nStyle = 10;
                m_CanvasView.setStyle(10, false);
                PptModelStyle(PptModel.Pc.getValue());
                m_CanvasView.setPptMode(PptModel.Pc.getValue());
            }
            break;
            case R.id.ButtonPen:// 画线
            {
                // Either reopens the last drawing style, if a PPT or PC mode is active, or shows
                // the full shape menu.
                setPenStyle(v);
            }
            break;
            case R.id.ButtonPenColor: {
                setColorSelect(v);// 颜色
            }
            break;
            case R.id.ButtonPenWidth: {
                setPenWidth(v);// 线的宽度
            }
            break;
            case R.id.ButtonPenClear: {
                m_CanvasView.Clean();// 清空
            }
            break;
            case R.id.ButtonPenUndo: {
                m_CanvasView.Undo();// 撤消
            }
            break;
            case R.id.ButtonPenSave: {// 保存
                // Screenshot size is the display width by the display height minus the toolbar
                // height. For example, a 1920 px tall display with a 120 px toolbar captures 1800
                // px. The file name is the current time in milliseconds plus the image extension,
                // so each save gets a new name unless two saves fall in the same millisecond.
                Display display = ((WindowManager) m_Context
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                ComFunction.ScreenSnap(this, this, ComFunction.getImagePath(
                        this, AppConst.Common.ACTIVE_CLASS_APP_NAME, AppConst.FilePath.BLACKBOARD_WRITING,
                        System.currentTimeMillis() + AppConst.FilePath.EXT_NAME_IMAGE), display
                        .getWidth(), display.getHeight()
                        - m_RelativeLayoutToolbar.getHeight());// 截屏保存到对应文件夹
            }
            break;
        }
    }

    /**
     * 设置模式选择状态
     */
    private void PptModelStyle(int type) {
        // Works like a two-button radio group: Pc highlights the PC button, Ppt highlights the PPT
        // button, and any other value turns both off. The drawing handlers pass Graphical to reach
        // that last case.
        if (type == PptModel.Pc.getValue()) {
            // Pc模式
            m_ButtonPcMode
                    .setBackgroundResource(R.mipmap.explain_activity_button_kongzhipcselect);
            m_ButtonPptMode
                    .setBackgroundResource(R.mipmap.explain_activity_button_kongzhi);
        } else if (type == PptModel.Ppt.getValue()) {
            // Ppt模式
            m_ButtonPptMode
                    .setBackgroundResource(R.mipmap.explain_activity_button_kongzhiselect);
            m_ButtonPcMode
                    .setBackgroundResource(R.mipmap.explain_activity_button_kongzipc);
        } else {
            m_ButtonPptMode
                    .setBackgroundResource(R.mipmap.explain_activity_button_kongzhi);
            m_ButtonPcMode
                    .setBackgroundResource(R.mipmap.explain_activity_button_kongzipc);// 两个按钮都不选中
        }
    }

    /**
     * 线型选择
     */
    private void SetLineStyle(View v) {
        // Builds a smaller menu holding only the arrow, wave and line buttons, and highlights the
        // current style when it is 1, 2 or 3. No method in this class calls it.
        View popupWindow_view = null;
        if (m_bIsPad) {
            popupWindow_view = getLayoutInflater().inflate(
                    R.layout.activity_linestyle, null, false);
        } else {
            popupWindow_view = getLayoutInflater().inflate(
                    R.layout.activity_linestyle_mobile, null, false);
        }
        // A measure spec of 0 means UNSPECIFIED, so the content reports its natural wrap size.
        // That size is read back below to fix the popup's width and height.
        popupWindow_view.measure(0, 0);
        popupWindow = new PopupWindow(popupWindow_view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        Button buttonPenArrow = (Button) popupWindow_view
                .findViewById(R.id.ButtonPenArrow);
        Button buttonPenWare = (Button) popupWindow_view
                .findViewById(R.id.ButtonPenWare);
        Button buttonPenLine = (Button) popupWindow_view
                .findViewById(R.id.ButtonPenLine);
        switch (m_nStyle) {
            case 3: {
                buttonPenArrow
                        .setBackgroundResource(R.mipmap.explain_activity_button_penarrowselect);
            }
            break;
            case 2: {
                buttonPenWare
                        .setBackgroundResource(R.mipmap.explain_activity_button_penwareselect2);
            }
            break;
            case 1: {
                buttonPenLine
                        .setBackgroundResource(R.mipmap.explain_activity_button_penlineselect2);
            }
            break;
            default:
                break;
        }
        // The popup is focusable and touchable outside, and it gets an empty ColorDrawable
        // background, so a tap outside dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int width = popupWindow.getContentView().getMeasuredWidth();
        int height = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Drops the menu below the anchor button, shifted left by 6 dp converted to pixels and
        // down by 5 px. The same offset is used by every popup in this class.
        popupWindow.showAsDropDown(v, -ImageSelectActivity.dip2px(m_Context,
                6f), 5);
    }

    /**
     * 画线
     */
    public void onButtonPenArrowClick(View view) {
        // Clears with the old m_nStyle still set, so that style's button icon is reset before the
        // arrow icon replaces it. Unlike the wave and line handlers, it does not switch the canvas
        // or the mode buttons to Graphical.
        ClearPenStyle();// 清除菜单
        m_CanvasView.setStyle(3, false);// 箭头
        m_nStyle = 3;// 箭头
        // Also recording the style in m_nLastStyle lets setPenStyle restore the arrow after a PPT
        // or PC mode.
        m_nLastStyle = 3;// 箭头
        m_ButtonPen
                .setBackgroundResource(R.mipmap.explain_activity_button_penarrowselect);// 选中
    }

    /**
     * 画线
     */
    public void onButtonPenWareClick(View view) {
        // Same order as the arrow handler: reset the old icon, set style 2 on the canvas and in
        // both style fields. It then switches the canvas and mode buttons to Graphical, which
        // leaves PPT and PC both unhighlighted.
        ClearPenStyle();// 清除菜单
        m_CanvasView.setStyle(2, false);// 波浪线
        m_nStyle = 2;// 波浪线
        m_nLastStyle = 2;// 波浪线
        m_ButtonPen
                .setBackgroundResource(R.mipmap.explain_activity_button_penwarenormal);
        m_CanvasView.setPptMode(PptModel.Graphical.getValue());
        PptModelStyle(PptModel.Graphical.getValue());
    }

    /**
     * 画线
     */
    public void onButtonPenLineClick(View view) {
        // Style 1 works like the wave handler: the canvas and both style fields are set, then
        // Graphical mode clears the PPT and PC highlights.
        ClearPenStyle();// 清除菜单
        m_CanvasView.setStyle(1, false);// 直线
        m_nStyle = 1;// 直线
        m_nLastStyle = 1;// 线
        m_ButtonPen
                .setBackgroundResource(R.mipmap.explain_activity_button_penlinenormal);
        m_CanvasView.setPptMode(PptModel.Graphical.getValue());
        PptModelStyle(PptModel.Graphical.getValue());
    }

    /**
     * 清除菜单
     */
    private void ClearPenStyle() {
        // Closing any open menu first means a selection made inside a popup also closes that
        // popup.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        // Puts back the unselected pen icon for the current style. Styles 3, 9 and 10 have no
        // case, so the button keeps its current background. For 4 and 5, m_bIsFull picks the
        // filled or outlined icon.
        switch (m_nStyle) {
            case 0: {
                m_ButtonPen
                        .setBackgroundResource(R.mipmap.explain_activity_button_pennormal);
            }
            break;
            case 1: {
                m_ButtonPen
                        .setBackgroundResource(R.mipmap.explain_activity_button_penlinenormal);
            }
            break;
            case 2: {
                m_ButtonPen
                        .setBackgroundResource(R.mipmap.explain_activity_button_penwarenormal);
            }
            break;
            case 4: {
                if (m_bIsFull) {
                    m_ButtonPen
                            .setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecffullnor);
                } else {
                    m_ButtonPen
                            .setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecfstrokenor);
                }
            }
            break;
            case 5: {
                if (m_bIsFull) {
                    m_ButtonPen
                            .setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalfullnor);
                } else {
                    m_ButtonPen
                            .setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalstrokenor);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 画线选择画线菜单
     */
    private void setPenStyle(View v) {
        // 9 or 10 means a PPT or PC mode is active. The pen button then restores m_nLastStyle
        // directly, shows its selected icon (for 0, 1, 2, 4 and 5) and switches to Graphical mode
        // without opening a menu.
        if (m_nStyle == 9 || m_nStyle == 10) {// ppt模式或Pc模式
            m_nStyle = m_nLastStyle;
            switch (m_nStyle) {
                case 0: {
                    m_ButtonPen
                            .setBackgroundResource(R.mipmap.explain_activity_button_penselect);// 选中
                }
                break;
                case 1: {
                    m_ButtonPen
                            .setBackgroundResource(R.mipmap.explain_activity_button_penlineselect2);// 选中
                }
                break;
                case 2: {
                    m_ButtonPen
                            .setBackgroundResource(R.mipmap.explain_activity_button_penwareselect2);// 选中
                }
                break;
                case 4: {
                    if (m_bIsFull) {
                        m_ButtonPen
                                .setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecffullsel2);
                    } else {
                        m_ButtonPen
                                .setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecfstrokesel2);
                    }
                }
                break;
                case 5: {
                    if (m_bIsFull) {
                        m_ButtonPen
                                .setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalfullsel2);
                    } else {
                        m_ButtonPen
                                .setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalstrokesel2);
                    }
                }
                break;
                default:
                    break;
            }
            // The restored style is sent with the current m_bIsFull, so a filled rectangle or oval
            // comes back filled.
            m_CanvasView.setStyle(m_nStyle, m_bIsFull);
            m_CanvasView.setPptMode(PptModel.Graphical.getValue());
            PptModelStyle(PptModel.Graphical.getValue());
        } else {// 正常模式
            // In drawing mode, opens the full menu of pen, line, wave, arrow, outlined and filled
            // rectangle, and outlined and filled oval. The button for the current style is
            // highlighted, using m_bIsFull to choose between each shape's two buttons.
            View popupWindow_view = null;
            if (m_bIsPad) {
                popupWindow_view = getLayoutInflater().inflate(
                        R.layout.activity_graphicalselect_all, null, false);
            } else {
                popupWindow_view = getLayoutInflater().inflate(
                        R.layout.activity_graphicalselect_all_mobile, null,
                        false);
            }
            popupWindow_view.measure(0, 0);
            popupWindow = new PopupWindow(popupWindow_view,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

            Button buttonPenArrow = (Button) popupWindow_view
                    .findViewById(R.id.ButtonPenArrow);
            Button buttonPenWare = (Button) popupWindow_view
                    .findViewById(R.id.ButtonPenWare);
            Button buttonPenLine = (Button) popupWindow_view
                    .findViewById(R.id.ButtonPenLine);
            Button buttonRecfStroke = (Button) popupWindow_view
                    .findViewById(R.id.ButtonRecfStroke);
            Button buttonRecfFull = (Button) popupWindow_view
                    .findViewById(R.id.ButtonRecfFull);
            Button buttonOvalStroke = (Button) popupWindow_view
                    .findViewById(R.id.ButtonOvalStroke);
            Button buttonOvalFull = (Button) popupWindow_view
                    .findViewById(R.id.ButtonOvalFull);
            Button buttonPen = (Button) popupWindow_view
                    .findViewById(R.id.ButtonPen);
            switch (m_nStyle) {
                case 0: {
                    buttonPen
                            .setBackgroundResource(R.mipmap.explain_activity_button_penselect);
                }
                break;
                case 1: {
                    buttonPenLine
                            .setBackgroundResource(R.mipmap.explain_activity_button_penlineselect2);
                }
                break;
                case 2: {
                    buttonPenWare
                            .setBackgroundResource(R.mipmap.explain_activity_button_penwareselect2);
                }
                break;
                case 3: {
                    buttonPenArrow
                            .setBackgroundResource(R.mipmap.explain_activity_button_penarrowselect);
                }
                break;
                case 4: {
                    if (m_bIsFull) {
                        buttonRecfFull
                                .setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecffullsel2);
                    } else {
                        buttonRecfStroke
                                .setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecfstrokesel2);
                    }
                }
                break;
                case 5: {
                    if (m_bIsFull) {
                        buttonOvalFull
                                .setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalfullsel2);
                    } else {
                        buttonOvalStroke
                                .setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalstrokesel2);
                    }
                }
                break;
                default:
                    break;
            }
            // Sizing, outside-tap dismissal and placement are the same as in the other popups.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            int width = popupWindow.getContentView().getMeasuredWidth();
            int height = popupWindow.getContentView().getMeasuredHeight();
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.showAsDropDown(v, -ImageSelectActivity.dip2px(
                    m_Context, 6f), 5);
        }
    }

    /**
     * 自由画线
     */
    public void onButtonPenClick(View view) {
        ClearPenStyle();// 清除菜单
        m_ButtonPen
                .setBackgroundResource(R.mipmap.explain_activity_button_pennormal);
        m_nStyle = 0;
        m_nLastStyle = 0;
        m_CanvasView.setStyle(0, false);// 画线
        m_CanvasView.setPptMode(PptModel.Graphical.getValue());
        PptModelStyle(PptModel.Graphical.getValue());
    }

    /**
     * 画笔颜色
     */
    private void setColorSelect(View v) {
        // The toolbar button shows a plain colour icon while the menu is open. The dismiss
        // listener below swaps it to the chosen colour's icon.
        m_ButtonPenColor
                .setBackgroundResource(R.mipmap.explain_activity_button_color);
        View popupWindow_view = null;
        if (m_bIsPad) {
            popupWindow_view = getLayoutInflater().inflate(
                    R.layout.activity_colorselect, null, false);
        } else {
            popupWindow_view = getLayoutInflater().inflate(
                    R.layout.activity_colorselect_mobile, null, false);
        }
        // Highlights the button for the current colour inside the menu. An index outside 0 to 5
        // highlights none.
        switch (m_nColorNumber) {
            case 0: {
                Button buttonColorBlue = (Button) popupWindow_view
                        .findViewById(R.id.ButtonColorBlue);
                buttonColorBlue
                        .setBackgroundResource(R.mipmap.explain_activity_button_colorshowblue3);
            }
            break;
            case 1: {
                Button buttonColorGreen = (Button) popupWindow_view
                        .findViewById(R.id.ButtonColorGreen);
                buttonColorGreen
                        .setBackgroundResource(R.mipmap.explain_activity_button_colorshowgreen3);
            }
            break;
            case 2: {
                Button buttonColorYellow = (Button) popupWindow_view
                        .findViewById(R.id.ButtonColorYellow);
                buttonColorYellow
                        .setBackgroundResource(R.mipmap.explain_activity_button_colorshowyellow3);
            }
            break;
            case 3: {
                Button buttonColorOrange = (Button) popupWindow_view
                        .findViewById(R.id.ButtonColorOrange);
                buttonColorOrange
                        .setBackgroundResource(R.mipmap.explain_activity_button_colorshoworange3);
            }
            break;
            case 4: {
                Button buttonColorRed = (Button) popupWindow_view
                        .findViewById(R.id.ButtonColorRed);
                buttonColorRed
                        .setBackgroundResource(R.mipmap.explain_activity_button_colorshowred3);
            }
            break;
            case 5: {
                Button buttonColorBlack = (Button) popupWindow_view
                        .findViewById(R.id.ButtonColorBlack);
                buttonColorBlack
                        .setBackgroundResource(R.mipmap.explain_activity_button_colorshowblack3);
            }
            break;
            default:
                break;
        }
        popupWindow_view.measure(0, 0);
        popupWindow = new PopupWindow(popupWindow_view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int width = popupWindow.getContentView().getMeasuredWidth();
        int height = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new ColorDrawable());// 点击其它位置消失
        popupWindow.showAsDropDown(v, -ImageSelectActivity.dip2px(m_Context,
                6f), 5);
        // Runs on every dismissal, whether from onButtonColorClick or an outside tap. An outside
        // tap therefore restores the icon for the unchanged colour. The listener is attached after
        // showAsDropDown, which is fine because dismissal can only happen later.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (m_nColorNumber) {
                    case 0: {
                        m_ButtonPenColor
                                .setBackgroundResource(R.mipmap.explain_activity_button_colorshowblue);
                    }
                    break;
                    case 1: {
                        m_ButtonPenColor
                                .setBackgroundResource(R.mipmap.explain_activity_button_colorshowgreen);
                    }
                    break;
                    case 2: {
                        m_ButtonPenColor
                                .setBackgroundResource(R.mipmap.explain_activity_button_colorshowyellow);
                    }
                    break;
                    case 3: {
                        m_ButtonPenColor
                                .setBackgroundResource(R.mipmap.explain_activity_button_colorshoworange);
                    }
                    break;
                    case 4: {
                        m_ButtonPenColor
                                .setBackgroundResource(R.mipmap.explain_activity_button_colorshowred);
                    }
                    break;
                    case 5: {
                        m_ButtonPenColor
                                .setBackgroundResource(R.mipmap.explain_activity_button_colorshowblack);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Maps the clicked colour button to index 0 to 5 and passes it to the canvas. An unknown id
     * keeps the previous index but still resends it. It dismisses popupWindow without a null
     * check, so it must only run while the colour menu exists.
     */
    public void onButtonColorClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonColorBlue: {
                m_nColorNumber = 0;
            }
            break;
            case R.id.ButtonColorGreen: {
                m_nColorNumber = 1;
            }
            break;
            case R.id.ButtonColorYellow: {
                m_nColorNumber = 2;
            }
            break;
            case R.id.ButtonColorOrange: {
                m_nColorNumber = 3;
            }
            break;
            case R.id.ButtonColorRed: {
                m_nColorNumber = 4;
            }
            break;
            case R.id.ButtonColorBlack: {
                m_nColorNumber = 5;
            }
            break;
            default:
                break;
        }
        m_CanvasView.setPenColor(m_nColorNumber);
        // Dismissing triggers setColorSelect's listener, which puts the chosen colour's icon on
        // the toolbar button.
        popupWindow.dismiss();
    }

    /**
     * 画笔宽度
     */
    private void setPenWidth(View v) {
        // Follows the colour menu's pattern. The button shows a neutral width icon while open, and
        // the dismiss listener sets the icon for m_nWidthNumber. Unlike the colour menu, the
        // current width is not highlighted inside this menu.
        m_ButtonPenWidth
                .setBackgroundResource(R.mipmap.explain_activity_button_width);
        View popupWindow_view = null;
        if (m_bIsPad) {
            popupWindow_view = getLayoutInflater().inflate(
                    R.layout.activity_penwidthselect, null, false);
        } else {
            popupWindow_view = getLayoutInflater().inflate(
                    R.layout.activity_penwidthselect_mobile, null, false);
        }
        popupWindow_view.measure(0, 0);
        popupWindow = new PopupWindow(popupWindow_view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int width = popupWindow.getContentView().getMeasuredWidth();
        int height = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(v, -ImageSelectActivity.dip2px(m_Context,
                6f), 5);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Switches on the GraffitiConfig constants, which must be compile-time constants
                // for these case labels to compile. A width matching none of them leaves the
                // neutral icon in place.
                switch (m_nWidthNumber) {
                    case AppConst.GraffitiConfig.PEN_WIDTH_FINE: {
                        m_ButtonPenWidth
                                .setBackgroundResource(R.mipmap.explain_activity_button_widthselecta);
                    }
                    break;
                    case AppConst.GraffitiConfig.PEN_WIDTH_NORMAL: {
                        m_ButtonPenWidth
                                .setBackgroundResource(R.mipmap.explain_activity_button_widthselectb);
                    }
                    break;
                    case AppConst.GraffitiConfig.PEN_WIDTH_THICK: {
                        m_ButtonPenWidth
                                .setBackgroundResource(R.mipmap.explain_activity_button_widthselectc);
                    }
                    break;
                    case AppConst.GraffitiConfig.PEN_WIDTH_MORE_THICK: {
                        m_ButtonPenWidth
                                .setBackgroundResource(R.mipmap.explain_activity_button_widthselectd);
                    }
                    break;
                    case AppConst.GraffitiConfig.PEN_WIDTH_SUPER_THICK: {
                        m_ButtonPenWidth
                                .setBackgroundResource(R.mipmap.explain_activity_button_widthselecte);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 按钮的点击事件 画笔宽度 onButtonWidthClick
     */
    public void onButtonWidthClick(View v) {
        // Stores the width constant for the clicked button and passes it to the canvas. As with
        // colours, an unknown id resends the old width, and popupWindow must already hold the
        // width menu.
        switch (v.getId()) {
            case R.id.ButtonWidthFine: {
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_FINE;
            }
            break;
            case R.id.ButtonWidthNormal: {
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_NORMAL;
            }
            break;
            case R.id.ButtonWidthThick: {
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_THICK;
            }
            break;
            case R.id.ButtonWidthMoreThick: {
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_MORE_THICK;
            }
            break;
            case R.id.ButtonWidthSuperThick: {
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_SUPER_THICK;
            }
            break;
            default:
                break;
        }
        m_CanvasView.setPenWidth(m_nWidthNumber);
        popupWindow.dismiss();
    }

    /**
     * set graphical layout
     */
    private void setGraphical(View v) {
        // Builds a menu holding only the rectangle and oval buttons, and highlights the current
        // one when m_nStyle is 4 or 5. No method in this class calls it.
        View popupWindow_view = null;
        if (m_bIsPad) {
            popupWindow_view = getLayoutInflater().inflate(
                    R.layout.activity_graphicalselect, null, false);
        } else {
            popupWindow_view = getLayoutInflater().inflate(
                    R.layout.activity_graphicalselect_mobile, null, false);

        }
        popupWindow_view.measure(0, 0);
        popupWindow = new PopupWindow(popupWindow_view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        Button buttonRecfStroke = (Button) popupWindow_view
                .findViewById(R.id.ButtonRecfStroke);
        Button buttonRecfFull = (Button) popupWindow_view
                .findViewById(R.id.ButtonRecfFull);
        Button buttonOvalStroke = (Button) popupWindow_view
                .findViewById(R.id.ButtonOvalStroke);
        Button buttonOvalFull = (Button) popupWindow_view
                .findViewById(R.id.ButtonOvalFull);
        switch (m_nStyle) {
            case 4: {
                if (m_bIsFull) {
                    buttonRecfFull
                            .setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecffullsel);
                } else {
                    buttonRecfStroke
                            .setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecfstrokesel2);
                }
            }
            break;
            case 5: {
                if (m_bIsFull) {
                    buttonOvalFull
                            .setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalfullsel);
                } else {
                    buttonOvalStroke
                            .setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalstrokesel);
                }
            }
            break;
            default:
                break;
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int width = popupWindow.getContentView().getMeasuredWidth();
        int height = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(v, -ImageSelectActivity.dip2px(m_Context,
                6f), 5);
    }

    /**
     * 图形选择
     */
    public void onButtonGraphicalSelect(View v) {

        // Resets the outgoing style's icon before m_nStyle changes, then switches the canvas to
        // Graphical mode. Each case sets the fill flag before the style so that setStyle receives
        // both together.
        ClearPenStyle();
        m_CanvasView.setPptMode(PptModel.Graphical.getValue());
        PptModelStyle(PptModel.Graphical.getValue());
        switch (v.getId()) {
            case R.id.ButtonRecfStroke: {
                m_bIsFull = false;
                m_nStyle = 4;// 矩形
                m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                m_ButtonPen
                        .setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecfstrokenor);
            }
            break;
            case R.id.ButtonRecfFull: {
                m_bIsFull = true;
                m_nStyle = 4;// 矩形
                m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                m_ButtonPen
                        .setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecffullnor);
            }
            break;
            case R.id.ButtonOvalStroke: {
                m_bIsFull = false;
                m_nStyle = 5;// 椭圆
                m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                m_ButtonPen
                        .setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalstrokenor);
            }
            break;
            case R.id.ButtonOvalFull: {
                m_bIsFull = true;
                m_nStyle = 5;// 椭圆
                m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                m_ButtonPen
                        .setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalfullnor);
            }
            break;
            default:
                break;
        }
        // Copying after the switch makes PPT or PC mode return to this shape. If the id matched no
        // case, the unchanged m_nStyle is copied instead.
        m_nLastStyle = m_nStyle;
    }

    /**
     * Converts the int to text with + "" so that the CharSequence overload of makeText is used.
     * The number itself is shown, rather than being read as a string resource id.
     */
    private void ShowToast(int id) {
        Toast.makeText(m_Context, id + "", Toast.LENGTH_SHORT).show();
    }
}
