/*
 * Drives a drawing toolbar over a CanvasView, switching the canvas between PPT control (style 9),
 * PC mode (style 10) and annotation, where pen, line, wave, arrow, rectangle and oval are styles
 * 0, 1, 2, 3, 4 and 5. Toolbar clicks reach onClick, which either switches mode, acts on the
 * canvas directly, or opens a popup. The public onButton...Click handlers switch on the ids of
 * popup buttons, push the choice to the canvas and restyle the toolbar icons. State is shared
 * through m_nStyle, m_nLastStyle, m_bIsFull, the colour and width numbers and the single
 * popupWindow field. ClearPenStyle reads the old m_nStyle, so the handlers call it before
 * assigning a new one.
 */
package com.jalvodor.eduteachercontrols.baseclass;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.activity.ImageSelectActivity;
import com.jalvodor.eduteachercontrols.canvas.CanvasView;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

/**
 * Adds an annotation toolbar on top of BaseFloatingActionActivity and receives the toolbar's
 * clicks itself through View.OnClickListener.
 */
public class BaseCanvasReceiveFloatActionActivity extends BaseFloatingActionActivity implements View.OnClickListener {

    /**
     * Toolbar buttons looked up in init; m_ButtonPenEnlarge and m_ButtonPenExit are declared but
     * never looked up here, so they stay null in this class.
     */
    protected Button m_ButtonPptMode;
    protected Button m_ButtonPizhu;
    protected Button m_ButtonPcMode;
    protected Button m_ButtonPen;
    protected Button m_ButtonPenColor;
    protected Button m_ButtonPenWidth;
    protected Button m_ButtonPenClear;
    protected Button m_ButtonPenUndo;
    protected Button m_ButtonPenEnlarge;
    protected Button m_ButtonPenSave;
    protected Button m_ButtonPenExit;
    protected RelativeLayout m_RelativeLayoutToolbar;
    /**
     * Target of every style, mode, colour, width, clean and undo call made by the toolbar.
     */
    protected CanvasView m_CanvasView;
    /**
     * The annotation layouts are shown by the annotation button and hidden again by the PPT and PC
     * buttons.
     */
    protected LinearLayout m_pizhuLayout;
    protected LinearLayout m_sanjiaoLayout;
    protected LinearLayout m_sanjiaozanweiLayout;
    /**
     * Chooses between the pad and mobile popup layouts; a boolean field starts false, so the
     * mobile layouts are used until something sets it.
     */
    public boolean m_bIsPad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Binds the views, registers this activity as their click listener and starts in PPT control
     * mode with its button highlighted.
     */
    private void init() {

        // findViewById only finds ids in the current content view, so init relies on running after
        // super.onCreate.
        m_CanvasView = (CanvasView) findViewById(R.id.CanvasView);
        m_pizhuLayout = (LinearLayout) findViewById(R.id.pizhuLayout);
        m_sanjiaoLayout = (LinearLayout) findViewById(R.id.sanjiaoLayout);
        m_sanjiaozanweiLayout = (LinearLayout) findViewById(R.id.sanjiaozanweiLayout);
        m_sanjiaozanweiLayout.setVisibility(View.VISIBLE);

        m_ButtonPptMode = (Button) findViewById(R.id.ButtonPptMode);
        m_ButtonPptMode.setOnClickListener(this);
        m_ButtonPizhu = (Button) findViewById(R.id.ButtonPizhu);
        m_ButtonPizhu.setOnClickListener(this);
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
        // 9: PPT control mode
        m_nStyle = 9;
        // m_nLastStyle is still 0 at this point, so a first switch to annotation restores the pen
        // style.
        PptModelStyle(AppConst.PptModel.Ppt.getValue());
        m_CanvasView.setPptMode(AppConst.PptModel.Ppt.getValue());

    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs first for every click; the switch below then handles this
        // toolbar's own ids, and ids it does not list fall through untouched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ButtonPptMode:
                //控制
                ClearPenStyle();
                m_nStyle = 9;
                PptModelStyle(AppConst.PptModel.Ppt.getValue());
                m_CanvasView.setPptMode(AppConst.PptModel.Ppt.getValue());
                m_pizhuLayout.setVisibility(View.INVISIBLE);
                m_sanjiaoLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.ButtonPcModel:
                ClearPenStyle();
                // Unlike PPT mode, PC mode also sets canvas style 10, not filled, besides
                // switching the canvas mode.
                m_nStyle = 10;
                m_CanvasView.setStyle(10, false);
                PptModelStyle(AppConst.PptModel.Pc.getValue());
                m_CanvasView.setPptMode(AppConst.PptModel.Pc.getValue());
                m_pizhuLayout.setVisibility(View.INVISIBLE);
                m_sanjiaoLayout.setVisibility(View.INVISIBLE);
                break;
            // Shows the annotation layouts; the canvas style and mode change only when coming from
            // PPT or PC mode, so a second click while already annotating only restyles the
            // buttons.
            case R.id.ButtonPizhu:
                PptModelStyle(AppConst.PptModel.Graphical.getValue());
                m_pizhuLayout.setVisibility(View.VISIBLE);
                m_sanjiaoLayout.setVisibility(View.VISIBLE);
                // leaving PPT (9) or PC (10) mode restores the last drawing style
                if (m_nStyle == 9 || m_nStyle == 10) {
                    // Example: draw filled rectangles (style 4, m_bIsFull true), switch to PPT
                    // (9), then press this button; m_nStyle returns to 4 and setStyle(4, true)
                    // restores filled rectangles.
                    m_nStyle = m_nLastStyle;
                    m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                    m_CanvasView.setPptMode(AppConst.PptModel.Graphical.getValue());
                }
                break;
            case R.id.ButtonPen:
                setPenStyle(m_ButtonPen);
                break;
            case R.id.ButtonPenColor:
                setColorSelect(m_ButtonPenColor);
                break;
            case R.id.ButtonPenWidth:
                setPenWidth(m_ButtonPenWidth);
                break;
            case R.id.ButtonPenClear:
                // Clear and undo act on the canvas straight away, without touching style or mode.
                m_CanvasView.Clean();
                break;
            case R.id.ButtonPenUndo:
                m_CanvasView.Undo();
                break;
            case R.id.ButtonPenSave:
                // Takes the default display's full size as the capture area.
                Display display = ((WindowManager) m_Context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                // Leaves out the toolbar's height; for example, a 1080-pixel-high display with a
                // 120-pixel toolbar gives a 960-pixel-high snapshot.
                int height = display.getHeight() - m_RelativeLayoutToolbar.getHeight();
                // The file name is the current time in milliseconds plus the image extension, so
                // each save gets a new name unless two saves fall in the same millisecond.
                ComFunction.ScreenSnap(this, this, ComFunction.getImagePath(this, AppConst.Common.ACTIVE_CLASS_APP_NAME, AppConst.FilePath.BLACKBOARD_WRITING, System.currentTimeMillis() + AppConst.FilePath.EXT_NAME_IMAGE), width, height);
                break;
        }
    }

