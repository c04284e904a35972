/*
 * Base activity for screens with a handwriting canvas: onCreate wires the pen, color, width,
 * clear, undo and save buttons, and onClick sends each either straight to CanvasView or to a small
 * popup picker. Every picker is built the same way and stored in the shared popupWindow field, and
 * its choice handler records the choice in a field (m_nStyle, m_nColorNumber, m_nWidthNumber,
 * m_bIsFull), passes it to CanvasView, then dismisses the popup. For color and width, the dismiss
 * listener then repaints the toolbar button from that field, so the field must be updated before
 * dismiss. The style and shape buttons are used here but assigned only by subclasses.
 */
package com.jalvodor.eduteachercontrols.baseclass;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.activity.ImageSelectActivity;
import com.jalvodor.eduteachercontrols.canvas.CanvasView;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

public class BasePPTCanvasReceiveActivity extends BaseReceiveActivity implements View.OnClickListener {

    //手写画布
    protected CanvasView m_CanvasView;
    //弹出窗口
    protected PopupWindow popupWindow;
    /*是否为平板*/
    public boolean m_bIsPad;

    /**
     * Its height is subtracted from the display height when saving, so the saved image is shorter
     * than the display by the toolbar's height.
     */
    protected RelativeLayout m_RelativeLayoutToolbar;
    /*----------------------弹出PopupWindow选中后的按钮------------*/
    protected Button m_ButtonPen;  //选中的画笔模式
    /*--------------------功能按钮--------------------*/
    protected Button m_ButtonPenColor;    //颜色选择按钮
    /**
     * The three line-style handlers write this button's image directly, so they depend on it
     * having been assigned.
     */
    protected Button m_ButtonPenStyle;    //画笔样式按钮
    protected Button m_ButtonPenWidth;    //画笔宽度按钮
    protected Button m_ButtonPenEnlarge;  //放大按钮
    protected Button m_ButtonGraphical;   //画图按钮
    protected Button m_ButtonPenUndo;     //撤销
    protected Button m_ButtonPenClear;    //清除笔迹
    protected Button m_ButtonPenSave;     //保存
    protected Button m_ButtonPenExit;     //退出

