/*
 * Shows a classroom's remote screen stream full screen in a video player and turns touches on it
 * into mouse messages sent through NarrateTeacherConnect. On create it asks for the remote screen
 * to start, then points the player at the classroom stream address with "_remote_screen" appended.
 * On destroy it stops playback and asks for the remote screen to stop. Each raw touch goes first
 * to onVideoViewTouchEvent, which handles moves and releases, and then to a GestureDetector, which
 * handles show-press, long press, double tap and fling; both paths share the stored press point
 * and time and the flags m_bSendDown, m_bLongPress and m_bDblClick. Each send creates a new
 * EasyThread whose doBackground makes the call and whose result handler is empty.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.baseclass.BaseReceiveActivity;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.thread.ThreadUtility;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.Arrays;
import java.util.Date;

public class RemoteDesktopActivity extends BaseReceiveActivity
{
    private static final String TAG = "teacherholder.remote";
    private static final String TAG_REMOTE = "remote_desktop";

    /**
     * Milliseconds. Two show-presses closer than this mark the next release as a double click; for
     * example, show-presses at 1000 ms and 1150 ms give a gap of 150, so the flag is set.
     */
    private final int DOUBLE_CLICK_INTERVAL=200;

    /**
     * Aspect-ratio mode handed to the player once in init.
     */
    private int m_nDisplayAspectRatio=1;


    private GestureDetector m_GestureDetector;
    private PLVideoView m_VideoView;
    private TextView m_StatInfoTextView;

    /**
     * Set to true by the info listener on code 3 and never cleared here; until then
     * onVideoViewTouchEvent drops every move and release, but the gesture callbacks still run.
     */
    private boolean m_bConnected;
    private Point m_MouseDownPoint;  //鼠标左键按下时的坐标位置
    /**
     * True once MouseMove has sent a left-down for the current press; MouseDown and MouseUp clear
     * it, so MouseUp knows whether it must add a left-down itself.
     */
    private boolean m_bSendDown;
    /**
     * Time of the last show-press; it starts at init time, so the first press measures its gap
     * from there.
     */
    private Date m_dtMouseDown;
    /**
     * Set by a long press, a double tap or a move held 600 to 650 ms after the press; the next
     * MouseUp consumes it.
     */
    private boolean m_bLongPress;
    /**
     * Set by MouseDown when two show-presses fall within DOUBLE_CLICK_INTERVAL; the next MouseUp
     * consumes it.
     */
    private boolean m_bDblClick;


    /**
     * Never changed in this class, so init always sets up a live stream and skips the
     * start-position branch.
     */
    private boolean m_bLiveStreaming = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window flags are set before init so that setContentView lays the video view out full
        // screen.
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_VideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_VideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRemoteScreen();
    }

    private void init(){
        m_dtMouseDown=new Date();
        m_MouseDownPoint=new Point();
        m_bConnected=false;
        m_bSendDown=false;
        m_bLongPress=false;
        m_bDblClick=false;
        // The start request runs on its own thread while the layout and player are being set up.
        startRemoteScreen();

        setContentView(R.layout.activity_remote_desktop);

        String path = AsApp.Classroom.Rtmp_Address+"_remote_screen";

        m_VideoView = (PLVideoView) findViewById(R.id.VideoView);

        View loadingView = findViewById(R.id.LoadingView);
        m_VideoView.setBufferingIndicator(loadingView);

        // Set CoverView to cover VideoView.
        View coverView = findViewById(R.id.CoverView);
        m_VideoView.setCoverView(coverView);

        m_StatInfoTextView = (TextView) findViewById(R.id.StatInfoTextView);

        AVOptions options = new AVOptions();
        options.setInteger("timeout", 1000);
        options.setInteger("mediacodec", 2);
        options.setInteger("live-streaming", m_bLiveStreaming ? 1 : 0);

        options.setInteger("log-level", 0);


        options.setInteger("fast-open", 1);

        if (!m_bLiveStreaming) {
            // The "start-pos" extra is multiplied by 1000 before it becomes start-position; for
            // example, 5 becomes 5000.
            int startPos = getIntent().getIntExtra("start-pos", 0);
            options.setInteger("start-position", startPos * 1000);
        }

        m_VideoView.setAVOptions(options);

        m_VideoView.setDisplayAspectRatio(m_nDisplayAspectRatio);
        m_VideoView.setOnInfoListener(m_OnInfoListener);
        m_VideoView.setOnVideoSizeChangedListener(m_OnVideoSizeChangedListener);
        m_VideoView.setOnBufferingUpdateListener(m_OnBufferingUpdateListener);
        m_VideoView.setOnCompletionListener(m_OnCompletionListener);
        m_VideoView.setOnErrorListener(m_OnErrorListener);
        m_VideoView.setOnVideoFrameListener(m_OnVideoFrameListener);

        m_VideoView.setLooping(false);
        m_VideoView.setVideoPath(path);


        // Created after the video view is configured; the touch listener below feeds it every
        // event.
        m_GestureDetector = new GestureDetector(this, getGestureListener());



        // The class's own handler runs before the detector, so a release reaches MouseUp before
        // any tap callback. Returning the detector's result keeps the gesture alive, because
        // onDown returns true.
        m_VideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onVideoViewTouchEvent(v,event);
                return m_GestureDetector.onTouchEvent(event);
            }
        });

    }

    /**
     * Handlers that only log still return true, which marks the event as consumed.
     */
    private GestureDetector.OnGestureListener getGestureListener(){
        return new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.i(TAG_REMOTE,"SingleTapUp .........");
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Log.i(TAG_REMOTE,"LongPress .........");
                //屏幕长按，对应右键消息
                float x=e.getX();
                float y=e.getY();
                // A long press maps to a right-click: right-down and right-up are sent straight
                // away at the same point, and the release that ends the press sends nothing.
                SendRightDown(x,y);
                SendRightUp(x,y);
                m_bLongPress=true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.i(TAG_REMOTE,"Scroll .........");
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.i(TAG_REMOTE,"Fling .........");
                // MouseSlide's result is ignored; a fling always reports itself as handled.
                MouseSlide(e1,e2);
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                Log.i(TAG_REMOTE,"ShowPress .........");
                //鼠标左键按下
                MouseDown(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                Log.i(TAG_REMOTE,"Down .........");
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.i(TAG_REMOTE,"DoubleTap .........");
                //鼠标双击
                float x=e.getX();
                float y=e.getY();
                SendDblClick(x,y);
                // The release that ends the double tap is swallowed as a long press's is.
                m_bLongPress=true;
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                Log.i(TAG_REMOTE,"DoubleTapEvent .........");
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.i(TAG_REMOTE,"SingleTapConfirmed .........");
                return true;
            }

            @Override
            public boolean onContextClick(MotionEvent e) {
                Log.i(TAG_REMOTE,"ContextClick .........");
                return true;
            }
        };
    }

    /**
     * Only ACTION_MOVE and ACTION_UP are handled. The press itself reaches the remote side later,
     * through the left-down that MouseMove or MouseUp sends.
     */
    private void onVideoViewTouchEvent(View v,MotionEvent event){
        if(!m_bConnected)
            return;

        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE://鼠标运动消息

                MouseMove(event);
                break;
            case MotionEvent.ACTION_UP://鼠标左键释放
                MouseUp(event);
                break;

        }
    }

    /**
     * The four tests run in order (left, right, up, down), and the first gap over 200 raw pixels
     * wins. A fling from (500,500) to (250,200) is sent as left (3) even though its vertical gap
     * of 300 is larger. The codes are 3 for left, 1 for right, 0 for up and 2 for down.
     */
    private boolean MouseSlide(MotionEvent e1,MotionEvent e2){
        if(e1.getRawX()-e2.getRawX()>200){
            Log.i(TAG_REMOTE,"onFling 向左滑");
            GenericMotionAction(3);
            return true;
        }else if(e2.getRawX()-e1.getRawX()>200){
            Log.i(TAG_REMOTE,"onFling 向右滑");
            GenericMotionAction(1);
            return true;
        }else if(e1.getRawY()-e2.getRawY()>200){
            Log.i(TAG_REMOTE,"onFling 向上滑");
            GenericMotionAction(0);
            return true;
        }else if(e2.getRawY()-e1.getRawY()>200){
            Log.i(TAG_REMOTE,"onFling 向下滑");
            GenericMotionAction(2);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Stores the press point as ints for MouseMove's distance test and compares the gap since the
     * previous show-press with DOUBLE_CLICK_INTERVAL. Clearing m_bSendDown makes the new press
     * send its own left-down.
     */
    private void MouseDown(MotionEvent event){
        float x=event.getX();
        float y=event.getY();
        m_bSendDown=false;
        Date dtCur=new Date();
        long lMSec=dtCur.getTime()-m_dtMouseDown.getTime();
        m_dtMouseDown=dtCur;
        m_MouseDownPoint.x=(int) x;
        m_MouseDownPoint.y=(int) y;
        m_bDblClick=lMSec<DOUBLE_CLICK_INTERVAL;
    }

    /**
     * The checks run in a fixed order: a pending long-press flag wins over a double-click flag,
     * and only if neither is set is a left click completed.
     */
    private void MouseUp(MotionEvent event){
        float x=event.getX();
        float y=event.getY();

        // A flagged long press or double tap swallows this release entirely and clears the flag,
        // so nothing is sent for it.
        if(m_bLongPress){
            //触发本函数消息的是一次长按消息
            //屏蔽UP消息并重置长按时钟标志
            m_bLongPress=false;
            return;
        }

        // A double click flagged by two quick show-presses sends a double click at the release
        // point, without any left-down or left-up.
        if(m_bDblClick) {
            //本函数触发消息是双击消息
            //重置双击标志
            m_bDblClick=false;
            Log.i(TAG_REMOTE,"DBL_CLICK >>>>>>>>>>");
            SendDblClick(x,y);
            return ;
        }

        // No move passed the threshold, so no left-down was sent; this sends one at the release
        // point, then pauses the calling thread 60 ms before the left-up send is started.
        if(!m_bSendDown){
            //没有触发MouseDown消息，需要本函数组合成一次单击消息
            Log.i(TAG_REMOTE,"DOWN >>>>>>>>>>");
            SendLeftDown(x,y);
            ThreadUtility.sleep(60);
        }

        Log.i(TAG_REMOTE,"UP >>>>>>>>>>");
        SendLeftUp(x,y);
        // The next press sends its own left-down, even a tap too quick for a show-press.
        m_bSendDown=false;
    }

    /**
     * Measures the distance from the point last stored by MouseDown. Once either axis passes
     * MOUSE_MOVE_OFFSET, the first such move sends a left-down at the current position, not the
     * press point, and every such move then sends a move. So a press at (100,100) dragged to
     * (300,100) sends the left-down at (300,100) if that is the first move past the offset.
     */
    private void MouseMove(MotionEvent event){
        float x=event.getX();
        float y=event.getY();
        float dx=Math.abs(m_MouseDownPoint.x-x);
        float dy=Math.abs(m_MouseDownPoint.y-y);
        if(dx>AppConst.Common.MOUSE_MOVE_OFFSET || dy>AppConst.Common.MOUSE_MOVE_OFFSET){
            if(!m_bSendDown) {
                //需要触发MouseDown消息
                Log.i(TAG_REMOTE,"DOWN **********");
                m_bSendDown=true;
                SendLeftDown(x,y);
            }

            SendMove(x,y);
            return;
        }

        // Time since ACTION_DOWN. Only a move that falls in the 600 to 650 window flags a long
        // press, and that flag makes the release send nothing.
        long lTime=event.getEventTime()-event.getDownTime();
        if(lTime>600 && lTime<650){
            //需要触发一次长按消息
            Log.i(TAG_REMOTE,"LONG - DOWN >>>>>>>>>>");
            m_bLongPress=true;

        }
    }

    /**
     * Fire-and-forget: the result is not checked, and the player is started whether or not the
     * request succeeded.
     */
    private void startRemoteScreen() {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                NarrateTeacherConnect.HolderStartRemoteScreen();
                return null;
            }

            @Override
            protected void onExecuteResult(Object result) {
            }
        };
    }

    /**
     * Playback is stopped inside the background call, just before the stop request is sent.
     */
    private void stopRemoteScreen() {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                m_VideoView.stopPlayback();
                NarrateTeacherConnect.HolderStopRemoteScreen();
                return null;
            }

            @Override
            protected void onExecuteResult(Object result) {
            }
        };
    }

    /**
     * Reads the view's width and height when the background call runs and sends them with the
     * point; the left-up and move senders pass only the point.
     */
    private void SendLeftDown(float x, float y) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                int nWidth=m_VideoView.getWidth();
                int nHeight=m_VideoView.getHeight();
                return NarrateTeacherConnect.HolderRemoteDesktopLeftDown(x, y, nWidth, nHeight);
            }

            @Override
            protected void onExecuteResult(Object result) {

            }
        };
    }

    private void SendLeftUp(float x, float y) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.HolderRemoteDesktopLeftUp(x, y);
            }

            @Override
            protected void onExecuteResult(Object result) {

            }
        };
    }

    /**
     * Like the left-down sender, it sends the view's current size along with the point.
     */
    private void SendDblClick(float x, float y) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                int nWidth=m_VideoView.getWidth();
                int nHeight=m_VideoView.getHeight();
                return NarrateTeacherConnect.HolderRemoteDesktopDblClick(x, y, nWidth,nHeight);
            }

            @Override
            protected void onExecuteResult(Object result) {

            }
        };
    }

    private void SendMove(float x, float y) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.HolderRemoteDesktopMove(x, y);
            }

            @Override
            protected void onExecuteResult(Object result) {

            }
        };
    }

    /**
     * Sends the view size with the point, as the left-down sender does; the matching right-up
     * sends only the point.
     */
    private void SendRightDown(float x, float y) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                int nWidth=m_VideoView.getWidth();
                int nHeight=m_VideoView.getHeight();
                return NarrateTeacherConnect.HolderRemoteDesktopRightDown(x, y, nWidth, nHeight);
            }

            @Override
            protected void onExecuteResult(Object result) {

            }
        };
    }

    private void SendRightUp(float x, float y) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.HolderRemoteDesktopRightUp(x, y);
            }

            @Override
            protected void onExecuteResult(Object result) {

            }
        };
    }

    /**
     * Sends the direction code chosen by MouseSlide.
     */
    private void GenericMotionAction(int nDirection) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.HolderGenericMotionAction(nDirection);
            }

            @Override
            protected void onExecuteResult(Object result) {

            }
        };
    }

    /**
     * Most codes are only logged. Code 3 enables touch handling and logs the response info, and
     * codes 20001 and 20002 refresh the on-screen statistics.
     */
    private PLOnInfoListener m_OnInfoListener= new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case 200:
                    Log.i(TAG, "Connected !");
                    break;
                case 3:
                    m_bConnected=true;
                    Log.i(TAG, "Response: " + m_VideoView.getResponseInfo());
                    break;
                case 701:
                    Log.i(TAG, "Buffering start");
                    break;
                case 702:
                    Log.i(TAG, "Buffering end");
                    break;
                case 10003:
                    Log.i(TAG, "Gop Time: " + extra);
                    break;
                case 10005:
                    Log.i(TAG, "audio frame rendering, ts = " + extra);
                    break;
                case 10004:
                    Log.i(TAG, "video frame rendering, ts = " + extra);
                    break;
                case 802:
                    Log.i(TAG, "Hardware decoding failure, switching software decoding!");
                    break;
                case 340:

                    Log.i(TAG, m_VideoView.getMetadata().toString());
                    break;
                case 20001:
                case 20002:
                    updateStatInfo();
                    break;
                case 901:
                    Log.i(TAG, "Cache done");
                    break;
                case 30008:
                    Log.i(TAG, "State paused");
                    break;
                case 30009:
                    Log.i(TAG, "State released");
                    break;
                case 10001:
                    Log.i(TAG, "Rotation changed: " + extra);
                    break;
                case 8088:
                    Log.i(TAG, "Loop done");
                default:
                    break;
            }
        }
    };

    /**
     * Code -3 returns false without closing, and -4 shows a message and returns true while staying
     * open. Every other code, including -2, -5 and unknown ones, shows a message and then closes
     * the activity.
     */
    private PLOnErrorListener m_OnErrorListener= new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case -3:
                    Log.e(TAG, "IO Error!");
                    return false;
                case -2:
                    ComFunction.showToastTips(RemoteDesktopActivity.this, "连接失败！");
                    break;
                case -4:
                    ComFunction.showToastTips(RemoteDesktopActivity.this, "寻址失败！");
                    return true;
                case -5:
                    ComFunction.showToastTips(RemoteDesktopActivity.this, "缓存失败！");
                    break;
                default:
                    ComFunction.showToastTips(RemoteDesktopActivity.this, "未知错误");
                    break;
            }
            finish();
            return true;
        }
    };

    /**
     * Only shows a message; the activity stays open.
     */
    private PLOnCompletionListener m_OnCompletionListener= new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.i(TAG, "Play Completed !");
            ComFunction.showToastTips(RemoteDesktopActivity.this, "播放完成！");
        }
    };

    private PLOnBufferingUpdateListener m_OnBufferingUpdateListener= new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            Log.i(TAG, "onBufferingUpdate: " + percent);
        }
    };

    private PLOnVideoSizeChangedListener m_OnVideoSizeChangedListener= new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };

    /**
     * For format 2 frames only, reads bytes 19 to 22 as hex and compares them with a fixed marker.
     * On a match, bytes 23 to 30 are read as a hex string and parsed as a base-16 long; for
     * example, 00 00 00 00 00 00 01 F4 gives "00000000000001F4", which becomes 500, and that value
     * is logged.
     */
    private PLOnVideoFrameListener m_OnVideoFrameListener= new PLOnVideoFrameListener() {
        @Override
        public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
            Log.i(TAG, "onVideoFrameAvailable: " + size + ", " + width + " x " + height + ", " + format + ", " + ts);
            if(format==2){
                byte[] byteField= Arrays.copyOfRange(data,19,23);
                String strMarker=ComFunction.bytesToHex(byteField);
                if(strMarker.equals("74733634")){
                    byteField=Arrays.copyOfRange(data,23,31);
                    long lTs=Long.valueOf(ComFunction.bytesToHex(byteField),16);
                    Log.i(TAG, " timestamp: "+lTs);
                }

            }

        }
    };

    /**
     * The bitrate is divided by 1024 using integer division; 2,097,152 becomes 2048, which gives
     * text like "2048kbps, 25fps". The text view is updated through runOnUiThread because the
     * update has to run on the UI thread.
     */
    private void updateStatInfo() {
        final long bitrate = m_VideoView.getVideoBitrate() / 1024;
        final String stat = bitrate + "kbps, " + m_VideoView.getVideoFps() + "fps";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Speed >>>>>>>>>>>>>>>>>>>>>> "+stat);
                m_StatInfoTextView.setText(stat);
            }
        });
    }
}