    /**
     * Highlights exactly one of the three mode buttons and shows the other two unselected.
     */
    private void PptModelStyle(int value) {
        if (value == AppConst.PptModel.Pc.getValue()) {
            m_ButtonPcMode.setBackgroundResource(R.mipmap.explain_activity_button_kongzhipcselect);
            m_ButtonPptMode.setBackgroundResource(R.mipmap.explain_activity_button_kongzhi);
            m_ButtonPizhu.setBackgroundResource(R.mipmap.explain_activity_button_pizhu);
        } else if (value == AppConst.PptModel.Ppt.getValue()) {
            m_ButtonPptMode.setBackgroundResource(R.mipmap.explain_activity_button_kongzhiselect);
            m_ButtonPcMode.setBackgroundResource(R.mipmap.explain_activity_button_kongzipc);
            m_ButtonPizhu.setBackgroundResource(R.mipmap.explain_activity_button_pizhu);
        }else{
            m_ButtonPptMode.setBackgroundResource(R.mipmap.explain_activity_button_kongzhi);
            m_ButtonPcMode.setBackgroundResource(R.mipmap.explain_activity_button_kongzipc);
            m_ButtonPizhu.setBackgroundResource(R.mipmap.explain_activity_button_pizhu_select);
        }
    }

    /**
     * 设置折线样式
     */
    private void SetLineStyle(View v) {
        // Builds a popup offering arrow, wave and line, highlighting whichever of these is the
        // current style; the pen style (0) and every other style leave all three unhighlighted.
        View popview;
        if (m_bIsPad) {
            popview = getLayoutInflater().inflate(R.layout.activity_linestyle, null, false);
        } else {
            popview = getLayoutInflater().inflate(R.layout.activity_linestyle_mobile, null, false);
        }
        // measure(0, 0) passes unspecified specs, so the view takes its wrap-content size, which
        // is read back below to size the popup before it is shown.
        popview.measure(0, 0);
        popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        final Button buttonPenArrow;
        final Button buttonPenWare;
        final Button buttonPenLine;
        buttonPenArrow = popview.findViewById(R.id.ButtonPenArrow);
        buttonPenWare = popview.findViewById(R.id.ButtonPenWare);
        buttonPenLine = popview.findViewById(R.id.ButtonPenLine);
        switch (m_nStyle) {
            case 0:
                break;
            case 3:
                buttonPenArrow.setBackgroundResource(R.mipmap.explain_activity_button_penarrowselect);
                break;
            case 2:
                buttonPenWare.setBackgroundResource(R.mipmap.explain_activity_button_penwareselect);
                break;
            case 1:
                buttonPenLine.setBackgroundResource(R.mipmap.explain_activity_button_penlineselect);
                break;
        }
        // The popup takes focus and is closed by outside touches, so a tap elsewhere dismisses it
        // instead of reaching the canvas.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int w = popupWindow.getContentView().getMeasuredWidth();
        int h = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.setWidth(w);
        popupWindow.setHeight(h);
        // A non-null background lets outside-touch and back-key dismissal work on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Anchors below the clicked button, shifted left by ImageSelectActivity.dip2px(m_Context,
        // 6) pixels and down by 5 pixels.
        popupWindow.showAsDropDown(v, -ImageSelectActivity.dip2px(m_Context, 6), 5);

    }

