/*
 * Shows a slide deck from the teacher's PC as a list of page images, with a drawing canvas laid
 * over the selected page, and keeps this screen and the PC in step. The page keys come from the
 * starting intent, and each key maps to a PptItem that holds the page bytes from
 * NarrateTeacherConnect, a thumbnail and the page's saved CanvasData. PptItemClick is the only
 * place that changes m_nItemIndex: it saves the canvas into the old page, loads the new one, sizes
 * the canvas to the shown image and reports that size to the PC. Broadcasts from the PC change the
 * page and replay strokes scaled to m_PptPoint, while local strokes, taps and pen settings go back
 * to the PC, each through its own EasyThread.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.baseclass.BaseCanvasReceiveFloatActionActivity;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.TeacherMsgType;
import com.jalvodor.eduteachercontrols.config.AppConst.IntentDataKey;
import com.jalvodor.eduteachercontrols.model.CanvasData;
import com.jalvodor.eduteachercontrols.model.DrawingPointType;
import com.jalvodor.eduteachercontrols.model.GraffitiData;
import com.jalvodor.eduteachercontrols.model.IGraffitiListener;
import com.jalvodor.eduteachercontrols.model.PptItem;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.thread.ThreadUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PPTPlayerActivity extends BaseCanvasReceiveFloatActionActivity {
    /**
     * Log tag read only by SendClick.
     */
    private final String TAG_PPT_PLAYER = "ppt_player";
    /**
     * Page keys in display order, taken from the intent; list positions and m_nItemIndex index
     * into it, and it is null when the extra was missing.
     */
    private ArrayList<String> m_ListImageKeys;
    /**
     * Page data by key, filled once in saveImage; a key that appears twice in m_ListImageKeys
     * resolves to the one PptItem stored last for it.
     */
    private HashMap<String, PptItem> m_ListPptItem;

    private ImageView m_ImageBackground;
    private ListView m_ListViewImage;
    private ImageListAdapter m_ImageListAdapter;
    /**
     * Position of the page now on the canvas, or -1 before the first page is loaded; PptItemClick
     * reads it to know which page to save into before it loads another.
     */
    private int m_nItemIndex;
    /**
     * Pixel size of the page image as laid out, set in the layout listener of PptItemClick; x and
     * y become the canvas size, and y is the base for scaling PC points. It is null until the
     * first page has been laid out, and it keeps the previous page's size until the next layout
     * pass.
     */
    private Point m_PptPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate runs, and the same pad check picks the tablet
        // or phone layout.
        m_bIsPad = ComFunction.isPad(this);
        m_bIsShowClose = false;

        if (ComFunction.isPad(this)) {
            setContentView(R.layout.activity_ppt_new);
        } else {
            setContentView(R.layout.activity_ppt_new_mobile);
        }

        // The content view is set before super.onCreate, and Init runs only after it; Init uses
        // m_CanvasView, which this class never assigns, so that field must already be set by the
        // time Init runs.
        super.onCreate(savedInstanceState);

        Init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // doBackground sends the BACK remote control command to the PC, and onExecuteResult is
        // empty, so the reply is ignored.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                NarrateTeacherConnect.RemoteControl(AppConst.RemoteControl.BACK.getValue());

                return null;
            }

            @Override
            protected void onExecuteResult(Object o) {

            }
        };

        // m_ListPptItem stays null when the intent had no keys, hence the check; every page's
        // PptItem is recycled here.
        if (m_ListPptItem != null) {
            for (Map.Entry<String, PptItem> entry : m_ListPptItem.entrySet()) {
                entry.getValue().recycle();
            }
        }

        Intent intent = new Intent();
        // The broadcast is sent after the pages are recycled and carries no extras.
        intent.setAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.BroadcastConfig.REMOTE_CONTROL_TO_BACK);
        sendBroadcast(intent);
    }

    private void Init() {
        m_RelativeLayoutToolbar = (RelativeLayout) findViewById(R.id.RelativeLayoutToolbar);

        // Local drawing events on the canvas go to m_GraffitiListener, which mirrors them to the
        // PC.
        m_CanvasView.setGraffitiListener(m_GraffitiListener);
        // -1 means no page is shown yet, so the first PptItemClick skips the save step.
        m_nItemIndex = -1;

        m_ImageBackground = (ImageView) findViewById(R.id.ImageBackground);

        m_ButtonPptMode = (Button) findViewById(R.id.ButtonPptMode);
        m_ButtonPptMode.setVisibility(View.VISIBLE);
        m_ButtonPizhu = (Button) findViewById(R.id.ButtonPizhu);
        m_ButtonPizhu.setVisibility(View.VISIBLE);
        m_ButtonPcMode = (Button) findViewById(R.id.ButtonPcModel);
        m_ButtonPcMode.setVisibility(View.VISIBLE);
        m_ButtonPenExit = (Button) findViewById(R.id.ButtonPenExit);
        m_ButtonPenExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPTPlayerActivity.this.finish();
                PPTPlayerActivity.this.overridePendingTransition(0, R.anim.out);
            }
        });

        // Without the key extra Init returns here, so saveImage never runs and no page map,
        // adapter or item listener exist; later page broadcasts are stopped by the null check in
        // onCallback.
        m_ListImageKeys = (ArrayList<String>) getIntent().getSerializableExtra(IntentDataKey.IMAGE_DATA);
        if (m_ListImageKeys == null) return;

        // saveImage must run before PptItemClick and before the click listener is set, because it
        // creates the page map and the adapter and finds m_ListViewImage.
        saveImage();

        if (m_ListImageKeys.size() > 0) {
            // The first page is shown without sending its index to the PC. An empty key list loads
            // no page and leaves m_nItemIndex at -1.
            PptItemClick(0, false);
        }


        m_ListViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped page is sent to the PC as its 0-based list position before it is
                // loaded.
                PptItemClick(position, true);
            }
        });
    }

    @Override
    protected void onCallback(Intent intent) {
        super.onCallback(intent);
        // The base class sees every intent first; every action below is skipped while
        // AppConst.isPPTGraphical is false.
        if (!AppConst.isPPTGraphical) {
            return;
        }

        // Each action is the broadcast prefix plus a TeacherMsgType; an action that matches no
        // branch does nothing.
        String action = intent.getAction();
        if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.ReceivePptIndex)) {
            // page change
            int pptPageIndex = intent.getIntExtra(IntentDataKey.PPT_PAGE_INDEX, 0);
            // The page index from the PC is 1-based: 3 selects list item 2, and 0, a missing
            // extra or a page this screen does not hold is ignored. IsSendIndex is false, so a
            // page change that came from the PC is not sent back to it.
            if (pptPageIndex > 0 && m_ListImageKeys != null && pptPageIndex <= m_ListImageKeys.size()) {
                PptItemClick(pptPageIndex - 1, false);
            }

        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSetPptMode)) {
            // teacher set ppt mode
            int nPptMode = intent.getIntExtra(IntentDataKey.TEACHER_SET_PPT_MODE, AppConst.PptModel.Graphical.getValue());
            // The mode defaults to Graphical when the extra is absent. Only local SetPptMode
            // callbacks send a mode to the PC; this path only applies it.
            m_CanvasView.setPptMode(nPptMode, false);

        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSetPptImageRate)) {
            // teacher pc resolution
            AsApp.teacherScreenWidth = intent.getFloatExtra(IntentDataKey.TEACHER_PC_WIDTH, 0);
            // The PC size is kept in static AsApp fields and is 0 when an extra is missing; of the
            // two, only the height is read here, as the divisor of every stroke rate.
            AsApp.teacherScreenHeight = intent.getFloatExtra(IntentDataKey.TEACHER_PC_HEIGHT, 0);

        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendDoodlingPoint)) {
            // doodling
            // Strokes are scaled to the shown page, so they are dropped until a page is laid out.
            if (m_PptPoint == null) return;
            // Rate is shown page height over PC screen height: a page 540 px high on a PC 1080 px
            // high gives 0.5, so the PC point (800, 600) becomes (400, 300). Both axes use the
            // same factor, which keeps proportions, and the int casts truncate fractions.
            float rate = m_PptPoint.y / AsApp.teacherScreenHeight;
            // A point without the property extra counts as ProcessPoint and extends the current
            // stroke.
            int drawPointProperty = intent.getIntExtra(IntentDataKey.DRAW_POINT_PROPERTY,
                    DrawingPointType.ProcessPoint.value());

            int nX = intent.getIntExtra(IntentDataKey.DRAW_POINT_X, 0);
            int nY = intent.getIntExtra(IntentDataKey.DRAW_POINT_Y, 0);

            nX = (int) (nX * rate);
            nY = (int) (nY * rate);

            // StartPoint begins a stroke and ProcessPoint extends it; any other value ends it, and
            // the canvas is redrawn after every point.
            if (drawPointProperty == DrawingPointType.StartPoint.value()) {
                m_CanvasView.TouchDownGraffiti(nX, nY);

            } else if (drawPointProperty == DrawingPointType.ProcessPoint.value()) {
                m_CanvasView.TouchMoveGraffiti(nX, nY);

            } else {
                m_CanvasView.TouchUpGraffiti(nX, nY);
            }

            m_CanvasView.UpdateCanvas();

        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSetPenColor)) {
            // ignored
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSetPenWidth)) {
            // ignored
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherBackPreviousStep)) {
            // ignored
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherClearDrawing)) {
            // ignored
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendLinePoint)) {
            // line
            if (m_PptPoint == null) return;
            // Same scaling and point handling as doodling, driving the canvas line tool.
            float rate = m_PptPoint.y / AsApp.teacherScreenHeight;
            int drawPointProperty = intent.getIntExtra(IntentDataKey.DRAW_POINT_PROPERTY,
                    DrawingPointType.ProcessPoint.value());

            int nX = intent.getIntExtra(IntentDataKey.DRAW_POINT_X, 0);
            int nY = intent.getIntExtra(IntentDataKey.DRAW_POINT_Y, 0);

            nX = (int) (nX * rate);
            nY = (int) (nY * rate);

            if (drawPointProperty == DrawingPointType.StartPoint.value()) {
                m_CanvasView.TouchDownLine(nX, nY);

            } else if (drawPointProperty == DrawingPointType.ProcessPoint.value()) {
                m_CanvasView.TouchMoveLine(nX, nY);

            } else {
                m_CanvasView.TouchUpLine(nX, nY);
            }

            m_CanvasView.UpdateCanvas();

        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendRectanglePoint)) {
            // rectangle
            if (m_PptPoint == null) return;
            // Same scaling and point handling as doodling, driving the rectangle tool.
            float rate = m_PptPoint.y / AsApp.teacherScreenHeight;
            int drawPointProperty = intent.getIntExtra(IntentDataKey.DRAW_POINT_PROPERTY,
                    DrawingPointType.ProcessPoint.value());

            int nX = intent.getIntExtra(IntentDataKey.DRAW_POINT_X, 0);
            int nY = intent.getIntExtra(IntentDataKey.DRAW_POINT_Y, 0);

            nX = (int) (nX * rate);
            nY = (int) (nY * rate);

            if (drawPointProperty == DrawingPointType.StartPoint.value()) {
                m_CanvasView.TouchDownRectangle(nX, nY);

            } else if (drawPointProperty == DrawingPointType.ProcessPoint.value()) {
                m_CanvasView.TouchMoveRectangle(nX, nY);

            } else {
                m_CanvasView.TouchUpRectangle(nX, nY);
            }

            m_CanvasView.UpdateCanvas();

        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendEllipsePoint)) {
            // ellipse
            if (m_PptPoint == null) return;
            // Same scaling and point handling as doodling, driving the ellipse tool.
            float rate = m_PptPoint.y / AsApp.teacherScreenHeight;
            int drawPointProperty = intent.getIntExtra(IntentDataKey.DRAW_POINT_PROPERTY,
                    DrawingPointType.ProcessPoint.value());

            int nX = intent.getIntExtra(IntentDataKey.DRAW_POINT_X, 0);
            int nY = intent.getIntExtra(IntentDataKey.DRAW_POINT_Y, 0);

            nX = (int) (nX * rate);
            nY = (int) (nY * rate);

            if (drawPointProperty == DrawingPointType.StartPoint.value()) {
                m_CanvasView.TouchDownEllipse(nX, nY);

            } else if (drawPointProperty == DrawingPointType.ProcessPoint.value()) {
                m_CanvasView.TouchMoveEllipse(nX, nY);

            } else {
                m_CanvasView.TouchUpEllipse(nX, nY);
            }

            m_CanvasView.UpdateCanvas();

        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendWavylinePoint)) {
            // wavy line
            if (m_PptPoint == null) return;
            // Same scaling and point handling as doodling, driving the wavy line tool.
            float rate = m_PptPoint.y / AsApp.teacherScreenHeight;
            int drawPointProperty = intent.getIntExtra(IntentDataKey.DRAW_POINT_PROPERTY,
                    DrawingPointType.ProcessPoint.value());

            int nX = intent.getIntExtra(IntentDataKey.DRAW_POINT_X, 0);
            int nY = intent.getIntExtra(IntentDataKey.DRAW_POINT_Y, 0);

            nX = (int) (nX * rate);
            nY = (int) (nY * rate);

            if (drawPointProperty == DrawingPointType.StartPoint.value()) {
                m_CanvasView.TouchDownWavyline(nX, nY);

            } else if (drawPointProperty == DrawingPointType.ProcessPoint.value()) {
                m_CanvasView.TouchMoveWavyline(nX, nY);

            } else {
                m_CanvasView.TouchUpWavyline(nX, nY);
            }

            m_CanvasView.UpdateCanvas();

        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.PPTSlideShowEndReply)) {
            // quit
            finish();
            // The end of the slide show on the PC closes this screen with the same exit animation
            // as the exit button, and onDestroy then sends BACK.
            overridePendingTransition(0, R.anim.out);
        }
    }

    /**
     * Creates one PptItem per key, from a file path in the app's PPT image folder and the bytes
     * NarrateTeacherConnect returns for that key. getData is called in turn for each key on the
     * thread that runs Init.
     */
    private void saveImage() {
        m_ListPptItem = new HashMap<>();
        int nSize = m_ListImageKeys.size();
        for (int i = 0; i < nSize; i++) {
            String key = m_ListImageKeys.get(i);
            String filePathName = ComFunction.getImagePath(this, AppConst.Common.ACTIVE_CLASS_APP_NAME,
                    AppConst.FilePath.PPT_IMAGES, key + AppConst.FilePath.EXT_NAME_IMAGE);

            byte[] buffer = NarrateTeacherConnect.getData(key);
            PptItem item = new PptItem(filePathName, buffer);
            // put replaces an earlier entry for the same key, so duplicate keys share the last
            // PptItem.
            m_ListPptItem.put(key, item);
        }


        // The adapter is attached only after the map is full, because getView looks up each row's
        // PptItem in it.
        m_ImageListAdapter = new ImageListAdapter();
        m_ListViewImage = (ListView) findViewById(R.id.listViewPPTPage);
        m_ListViewImage.setAdapter(m_ImageListAdapter);
    }

    /**
     * Receives the canvas's local events. Drawing steps and pen settings are mirrored to the PC,
     * touch-ups become clicks or next-slide commands depending on the mode, and finished strokes,
     * undo and clear refresh the current page's thumbnail.
     */
    private IGraffitiListener m_GraffitiListener = new IGraffitiListener() {

        @Override
        public void DrawDoodlingAction(DrawingPointType type, float nX, float nY) {
            SendDrawDoodlingAction(type, nX, nY);
        }

        @Override
        public void DrawLineAction(DrawingPointType type, float nX, float nY) {
            SendDrawLineAction(type, nX, nY);
        }

        @Override
        public void DrawRectangleAction(boolean bIsFill, DrawingPointType type, float nX, float nY) {
            SendDrawRectangleAction(bIsFill, type, nX, nY);
        }

        @Override
        public void DrawEllipseAction(boolean bIsFill, DrawingPointType type, float nX, float nY) {
            SendDrawEllipseAction(bIsFill, type, nX, nY);
        }

        @Override
        public void DrawWavylineAction(DrawingPointType type, float nX, float nY) {
            SendDrawWavylineAction(type, nX, nY);
        }

        @Override
        public void TouchMove(float nX, float nY) {
            SendMove(nX, nY);
        }


        @Override
        public void TouchUp(float nX, float nY, int nPptModel) {
            // Pc mode turns the touch-up point into a left click on the PC desktop, and Ppt mode
            // advances the slide; any other mode, Graphical included, sends nothing.
            if (nPptModel == AppConst.PptModel.Pc.getValue()) {
                SendClick(nX, nY);
            } else if (nPptModel == AppConst.PptModel.Ppt.getValue()) {
                SendPptNext();
            }
        }

        @Override
        public void EndDrawAction() {
            // Rebuilds the current page's thumbnail so the list shows the finished drawing.
            GenerateGraffitiThumbnail();
        }

        @Override
        public void BackPreviousStep() {
            // The command is sent first, then the thumbnail is rebuilt from the canvas as it now
            // looks.
            SendBackPreviousStep();
            GenerateGraffitiThumbnail();
        }

        @Override
        public void ClearDrawing() {
            // Same order as undo: send, then rebuild the thumbnail.
            SendClearDrawing();
            GenerateGraffitiThumbnail();
        }

        @Override
        public void SetPenWidth(int nWidth) {
            SendSetPenWidth(nWidth);
        }

        @Override
        public void SetPenColor(int nColor) {
            SendSetPenColor(nColor);
        }

        @Override
        public void SetPptMode(int nPptMode) {
            SendSetPptMode(nPptMode);
        }
    };

    /**
     * Captures the canvas's area of the window, scales it to PPT_THUMBNAIL_SIZE and stores it as
     * the current page's thumbnail. The full capture is recycled once the scaled copy exists.
     */
    private void GenerateGraffitiThumbnail() {
        int x, y;
        int[] location = new int[2];
        m_CanvasView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        x = location[0];
        y = location[1];

        Bitmap screenSnap = ComFunction.getScreenSnap(this, x, y, m_CanvasView.getWidth(), m_CanvasView.getHeight());
        Bitmap bitmap = ComFunction.scaleImage(screenSnap, AppConst.Common.PPT_THUMBNAIL_SIZE);
        screenSnap.recycle();

        // With no key list, or with m_nItemIndex at -1 or past the list, the scaled capture is not
        // stored on any page.
        if (m_ListImageKeys == null) {
            return;
        }

        if (m_ListImageKeys.size() <= m_nItemIndex || m_nItemIndex < 0) {
            return;
        }

        String key = m_ListImageKeys.get(m_nItemIndex);

        PptItem item = m_ListPptItem.get(key);
        item.setThumbnail(bitmap);

        // Redraws the rows so getView picks up the new thumbnail.
        m_ImageListAdapter.notifyDataSetChanged();
    }

    /**
     * Switches the canvas to page nItemIndex, which must be a valid position in m_ListImageKeys.
     * IsSendIndex is true only for list taps; the first page and PC-driven changes pass false.
     * Calling it for the page already shown saves that page and then reloads the same data.
     */
    private void PptItemClick(final int nItemIndex, boolean IsSendIndex) {
        if (IsSendIndex) {
            // The index goes to the PC on a background task before the page is loaded here.
            SendPptIndex(nItemIndex);
        }

        // 保存当前数据
        if (m_nItemIndex > -1) {
            // The save must use m_nItemIndex before it is replaced at the end; otherwise the old
            // page's drawings would be stored under the new page. The canvas's graffiti and paint
            // lists go into the old page's CanvasData.
            String key = m_ListImageKeys.get(m_nItemIndex);
            PptItem item = m_ListPptItem.get(key);
            CanvasData canvasData = item.getCanvasData();

            canvasData.setGraffitiData(m_CanvasView.getGraffitiData());
            canvasData.setListPaintData(m_CanvasView.getPaintDataInfos());
        }

        // 加载新的数据
        String key = m_ListImageKeys.get(nItemIndex);
        PptItem item = m_ListPptItem.get(key);
        final CanvasData canvasData = item.getCanvasData();

        // The page image is decoded again from its stored bytes on every visit.
        byte[] buffer = item.getOriginalImage();
        Bitmap bitmap = ComFunction.byteToBitmap(buffer);
        m_ImageBackground.setImageBitmap(bitmap);

        // 获取ImageView的显示像素
        m_ImageBackground.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The shown image size is only known after layout, so it is read in a global
                    // layout listener added on every page change.
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so each one runs a single time.
                        m_ImageBackground.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                        // 获取ImageView的显示像素
                        m_PptPoint = ComFunction.getImageViewSize(m_ImageBackground);

                        // 设置Canvas的大小
                        ViewGroup.LayoutParams params = m_CanvasView.getLayoutParams();
                        // The canvas is made as large as the shown image, so canvas coordinates
                        // are page pixels and the stroke rate in onCallback uses the same height.
                        params.width = m_PptPoint.x;
                        params.height = m_PptPoint.y;
                        m_CanvasView.setLayoutParams(params);

                        // 告诉别人，我的处理后屏幕大小
                        new EasyThread<Object>() {
                            @Override
                            protected Object doBackground() {
                                // Reports the shown width and height to the PC each time a page is
                                // laid out.
                                return NarrateTeacherConnect.SendPptRate(m_PptPoint.x, m_PptPoint.y);
                            }

                            @Override
                            protected void onExecuteResult(Object object) {

                            }
                        };
                    }
                });

        // Empty data is set on the canvas before the page's saved data; postInvalidate then asks
        // for a redraw.
        m_CanvasView.setGraffitiData(new GraffitiData());    // 清空原来的数据
        m_CanvasView.setPaintDataInfos(new ArrayList<>());

        m_CanvasView.setGraffitiData(canvasData.getGraffitiData());  // 设置新的数据
        m_CanvasView.setPaintDataInfos(canvasData.getListPaintData());
        m_CanvasView.postInvalidate();

        // The index and the row highlight are updated last, after the old page has been saved.
        m_nItemIndex = nItemIndex;
        m_ImageListAdapter.setSelect(nItemIndex);
        m_ImageListAdapter.notifyDataSetChanged();
    }

    /**
     * Each Send method builds a one-off EasyThread whose doBackground makes the call and whose
     * onExecuteResult ignores the reply. The index here is the 0-based list position.
     */
    private void SendPptIndex(final int index) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendPptIndex(index);
            }

            @Override
            protected void onExecuteResult(Object object) {
            }
        };
    }

    /**
     * Sends the canvas point as received, with no scaling.
     */
    private void SendMove(final float x, final float y) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.HolderRemoteDesktopMove(x, y);
            }

            @Override
            protected void onExecuteResult(Object object) {
            }
        };
    }

    /**
     * Asks the PC to go to the next slide.
     */
    private void SendPptNext() {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendPptNext();
            }

            @Override
            protected void onExecuteResult(Object object) {
            }
        };
    }

    /**
     * A click is a left-down and then a left-up at the same point, each on its own background
     * task, with a 60 ms ThreadUtility.sleep on the calling thread between the two.
     */
    private void SendClick(final float x, final float y) {
        Log.i(TAG_PPT_PLAYER, "DOWN >>>>>>>>>>");
        SendLeftDown(x, y);
        ThreadUtility.sleep(60);
        Log.i(TAG_PPT_PLAYER, "UP >>>>>>>>>>");
        SendLeftUp(x, y);
    }

    /**
     * Only the down event carries the canvas width and height along with the point; the up event
     * sends the point alone.
     */
    private void SendLeftDown(final float x, final float y) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                int nWidth = m_CanvasView.getWidth();
                int nHeight = m_CanvasView.getHeight();

                return NarrateTeacherConnect.HolderRemoteDesktopLeftDown(x, y, nWidth, nHeight);
            }

            @Override
            protected void onExecuteResult(Object object) {

            }
        };
    }

    private void SendLeftUp(final float x, final float y) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.HolderRemoteDesktopLeftUp(x, y);
            }

            @Override
            protected void onExecuteResult(Object object) {

            }
        };
    }

    /**
     * Drawing steps send the step type as its numeric value, with coordinates as the canvas
     * reported them.
     */
    private void SendDrawDoodlingAction(final DrawingPointType type, final float nX, final float nY) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendDrawDoodlingAction(type.value(), nX, nY);
            }

            @Override
            protected void onExecuteResult(Object object) {

            }
        };
    }

    private void SendDrawLineAction(final DrawingPointType type, final float nX, final float nY) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendDrawLineAction(type.value(), nX, nY);
            }

            @Override
            protected void onExecuteResult(Object object) {

            }
        };
    }

    /**
     * Rectangles and ellipses also send the fill flag.
     */
    private void SendDrawRectangleAction(final boolean bIsFill, final DrawingPointType type, final float nX, final float nY) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendDrawRectangleAction(bIsFill, type.value(), nX, nY);
            }

            @Override
            protected void onExecuteResult(Object object) {

            }
        };
    }

    private void SendDrawEllipseAction(final boolean bIsFill, final DrawingPointType type, final float nX, final float nY) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendDrawEllipseAction(bIsFill, type.value(), nX, nY);
            }

            @Override
            protected void onExecuteResult(Object object) {

            }
        };
    }

    private void SendDrawWavylineAction(final DrawingPointType type, final float nX, final float nY) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendDrawWavylineAction(type.value(), nX, nY);
            }

            @Override
            protected void onExecuteResult(Object object) {

            }
        };
    }

    /**
     * Undo, clear, pen width, pen colour and mode are sent as single commands with the same
     * fire-and-forget pattern.
     */
    private void SendBackPreviousStep() {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendBackPreviousStep();
            }

            @Override
            protected void onExecuteResult(Object object) {

            }
        };
    }

    private void SendClearDrawing() {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendClearDrawing();
            }

            @Override
            protected void onExecuteResult(Object object) {

            }
        };
    }

    private void SendSetPenWidth(final int nWidth) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendSetPenWidth(nWidth);
            }

            @Override
            protected void onExecuteResult(Object object) {

            }
        };
    }

    private void SendSetPenColor(final int nColor) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendSetPenColor(nColor);
            }

            @Override
            protected void onExecuteResult(Object object) {

            }
        };
    }

    private void SendSetPptMode(final int pptMode) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SendSetPptMode(pptMode);
            }

            @Override
            protected void onExecuteResult(Object object) {

            }
        };
    }

    /**
     * One row per page key. Each row shows the page's thumbnail from m_ListPptItem and is
     * highlighted when its position equals m_nSelect.
     */
    class ImageListAdapter extends BaseAdapter {
        int m_nSelect;

        public ImageListAdapter() {
            // Starts at 0 to match the first page Init shows; PptItemClick keeps it equal to
            // m_nItemIndex.
            m_nSelect = 0;
        }

        @Override
        public int getCount() {
            // Reads the activity's key list directly; the adapter only exists once that list is
            // known to be non-null.
            return m_ListImageKeys.size();
        }

        @Override
        public Object getItem(int position) {
            return m_ListImageKeys.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the item click listener uses only the position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // Rows the ListView reuses carry their ViewHolder in the tag, so each inflated row
            // looks up its views only once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PPTPlayerActivity.this).inflate(R.layout.item_ppt_page, null, true);
                holder.imageViewPPT = (ImageView) convertView.findViewById(R.id.imageViewPPT);
                holder.linearLayoutItem = (LinearLayout) convertView.findViewById(R.id.linearLayoutItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 获取图片
            String key = m_ListImageKeys.get(position);
            PptItem item = m_ListPptItem.get(key);

            // The thumbnail is whatever GenerateGraffitiThumbnail last stored on this page.
            Bitmap bitmap = item.getThumbnail();
            holder.imageViewPPT.setImageBitmap(bitmap);

            // 根据是否是当前选择项，修改背景
            if (m_nSelect == position) {
                holder.linearLayoutItem.setBackgroundColor(ContextCompat.getColor(PPTPlayerActivity.this, R.color.blue));
            } else {
                holder.linearLayoutItem.setBackgroundColor(ContextCompat.getColor(PPTPlayerActivity.this, R.color.gray));
            }

            return convertView;
        }

        /**
         * Returns the highlighted position last given to setSelect.
         */
        public int getSelect() {
            return m_nSelect;
        }

        public void setSelect(int nSelect) {
            m_nSelect = nSelect;
        }
    }

    /**
     * Holds one row's views between getView calls.
     */
    class ViewHolder {
        private ImageView imageViewPPT;
        private LinearLayout linearLayoutItem;
    }
}
