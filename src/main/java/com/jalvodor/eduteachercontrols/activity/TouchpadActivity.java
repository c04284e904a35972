/*
 * Turns touches on a touchpad view and two on-screen buttons into remote mouse commands through
 * NarrateTeacherConnect, each issued from an EasyThread's doBackground. The touchpad handler sorts
 * each gesture into one of three kinds. A short tap becomes a click, and a second press within 200
 * ms becomes a double click. A second press within 200 ms that is then dragged becomes a
 * press-and-drag selection. Plain moves send relative deltas. The gesture flags are reset on every
 * ACTION_DOWN, and m_bLeftMouseDown, set by the left button, stops the touchpad from sending its
 * own click or release on lift.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.baseclass.BaseReceiveActivity;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.thread.ThreadUtility;

import java.util.Date;

public class TouchpadActivity extends BaseReceiveActivity{
	
	private final String TAG = "teacherholder.touchpad";
	
	/**
	 * Compared against the gap between two successive touchpad ACTION_DOWN events, in
	 * milliseconds.
	 */
	private final int DOUBLE_CLICK_INTERVAL = 200; //200毫秒内双击算作鼠标双击
	
	private View m_ViewTouchpad;
	private Button m_ButtonLeft;
	private Button m_ButtonRight;
	/**
	 * Time of the previous touchpad press, starting at init time, so the first press is measured
	 * against activity startup.
	 */
	private Date m_dtMouseDown;
	
	private boolean m_bTouchpadMouseDown; //触摸板区域的鼠标
	private boolean m_bDblClick; //触摸模式的双击
	/**
	 * Guards a drag so that its left-down is sent only once, however many MOVE events follow.
	 */
	private boolean m_bSendDown;
	private boolean m_bLeftMouseDown; //左键被按下
	private boolean m_bSelMode; //选择模式
	
	/**
	 * Last finger position used as the origin for the next relative move; reset to the press point
	 * on each ACTION_DOWN.
	 */
	private Point m_MouseMovePoint;
	private Point m_MouseDownPoint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tablets and phones get different layouts, but both must contain viewTouchpad, buttonLeft
		// and buttonRight.
		if(ComFunction.isPad(TouchpadActivity.this)){
			setContentView(R.layout.activity_touch_pad);
		}else{
			setContentView(R.layout.activity_touch_pad_mobile);
		}
		super.onCreate(savedInstanceState);
				
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void init(){
		m_bTouchpadMouseDown = false;
		m_bDblClick = false;
		m_bLeftMouseDown = false;
		m_bSelMode = false;
		m_bSendDown = false;
		m_dtMouseDown = new Date();
		
		m_MouseMovePoint = new Point();
		m_MouseDownPoint = new Point();
		m_ViewTouchpad = findViewById(R.id.viewTouchpad);
		m_ViewTouchpad.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				onTouchpadTouchEvent(v,event);
				// Returning true consumes ACTION_DOWN so the touchpad keeps receiving MOVE and UP
				// for the gesture.
				return true;
			}
		});
		
		m_ButtonLeft = (Button)findViewById(R.id.buttonLeft);
		m_ButtonLeft.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onLeftButtonTouchEvent(v,event);
				// Returning false lets the Button's own touch handling, such as pressed state,
				// still run.
				return false;
			}
		});
		
		m_ButtonRight = (Button)findViewById(R.id.buttonRight);
		m_ButtonRight.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onRightButtonTouchEvent(v,event);
				return false;
			}
		});
	}
		
	//触摸板鼠标移动，点击
	private void onTouchpadTouchEvent(View arg,MotionEvent event){
		Date dt;
		float x = event.getX();
		float y = event.getY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			m_bSelMode = false;
			m_bSendDown = false;
			m_bTouchpadMouseDown  = true;
			dt = new Date();
			// Example: a previous press at 1000 ms and this one at 1150 ms give a diff of 150,
			// which is under 200, so this press is a double-click candidate.
			long diff = dt.getTime() - m_dtMouseDown.getTime();
			m_dtMouseDown = dt;
			if(diff < DOUBLE_CLICK_INTERVAL){
				m_bDblClick = true;
			}else{
				m_bDblClick = false;
			}
			m_MouseDownPoint.x = (int)x;
			m_MouseDownPoint.y= (int)y;
			
			m_MouseMovePoint.x = m_MouseDownPoint.x;
			m_MouseMovePoint.y = m_MouseDownPoint.y;			
			break;
		case MotionEvent.ACTION_MOVE:
			int currentPointX = (int)x;
			int currentPointY = (int)y;
			int diffX = Math.abs(currentPointX - m_MouseDownPoint.x);
			int diffY = Math.abs(currentPointY - m_MouseDownPoint.y);
			// A double-click press that then moves beyond MOUSE_MOVE_OFFSET turns into a drag.
			// Clearing m_bDblClick makes the later UP send a left-up instead of a double click.
			if(m_bDblClick && (diffX > AppConst.Common.MOUSE_MOVE_OFFSET || diffY > AppConst.Common.MOUSE_MOVE_OFFSET)){
				m_bSelMode = true;
				m_bDblClick = false;				
				if(m_bSendDown == false){
					m_bSendDown = true;					
					Log.i(TAG,"DOWN >>>>>>>>>>");
					SendLeftDown(x,y);
				}
			}
			SendTouchpadMove(x,y);
			break;
		case MotionEvent.ACTION_UP:
			m_bTouchpadMouseDown = false;
			int upPointX = (int)x;
			int upPointY= (int)y;
			int diffUpX = Math.abs(upPointX - m_MouseDownPoint.x);
			int diffUpY = Math.abs(upPointY - m_MouseDownPoint.y);
			// The first tap of the pair already sent a click on its UP, so one more down/up pair
			// completes the double click remotely.
			if(m_bDblClick){
				Log.i(TAG,"DBL_CLICK >>>>>>>>>>");
				SendLeftDown(x,y);
				SendLeftUp(x,y);				
			} else {				
				// While the left button is held, lifting the finger sends nothing, leaving the
				// button's press in control.
				if(m_bLeftMouseDown == false){
					if(m_bSelMode){
						Log.i(TAG,"UP >>>>>>>>>>");
						SendLeftUp(x,y);						
					}else if(diffUpX < AppConst.Common.MOUSE_MOVE_OFFSET && diffUpY < AppConst.Common.MOUSE_MOVE_OFFSET){
						Log.i(TAG,"CLICK >>>>>>>>>>");
						SendLeftDown(x,y);
						ThreadUtility.sleep(60);
						SendLeftUp(x,y);
					}
					m_bSelMode = false;
				}				
			}
			break;
		}
	}
	
	//鼠标左键鼠标按下
	private void onLeftButtonTouchEvent(View arg,MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			m_bLeftMouseDown  = true;
			SendLeftDown(event.getX(),event.getY());
			break;
		case MotionEvent.ACTION_UP:
			m_bLeftMouseDown = false;
			SendLeftUp(event.getX(),event.getY());
			break;
		}
	}
	
	//鼠标右键按下
	private void onRightButtonTouchEvent(View arg,MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			SendRightDown(event.getX(),event.getY());
			break;
		case MotionEvent.ACTION_UP:
			SendRightUp(event.getX(),event.getY());
			break;
		}		
	}
	
	private void SendLeftDown(float x, float y){
		new EasyThread<Object>(){
			@Override
			protected Object doBackground() {
				return NarrateTeacherConnect.HolderLeftDown(x, y);
			}
			@Override
			protected void onExecuteResult(Object result) {
			}
			
		};
	}
	
	private void SendLeftUp(float x, float y){
		new EasyThread<Object>(){
			@Override
			protected Object doBackground() {
				return NarrateTeacherConnect.HolderLeftUp(x, y);
			}
			@Override
			protected void onExecuteResult(Object result) {
			}			
		};
	}
	
	private void SendRightDown(float x, float y){
		new EasyThread<Object>(){
			@Override
			protected Object doBackground() {
				return NarrateTeacherConnect.HolderRightDown(x, y);
			}
			@Override
			protected void onExecuteResult(Object result) {
			}			
		};
	}
	
	private void SendRightUp(float x, float y){
		new EasyThread<Object>(){
			@Override
			protected Object doBackground() {
				return NarrateTeacherConnect.HolderRightUp(x, y);
			}
			@Override
			protected void onExecuteResult(Object result) {
			}			
		};
	}

	private void SendTouchpadMove(float x, float y){
		new EasyThread<Object>(){
			@Override
			protected Object doBackground() {
				// The delta is previous minus current, so moving from (100,50) to (110,45) sends
				// (-10,5). If the stored x or y is 0 or less, (0,0) is sent, though the position
				// is still recorded.
				float fRtnX = 0;
				float fRtnY = 0;
				if(m_MouseMovePoint.x > 0 && m_MouseMovePoint.y > 0){
					fRtnX = m_MouseMovePoint.x - x;
					fRtnY = m_MouseMovePoint.y - y;					
				}
				m_MouseMovePoint.x = (int)x;
				m_MouseMovePoint.y = (int)y;
				return NarrateTeacherConnect.HolderTouchpadMove(fRtnX,fRtnY);
			}
			@Override
			protected void onExecuteResult(Object result) {
			}			
		};
	}
}