    /**
     * 箭头样式
     */
    public void onButtonPenArrowClick(View v) {
        // Arrow style (3). Unlike the line, wave and pen handlers, this one leaves the canvas mode
        // as it is.
        ClearPenStyle();

        m_CanvasView.setStyle(3, false);
        m_nStyle = 3;
        m_nLastStyle = 3;
        // The pen button keeps the arrow's selected icon; ClearPenStyle has no icon for style 3
        // and so leaves this one in place.
        m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_penarrowselect);
    }

    /**
     * 波浪
     */
    public void onButtonPenWareClick(View v) {
        // Wave style (2); the style is also recorded as m_nLastStyle so that returning from PPT or
        // PC mode restores it.
        ClearPenStyle();
        // 控制
        m_CanvasView.setStyle(2, false);
        m_nStyle = 2;
        m_nLastStyle = 2;
        m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_penwarenormal);
        // Switches the canvas out of PPT or PC mode so the wave can be drawn.
        m_CanvasView.setPptMode(AppConst.PptModel.Graphical.getValue());
    }

    /**
     * 直线样式
     */
    public void onButtonPenLineClick(View v) {
        // Line style (1), handled like the wave: ClearPenStyle first, then style, last style, icon
        // and annotation mode.
        ClearPenStyle();

        m_CanvasView.setStyle(1, false);
        m_nStyle = 1;
        m_nLastStyle = 1;
        m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_penlinenormal);
        m_CanvasView.setPptMode(AppConst.PptModel.Graphical.getValue());
    }

    /**
     * 清除选择的图标
     */
    private void ClearPenStyle() {
        // Closes whichever popup is open, since only one popupWindow reference is kept.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Puts the unselected icon for the style being left on the pen button; the filled or
        // outlined variant for shapes follows m_bIsFull. Styles 3, 9 and 10 leave the icon
        // unchanged.
        switch (m_nStyle) {
            case 0:
                m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_pennormal);
                break;
            case 3:
                break;
            case 2:
                m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_penwarenormal);
                break;
            case 1:
                m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_penlinenormal);
                break;
            case 4:
                if (m_bIsFull) {
                    m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecffullnor);

                } else {
                    m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecfstrokenor);
                }
                break;
            case 5:
                if (m_bIsFull) {
                    m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalfullnor);

                } else {
                    m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalstrokenor);
                }
                break;
        }
    }

    /**
     * 选择画笔的样式
     */
    private void setPenStyle(View v) {
        // Builds the popup holding every drawing style, pen through oval, so one button replaces
        // separate line and shape pickers.
        View popview;
        if (m_bIsPad) {
            popview = getLayoutInflater().inflate(R.layout.activity_graphicalselect_all, null, false);
        } else {
            popview = getLayoutInflater().inflate(R.layout.activity_graphicalselect_all_mobile, null, false);
        }
        popview.measure(0, 0);
        popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Each button is looked up by id in the inflated popup, so both the pad and mobile layouts
        // must contain all eight ids.
        Button buttonPenArrow, buttonPenWare, buttonPenLine, buttonRecfStroke, buttonRecfFull, buttonOvalStroke, buttonOvalFull, buttonPen;
        buttonPenArrow = popview.findViewById(R.id.ButtonPenArrow);
        buttonPenWare = popview.findViewById(R.id.ButtonPenWare);
        buttonPenLine = popview.findViewById(R.id.ButtonPenLine);
        buttonRecfStroke = popview.findViewById(R.id.ButtonRecfStroke);
        buttonRecfFull = popview.findViewById(R.id.ButtonRecfFull);
        buttonOvalStroke = popview.findViewById(R.id.ButtonOvalStroke);
        buttonOvalFull = popview.findViewById(R.id.ButtonOvalFull);
        buttonPen = popview.findViewById(R.id.ButtonPen);

        // Highlights the current style; for shapes, m_bIsFull decides whether the filled or
        // outlined button is marked. In PPT or PC mode nothing is marked.
        switch (m_nStyle) {
            case 0:
                buttonPen.setBackgroundResource(R.mipmap.explain_activity_button_penselect);
                break;
            case 3:
                buttonPenArrow.setBackgroundResource(R.mipmap.explain_activity_button_penarrowselect);
                break;
            case 2:
                buttonPenWare.setBackgroundResource(R.mipmap.explain_activity_button_penwareselect2);
                break;
            case 1:
                buttonPenLine.setBackgroundResource(R.mipmap.explain_activity_button_penlineselect2);
                break;
            case 4:
                if (m_bIsFull) {
                    buttonRecfFull.setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecffullsel2);
                } else {
                    buttonRecfStroke.setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecfstrokesel2);
                }
                break;
            case 5:
                if (m_bIsFull) {
                    buttonOvalFull.setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalfullsel2);

                } else {
                    buttonOvalStroke.setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalstrokesel2);

                }
                break;
        }
        // Same sizing, dismissal and placement steps as the other popups.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int w = popupWindow.getContentView().getMeasuredWidth();
        int h = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.setWidth(w);
        popupWindow.setHeight(h);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(v, -ImageSelectActivity.dip2px(m_Context, 6), 5);
    }

    /**
     * Freehand pen (style 0); it also becomes m_nLastStyle, and setStyle is given false because
     * the pen has no fill.
     */
    public void onButtonPenClick(View v) {
        // Runs while m_nStyle still holds the old style so that style's icon is reset before the
        // pen icon is set.
        ClearPenStyle();
        // 控制
        m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_pennormal);
        m_nStyle = 0;
        m_nLastStyle = 0;
        m_CanvasView.setStyle(0, false);
        m_CanvasView.setPptMode(AppConst.PptModel.Graphical.getValue());
    }

    /**
     * Colour index shared by the popup highlight, the canvas and the toolbar icon: blue 0, green
     * 1, yellow 2, orange 3, red 4, black 5. It starts at 4, red.
     */
    private int m_nColorNumber = 4;

    /**
     * 选择颜色
     */
    private void setColorSelect(final View v) {
        // Shows the plain colour icon while the popup is open; the dismiss listener puts the
        // current colour icon back.
        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_color);
        View popview;
        if (m_bIsPad) {
            popview = getLayoutInflater().inflate(R.layout.activity_colorselect, null, false);
        } else {
            popview = getLayoutInflater().inflate(R.layout.activity_colorselect_mobile, null, false);
        }
        //Popup
        Button buttonColor;
        // Only the button matching the current index is looked up and highlighted; an index
        // outside 0 to 5 highlights nothing.
        switch (m_nColorNumber) {
            case 0:
                buttonColor = popview.findViewById(R.id.ButtonColorBlue);
                buttonColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowblue3);
                break;
            case 1:
                buttonColor = popview.findViewById(R.id.ButtonColorGreen);
                buttonColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowgreen3);
                break;
            case 2:
                buttonColor = popview.findViewById(R.id.ButtonColorYellow);
                buttonColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowyellow3);
                break;
            case 3:
                buttonColor = popview.findViewById(R.id.ButtonColorOrange);
                buttonColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshoworange3);
                break;
            case 4:
                buttonColor = popview.findViewById(R.id.ButtonColorRed);
                buttonColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowred3);
                break;
            case 5:
                buttonColor = popview.findViewById(R.id.ButtonColorBlack);
                buttonColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowblack3);
                break;
        }
        //Popup End
        //popupWindow显示

        popview.measure(0, 0);

        // Creates a new popup and stores it in the shared field, so ClearPenStyle and the click
        // handlers close this one.
        popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int w = popupWindow.getContentView().getMeasuredWidth();
        int h = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.setWidth(w);
        popupWindow.setHeight(h);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(v, -ImageSelectActivity.dip2px(m_Context, 6), 5);
        //popupWindow显示 end
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether a colour was picked or the user tapped outside,
                // so the toolbar always ends up showing m_nColorNumber.
                switch (m_nColorNumber) {
                    case 0:
                        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowblue);
                        break;
                    case 1:
                        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowgreen);
                        break;
                    case 2:
                        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowyellow);
                        break;
                    case 3:
                        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshoworange);
                        break;
                    case 4:
                        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowred);
                        break;
                    case 5:
                        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowblack);
                        break;
                }

            }
        });
    }

    /**
     * Maps the clicked colour button to its index; an id not listed keeps the previous index,
     * which is still sent to the canvas.
     */
    public void onButtonColorClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonColorBlack:
                m_nColorNumber = 5;
                break;
            case R.id.ButtonColorBlue:
                m_nColorNumber = 0;
                break;
            case R.id.ButtonColorGreen:
                m_nColorNumber = 1;
                break;
            case R.id.ButtonColorOrange:
                m_nColorNumber = 3;
                break;
            case R.id.ButtonColorRed:
                m_nColorNumber = 4;
                break;
            case R.id.ButtonColorYellow:
                m_nColorNumber = 2;
                break;
        }

        // The canvas receives the index itself, so it must read the same 0 to 5 numbering.
        m_CanvasView.setPenColor(m_nColorNumber);
        // Dismissing fires the listener set in setColorSelect, which updates the toolbar colour
        // icon; this assumes popupWindow has been assigned before, since it is not null-checked.
        popupWindow.dismiss();

    }

    /**
     * Current pen width; its values are GraffitiConfig constants, which must be compile-time
     * constants to appear as case labels below.
     */
    private int m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_NORMAL;

    /**
     * 设置画笔的宽度
     */
    private void setPenWidth(View v) {
        // Shows the plain width icon while the popup is open; the dismiss listener swaps in the
        // icon for the chosen width.
        m_ButtonPenWidth.setBackgroundResource(R.mipmap.explain_activity_button_width);
        View popview;
        if (m_bIsPad) {
            popview = getLayoutInflater().inflate(R.layout.activity_penwidthselect, null, false);
        } else {
            popview = getLayoutInflater().inflate(R.layout.activity_penwidthselect_mobile, null, false);
        }

        //popupWindow显示

        popview.measure(0, 0);

        // Unlike the colour popup, nothing in this popup is highlighted for the current width.
        popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int w = popupWindow.getContentView().getMeasuredWidth();
        int h = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.setWidth(w);
        popupWindow.setHeight(h);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(v, -ImageSelectActivity.dip2px(m_Context, 6), 5);
        //popupWindow显示 end
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Maps each of the five widths to its icon; a value matching none of them leaves
                // the plain width icon in place.
                switch (m_nWidthNumber) {
                    case AppConst.GraffitiConfig.PEN_WIDTH_FINE:
                        m_ButtonPenWidth.setBackgroundResource(R.mipmap.explain_activity_button_widthselecta);
                        break;
                    case AppConst.GraffitiConfig.PEN_WIDTH_NORMAL:
                        m_ButtonPenWidth.setBackgroundResource(R.mipmap.explain_activity_button_widthselectb);
                        break;
                    case AppConst.GraffitiConfig.PEN_WIDTH_THICK:
                        m_ButtonPenWidth.setBackgroundResource(R.mipmap.explain_activity_button_widthselectc);
                        break;
                    case AppConst.GraffitiConfig.PEN_WIDTH_MORE_THICK:
                        m_ButtonPenWidth.setBackgroundResource(R.mipmap.explain_activity_button_widthselectd);
                        break;
                    case AppConst.GraffitiConfig.PEN_WIDTH_SUPER_THICK:
                        m_ButtonPenWidth.setBackgroundResource(R.mipmap.explain_activity_button_widthselecte);
                        break;
                }

            }
        });
    }

    /**
     * Maps the clicked width button to its constant; an id not listed keeps the previous width,
     * which is resent to the canvas.
     */
    public void onButtonWidthClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonWidthFine:
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_FINE;
                break;
            case R.id.ButtonWidthMoreThick:
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_MORE_THICK;
                break;
            case R.id.ButtonWidthNormal:
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_NORMAL;
                break;
            case R.id.ButtonWidthSuperThick:
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_SUPER_THICK;
                break;
            case R.id.ButtonWidthThick:
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_THICK;
                break;

        }

        // The value passed is the GraffitiConfig constant itself, not a separate index.
        m_CanvasView.setPenWidth(m_nWidthNumber);
        // Dismissing triggers the listener from setPenWidth, which updates the toolbar width icon;
        // popupWindow must already be assigned.
        popupWindow.dismiss();

    }

    /**
     * Single shared popup reference; each popup method overwrites it, so only the most recent
     * popup can be closed through it.
     */
    protected PopupWindow popupWindow;

    /**
     * 画矩形圆弧
     */
    private void setGraphical(View v) {
        // Shape-only popup with outlined and filled rectangle and oval buttons; it highlights the
        // current shape and marks nothing for other styles.
        View popview;
        if (m_bIsPad) {
            popview = getLayoutInflater().inflate(R.layout.activity_graphicalselect, null, false);
        } else {
            popview = getLayoutInflater().inflate(R.layout.activity_graphicalselect_mobile, null, false);
        }

        //popupWindow显示

        popview.measure(0, 0);

        popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        final Button buttonRecfStroke, buttonRecfFull, buttonOvalStroke, buttonOvalFull;
        buttonRecfStroke = popview.findViewById(R.id.ButtonRecfStroke);
        buttonRecfFull = popview.findViewById(R.id.ButtonRecfFull);
        buttonOvalStroke = popview.findViewById(R.id.ButtonOvalStroke);
        buttonOvalFull = popview.findViewById(R.id.ButtonOvalFull);
        // Some highlight icons here differ from those in setPenStyle, for example the filled
        // rectangle uses the variant without the 2 suffix.
        switch (m_nStyle) {
            case 4:
                if (m_bIsFull) {
                    buttonRecfFull.setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecffullsel);

                } else {
                    buttonRecfStroke.setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecfstrokesel2);

                }
                break;
            case 5:
                if (m_bIsFull) {
                    buttonOvalFull.setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalfullsel);

                } else {
                    buttonOvalStroke.setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalstrokesel);

                }
                break;
        }

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int w = popupWindow.getContentView().getMeasuredWidth();
        int h = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.setWidth(w);
        popupWindow.setHeight(h);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(v, -ImageSelectActivity.dip2px(m_Context, 6), 5);
        //popupWindow显示 end


    }

    /**
     * Current canvas style: 0 to 5 are drawing tools and 9 and 10 are the PPT and PC modes; the
     * icon and highlight switches elsewhere all read it.
     */
    private int m_nStyle = 0;
    /**
     * Fill flag for rectangles and ovals; only onButtonGraphicalSelect writes it, so after picking
     * another tool it still holds the last shape's fill.
     */
    private boolean m_bIsFull = false;
    /**
     * Last drawing style, restored by the annotation button after PPT or PC mode; 9 and 10 are
     * never assigned to it, except through the copy at the end of onButtonGraphicalSelect when no
     * listed id matched.
     */
    private int m_nLastStyle;

    /**
     * Handles the four shape buttons: each sets the fill flag and the style together, passes both
     * to the canvas and sets the pen button to that shape's unselected icon.
     */
    public void onButtonGraphicalSelect(View v) {
        // Must run before m_nStyle and m_bIsFull change, since it picks the icon to reset from
        // their old values.
        ClearPenStyle();
        // 控制
        m_CanvasView.setPptMode(AppConst.PptModel.Graphical.getValue());
        // Example: the filled oval button gives m_bIsFull true and m_nStyle 5, so the canvas gets
        // setStyle(5, true).
        switch (v.getId()) {
            case R.id.ButtonOvalFull:
                m_bIsFull = true;
                m_nStyle = 5;
                m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalfullnor);
                break;
            case R.id.ButtonOvalStroke:
                m_bIsFull = false;
                m_nStyle = 5;
                m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalstrokenor);
                break;
            case R.id.ButtonRecfFull:
                m_bIsFull = true;
                m_nStyle = 4;
                m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecffullnor);
                break;
            case R.id.ButtonRecfStroke:
                m_bIsFull = false;
                m_nStyle = 4;
                m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecfstrokenor);
                break;
        }
        // Copied after the switch for all four cases; if no id matched, the unchanged style is
        // copied instead.
        m_nLastStyle = m_nStyle;
    }


    /**
     * Shows the given number as a short toast, turned into text by concatenating it with an empty
     * string.
     */
    private void ShowToast(int v) {
        Toast.makeText(m_Context, v + "", Toast.LENGTH_SHORT).show();
    }


}