    //笔迹
    private int m_nStyle = 0;
    //颜色
    private int m_nColorNumber = 4;
    //笔迹宽度
    private int m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_NORMAL;
    //是否为实体图形
    private boolean m_bIsFull = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init looks up views by id right after super.onCreate, so the content view must already
        // hold CanvasView, the six toolbar buttons and the toolbar layout.
        init();
    }



    /*
    * 初始化变量
    * */
    private void init(){
        m_CanvasView = (CanvasView) findViewById(R.id.CanvasView);
        //画笔按钮
        m_ButtonPen = (Button) findViewById(R.id.ButtonPen);
        m_ButtonPen.setOnClickListener(this);
        //颜色选择按钮
        m_ButtonPenColor = (Button) findViewById(R.id.ButtonPenColor);
        m_ButtonPenColor.setOnClickListener(this);
        //笔迹宽度按钮
        m_ButtonPenWidth = (Button) findViewById(R.id.ButtonPenWidth);
        m_ButtonPenWidth.setOnClickListener(this);
        //清除按钮
        m_ButtonPenClear = (Button) findViewById(R.id.ButtonPenClear);
        m_ButtonPenClear.setOnClickListener(this);
        //撤销按钮
        m_ButtonPenUndo = (Button) findViewById(R.id.ButtonPenUndo);
        m_ButtonPenUndo.setOnClickListener(this);
        //保存按钮
        m_ButtonPenSave = (Button) findViewById(R.id.ButtonPenSave);
        m_ButtonPenSave.setOnClickListener(this);
        //工具栏
        m_RelativeLayoutToolbar = (RelativeLayout) findViewById(R.id.RelativeLayoutToolbar);
    }



    @Override
    public void onClick(View v) {
        // Clear and undo go straight to CanvasView; the pen button toggles the drawing mode; color
        // and width open a picker anchored under the tapped button.
        switch (v.getId()){
            //画笔按钮
            case R.id.ButtonPen:
                setPenStyle();
                break;
            //颜色选择按钮
            case R.id.ButtonPenColor:
                setColorSelect(v);
                break;
            //笔迹宽度选择按钮
            case R.id.ButtonPenWidth:
                setPenWidth(v);
                break;
            //清除
            case R.id.ButtonPenClear:
                m_CanvasView.Clean();
                break;
            //撤销
            case R.id.ButtonPenUndo:
                m_CanvasView.Undo();
                break;
            //保存
            case R.id.ButtonPenSave:
                // The snapshot size comes from the default display minus the toolbar height: on a
                // 1280x800 display with a 96-pixel toolbar it is 1280x704. The file name is the
                // current time in milliseconds plus the image extension, so each save gets a new
                // name unless two land in the same millisecond.
                WindowManager wm = (WindowManager)m_Context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight()-m_RelativeLayoutToolbar.getHeight();
                // ComFunction.getImagePath builds the target path from the app name and
                // blackboard-writing folder constants, and ScreenSnap receives it together with
                // the width and height above.
                ComFunction.ScreenSnap(this,this, ComFunction.getImagePath(this,AppConst.Common.ACTIVE_CLASS_APP_NAME,AppConst.FilePath.BLACKBOARD_WRITING,System.currentTimeMillis()+AppConst.FilePath.EXT_NAME_IMAGE), width,height);
                break;
            default:
                break;
        }
    }





    /*
    * 笔迹样式窗体
    * */
    private void SetLineStyle(View v){
        // Builds the line-style picker: inflate the tablet or mobile layout, measure it
        // unconstrained so its natural size is known, wrap it in a focusable popup that outside
        // touches can dismiss, and show it under the anchor. Only the button matching the current
        // m_nStyle (1 line, 2 wave, 3 arrow) gets the selected image; any other style leaves all
        // three plain.
        View view = null;
        // m_bIsPad is never set in this class, so unless a subclass sets it, every picker uses the
        // mobile layout.
        if (m_bIsPad) {
            //获取平板布局文件
            view = getLayoutInflater().inflate(R.layout.activity_linestyle,null,false);
        }else {
            //获取手机布局文件
            view = getLayoutInflater().inflate(R.layout.activity_linestyle_mobile, null, false);
        }
        //计算宽高
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //实例化PopupWindow对象
        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        //获取布局中显示按钮
        Button buttonArrow = (Button)view.findViewById(R.id.ButtonPenArrow);
        Button buttonWare = (Button)view.findViewById(R.id.ButtonPenWare);
        Button buttonLine = (Button)view.findViewById(R.id.ButtonPenLine);
        //判断按钮已被选中,并改变按钮背景
        switch (m_nStyle){
            case 1:
                //直线
                buttonLine.setBackgroundResource(R.mipmap.explain_activity_button_penlineselect);
                break;
            case 2:
                //波浪
                buttonWare.setBackgroundResource(R.mipmap.explain_activity_button_penwareselect);
                break;
            case 3:
                //箭头
                buttonArrow.setBackgroundResource(R.mipmap.explain_activity_button_penarrowselect);
                break;
            default:
                break;
        }
        //PopupWindow获取焦点,并能取消
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //计算布局宽高
        int width = popupWindow.getContentView().getMeasuredWidth();
        int height = popupWindow.getContentView().getMeasuredHeight();
        //设置宽高
        popupWindow.setWidth(width);
        // A non-null background lets outside touches dismiss the popup on older platform versions;
        // the popup then opens under the anchor, moved left by
        // ImageSelectActivity.dip2px(m_Context, 6.0F) and down 5 pixels.
        popupWindow.setHeight(height);
        //设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置显示位置
        popupWindow.showAsDropDown(v,-(ImageSelectActivity.dip2px(m_Context,6.0F)), 5);
    }

    /**
     * 箭头模式选中
     * @param view 被选中控件
     */
    public void onButtonPenArrowClick(View view) {
        //关闭PopupWindow
        ClearPenStyle();
        //设置箭头样式
        m_CanvasView.setStyle(3, false);
        //改变管理变量
        m_nStyle = 3;
        //修改按钮外观
        m_ButtonPenStyle.setBackgroundResource(R.mipmap.explain_activity_button_penarrowselect);
    }

    /**
     * 波浪模式选中
     * @param view 被选中控件
     */
    public void onButtonPenWareClick(View view){
        //关闭PopupWindow
        ClearPenStyle();
        //设置波浪样式
        m_CanvasView.setStyle(2, false);
        //改变管理变量
        m_nStyle = 2;
        //修改按钮外观
        m_ButtonPenStyle.setBackgroundResource(R.mipmap.explain_activity_button_penwareselect2);
    }

    /**
     * 直线模式选中
     * @param view 被选中控件
     */
    public void onButtonPenLineClick(View view){
        //关闭PopupWindow
        ClearPenStyle();
        //设置直线样式
        m_CanvasView.setStyle(1, false);
        //改变管理变量
        m_nStyle = 1;
        //修改按钮外观
        m_ButtonPenStyle.setBackgroundResource(R.mipmap.explain_activity_button_penlineselect2);
    }

    /*
    * 清除笔迹样式
    * */
    private void ClearPenStyle(){
        // Closes any open picker and resets the pen, shape and style buttons to their plain
        // images; the pen, line-style and shape handlers call it first, so only the newly chosen
        // tool ends up marked.
        if (popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        //恢复背景图片
        // The shape and style buttons are set only by a subclass whose layout has them.
        if (m_ButtonGraphical != null)
            m_ButtonGraphical.setBackgroundResource(R.mipmap.explain_activity_button_graphical);
        // m_ButtonPen is looked up in init, so unlike the two buttons around it it needs no null
        // test.
        m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_pennormal);
        if (m_ButtonPenStyle != null)
            m_ButtonPenStyle.setBackgroundResource(R.mipmap.explain_activity_button_penstyle);
    }

    /**
     * 设置画笔样式,用于画笔按钮事件
     */
    private void setPenStyle(){
        // The pen button toggles between style 0 and style 8. With m_nStyle at its initial 0, a
        // tap sets 8 and shows the plain pen image; the next tap returns to 0 with the selected
        // image. Any other style (1 to 5) also goes back to 0 on one tap.
        ClearPenStyle();
        if (m_nStyle!=0){
            m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_penselect);
            m_nStyle = 0;
            m_CanvasView.setStyle(0, false);
        }else {
            m_nStyle = 8;
            m_CanvasView.setStyle(8,false);
            m_ButtonPen.setBackgroundResource(R.mipmap.explain_activity_button_pennormal);
        }
    }


    /*
    * 设置颜色选择窗口
    * */
    private void setColorSelect(View v) {
        // While the picker is open the button shows a neutral color image; when it closes for any
        // reason, including an outside touch, the dismiss listener puts back the image for
        // m_nColorNumber.
        View view = null;
        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_color);
        if (m_bIsPad) {
            //获取平板布局文件
            view = getLayoutInflater().inflate(R.layout.activity_colorselect,null,false);
        }else {
            view = getLayoutInflater().inflate(R.layout.activity_colorselect_mobile, null, false);
        }
        //计算宽高
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //实例化PopupWindow对象
        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        //PopupWindow获取焦点,并能取消
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //计算布局宽高
        int width = popupWindow.getContentView().getMeasuredWidth();
        int height = popupWindow.getContentView().getMeasuredHeight();
        //设置宽高
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        //设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //显示
        popupWindow.showAsDropDown(v, -(ImageSelectActivity.dip2px(m_Context,6.0F)), 5);
        //关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Codes match onButtonColorClick: 0 blue, 1 green, 2 yellow, 3 orange, 4 red (the
                // starting value), 5 black; any other value leaves the neutral image in place.
                switch (m_nColorNumber){
                    case 5:
                        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowblack);
                        break;
                    case 4:
                        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowred);
                        break;
                    case 0:
                        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowblue);
                        break;
                    case 3:
                        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshoworange);
                        break;
                    case 1:
                        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowgreen);
                        break;
                    case 2:
                        m_ButtonPenColor.setBackgroundResource(R.mipmap.explain_activity_button_colorshowyellow);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /*
    * 选中改变颜色
    * */
    public void onButtonColorClick(View view){
        /*----------------根据选中颜色从小到大--------------*/
        switch (view.getId()){
            // An unmatched id keeps the previous code, which is still re-sent to the canvas below.
            case R.id.ButtonColorBlue:
                m_nColorNumber = 0;
                break;
            case R.id.ButtonColorGreen:
                m_nColorNumber = 1;
                break;
            case R.id.ButtonColorYellow:
                m_nColorNumber = 2;
                break;
            case R.id.ButtonColorOrange:
                m_nColorNumber = 3;
                break;
            case R.id.ButtonColorRed:
                m_nColorNumber = 4;
                break;
            case R.id.ButtonColorBlack:
                m_nColorNumber = 5;
                break;
            default:
                break;
        }
        //改变笔态颜色
        m_CanvasView.setPenColor(m_nColorNumber);
        // Dismiss comes after the code is stored, so the dismiss listener set in setColorSelect
        // shows the new color. This relies on popupWindow still holding the color picker that
        // contains the tapped button.
        popupWindow.dismiss();
    }


    /*
    * 设置笔宽尺寸窗口
    * */
    private void setPenWidth(View v) {
        View view = null;
        // As with color, the button shows a neutral width image while the picker is open, and the
        // dismiss listener restores it from m_nWidthNumber.
        m_ButtonPenWidth.setBackgroundResource(R.mipmap.explain_activity_button_width);
        if (m_bIsPad) {
            //获取平板布局文件
            view = getLayoutInflater().inflate(R.layout.activity_penwidthselect,null,false);
        }else {
            //获取手机布局文件
            view = getLayoutInflater().inflate(R.layout.activity_penwidthselect_mobile, null, false);
        }
        //计算宽高
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //实例化PopupWindow对象
        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        //PopupWindow获取焦点,并能取消
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //计算布局宽高
        int width = popupWindow.getContentView().getMeasuredWidth();
        int height = popupWindow.getContentView().getMeasuredHeight();
        //设置宽高
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        //设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //显示
        popupWindow.showAsDropDown(v, -(ImageSelectActivity.dip2px(m_Context,6.0F)), 5);
        //关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Images a to e run from fine through normal, thick and more thick to super thick;
                // a value outside these five constants leaves the neutral image.
                switch (m_nWidthNumber){
                    case AppConst.GraffitiConfig.PEN_WIDTH_NORMAL:
                        m_ButtonPenWidth.setBackgroundResource(R.mipmap.explain_activity_button_widthselectb);
                        break;
                    case AppConst.GraffitiConfig.PEN_WIDTH_FINE:
                        m_ButtonPenWidth.setBackgroundResource(R.mipmap.explain_activity_button_widthselecta);
                        break;
                    case AppConst.GraffitiConfig.PEN_WIDTH_MORE_THICK:
                        m_ButtonPenWidth.setBackgroundResource(R.mipmap.explain_activity_button_widthselectd);
                        break;
                    case AppConst.GraffitiConfig.PEN_WIDTH_THICK:
                        m_ButtonPenWidth.setBackgroundResource(R.mipmap.explain_activity_button_widthselectc);
                        break;
                    case AppConst.GraffitiConfig.PEN_WIDTH_SUPER_THICK:
                        m_ButtonPenWidth.setBackgroundResource(R.mipmap.explain_activity_button_widthselecte);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Same pattern as onButtonColorClick: store the width constant, apply it to the canvas, then
     * dismiss so the listener refreshes the toolbar image; an unmatched id re-applies the old
     * width.
     */
    public void onButtonWidthClick(View view){
        /*----------------根据选中大小从小到大--------------*/
        switch (view.getId()){
            case R.id.ButtonWidthFine:
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_FINE;
                break;
            case R.id.ButtonWidthNormal:
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_NORMAL;
                break;
            case R.id.ButtonWidthThick:
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_THICK;
                break;
            case R.id.ButtonWidthMoreThick:
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_MORE_THICK;
                break;
            case R.id.ButtonWidthSuperThick:
                m_nWidthNumber = AppConst.GraffitiConfig.PEN_WIDTH_SUPER_THICK;
                break;
            default:
                break;
        }
        //修改画图宽度
        m_CanvasView.setPenWidth(m_nWidthNumber);
        popupWindow.dismiss();
    }




    /**
     * 绘图操作
     * @param v 绘图按钮
     */
    private void setGraphical(View v){
        // Shape picker built like the line-style one. Code 4 (rectangle) or 5 (oval) together with
        // m_bIsFull picks which of the four buttons is marked: m_nStyle 5 with m_bIsFull true
        // marks the filled oval, while pen or line styles leave all four plain.
        View view = null;
        if (m_bIsPad) {
            //获取布局文件
            view = getLayoutInflater().inflate(R.layout.activity_graphicalselect,null,false);
        }else {
            //获取布局文件
            view = getLayoutInflater().inflate(R.layout.activity_graphicalselect_mobile, null, false);
        }
        //计算宽高
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //实例化PopupWindow对象
        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        //获取布局中显示按钮
        Button buttonRecfStroke = (Button)view.findViewById(R.id.ButtonRecfStroke);
        Button buttonRecfFull = (Button)view.findViewById(R.id.ButtonRecfFull);
        Button buttonOvalStroke = (Button)view.findViewById(R.id.ButtonOvalStroke);
        Button buttonOvalFull = (Button)view.findViewById(R.id.ButtonOvalFull);
        //判断按钮已被选中,并改变按钮背景
        switch (m_nStyle){
            case 4:
                if (m_bIsFull){
                    //矩形实体图形
                    buttonRecfFull.setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecffullsel);
                }else {
                    //矩形描边图形
                    buttonRecfStroke.setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecfstrokesel2);
                }
                break;
            case 5:
                if (m_bIsFull){
                    //圆形实体图形
                    buttonOvalFull.setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalfullsel);
                }else {
                    //圆形描边图形
                    buttonOvalStroke.setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalstrokesel);
                }
                break;
            default:
                break;
        }
        //PopupWindow获取焦点,并能取消
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //计算布局宽高
        int width = popupWindow.getContentView().getMeasuredWidth();
        int height = popupWindow.getContentView().getMeasuredHeight();
        //设置宽高
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        //设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置显示位置
        popupWindow.showAsDropDown(v, -(ImageSelectActivity.dip2px(m_Context,6.0F)), 5);
    }

    /**
     * Each choice sets the filled flag and shape code together and sends both to setStyle in one
     * call, after ClearPenStyle has closed the picker and reset images. The chosen shape's image
     * goes on m_ButtonGraphical, which a subclass must have assigned.
     */
    public void onButtonGraphicalSelect(View view){
        //关闭PopupWindow
        ClearPenStyle();
        switch (view.getId()){
            case R.id.ButtonRecfStroke:
                m_bIsFull = false;
                m_nStyle = 4;
                m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                m_ButtonGraphical.setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecfstrokesel2);
                break;
            case R.id.ButtonRecfFull:
                m_bIsFull = true;
                m_nStyle = 4;
                m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                m_ButtonGraphical.setBackgroundResource(R.mipmap.explain_activity_button_graphicalrecffullsel);
                break;
            case R.id.ButtonOvalStroke:
                m_bIsFull = false;
                m_nStyle = 5;
                m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                m_ButtonGraphical.setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalstrokesel);
                break;
            case R.id.ButtonOvalFull:
                m_bIsFull = true;
                m_nStyle = 5;
                m_CanvasView.setStyle(m_nStyle, m_bIsFull);
                m_ButtonGraphical.setBackgroundResource(R.mipmap.explain_activity_button_graphicalovalfullsel);
                break;
            default:
                break;
        }
    }


    /*
    * 提示消息
    * */
    private void ShowToast(int id){
        // Shows the number itself as text through the inherited m_Context, not a string resource
        // looked up by that id.
        Toast.makeText(m_Context,id+"",Toast.LENGTH_SHORT).show();
    }
}
