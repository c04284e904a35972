/*
 * Turns single-finger touches into drawings on an Android view and reports each step to an
 * optional IGraffitiListener. onTouchEvent picks a TouchDown/Move/Up method by the PPT mode and
 * m_nStyle. Pen, line and wavy-line gestures build paths in the current GraffitiData, while
 * rectangle and ellipse gestures only move the start and end fields. Each up event stores the
 * finished item in m_arrPaintDataInfos and parks the fields at -1. onDraw paints the background,
 * then the stored items, then the stroke in progress with a live shape preview on top. In Ppt and
 * Pc modes touches add nothing; moves (Pc only) and taps go to the listener, while Undo and Clean
 * edit the stored list and notify it.
 */
package com.jalvodor.eduteachercontrols.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.model.DrawingPointType;
import com.jalvodor.eduteachercontrols.model.EllipseInfo;
import com.jalvodor.eduteachercontrols.model.GraffitiData;
import com.jalvodor.eduteachercontrols.model.IGraffitiListener;
import com.jalvodor.eduteachercontrols.model.PaintDataInfo;
import com.jalvodor.eduteachercontrols.model.RectangleInfo;

import java.util.ArrayList;
import java.util.List;

public class CanvasView extends View {
    // control area width and height
    private  int m_nWidth;
    private  int m_nHeight;
    /**
     * May be null; every call on it is guarded, so drawing works without a listener.
     */
    private  IGraffitiListener m_GraffitiListener;

    /**
     * m_bitmap is recreated at the view's size in onSizeChanged; DrawBackground shows it only
     * while m_BackgroundImage is null, and otherwise draws the image at
     * m_fBackgroundImageLeft/Top.
     */
    private  Bitmap m_bitmap, m_BackgroundImage;

    // finished drawing items, redrawn on every frame
    private  List<PaintDataInfo> m_arrPaintDataInfos = new ArrayList<PaintDataInfo>();
    /**
     * The item being drawn now. Each pen, line or wavy-line up stores it in the list and replaces
     * it, so stored entries keep their own earlier instances.
     */
    private  GraffitiData m_GraffitiData;

    /**
     * Wraps m_bitmap and is rebuilt with it on every size change.
     */
    private  Canvas m_myCanvas;
    /**
     * m_Paint is the live pen. It draws the shape previews, and its reference is handed to each
     * stored RectangleInfo and EllipseInfo. m_bitmapPaint only draws m_bitmap.
     */
    private  Paint m_bitmapPaint, m_Paint;
    private  float m_fBackgroundImageLeft, m_fBackgroundImageTop;

    // pen width
    private  float m_fPenWidth;

    // pen color
    private  int m_nPenColor;
    /**
     * Compared with AppConst.PptModel values; any value other than Ppt or Pc lets touches draw.
     */
    private  int m_nPptMode;
    // 0:pen 1:line 2:wavyline 3:brush 4:square  5:ellipse
    private  int m_nStyle = 0;
    /**
     * Chooses fill or outline for rectangles and ellipses, both in the preview through m_Paint and
     * in the stored info.
     */
    private  boolean m_bIsFull = false;
    /**
     * Start and end of the shape preview; -1 between gestures puts a degenerate preview at the
     * view's top-left corner, outside its area.
     */
    private  float m_fStartX = 0;
    private  float m_fStartY = 0;
    private  float m_fEndX = 0;
    private  float m_fEndY = 0;

    // wavyline crest style
    private  int m_nWave;
    /**
     * True once the pointer has left the down point by more than MOUSE_MOVE_OFFSET on either axis.
     * It is recomputed on every move, so sliding back near the start clears it again.
     */
    private boolean m_bMouseMove;
    /**
     * Down position truncated to int, reused for the move-distance test.
     */
    private Point m_MouseDownPoint;

    // press down one
    public static final int DOWN_ONE = 1;

    // initialize the view
    public CanvasView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Sets defaults before any size or touch callback can run.
        Initialize();
    }

    // initialize parameters
    private void Initialize()
    {
        m_GraffitiData = new GraffitiData();
        // Starting state: Graphical mode (drawing enabled), red pen, normal width and style 0.
        m_nPptMode = AppConst.PptModel.Graphical.getValue();
        m_nPenColor = Color.RED;
        m_fPenWidth = AppConst.GraffitiConfig.PEN_WIDTH_NORMAL;

        // Round joins and caps keep stroke ends smooth. STROKE is the default until setStyle
        // switches to FILL.
        m_Paint = new Paint();
        m_Paint.setAntiAlias(true);
        m_Paint.setDither(true);
        m_Paint.setColor(m_nPenColor);
        m_Paint.setStrokeWidth(m_fPenWidth); // line width
        m_Paint.setStyle(Paint.Style.STROKE);
        m_Paint.setStrokeJoin(Paint.Join.ROUND);
        m_Paint.setStrokeCap(Paint.Cap.ROUND);
        m_Paint.setFakeBoldText(false);// true bold font
        m_Paint.setTextSkewX(0);// oblique font
        m_Paint.setUnderlineText(false);// underline
        m_Paint.setStrikeThruText(false);// deleteline

        // Dithering only, no anti-aliasing, for blitting the background bitmap.
        m_bitmapPaint = new Paint(Paint.DITHER_FLAG);

        m_MouseDownPoint = new Point();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        m_nWidth = w;
        m_nHeight = h;
        // A fresh bitmap per size change discards whatever the old one held.
        m_bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        m_myCanvas = new Canvas(m_bitmap);
        m_myCanvas.drawColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order gives the stacking: background at the bottom, stored items above it, and the live
        // stroke and preview on top.
        DrawBackground(canvas);
        DrawPaintData(canvas);
        DrawGraffiti(canvas,m_GraffitiData, false);
    }

    private void DrawBackground(Canvas canvas)
    {
        if (m_BackgroundImage == null)
            canvas.drawBitmap(m_bitmap, 0, 0, m_bitmapPaint);
        else
            canvas.drawBitmap(m_BackgroundImage, m_fBackgroundImageLeft, m_fBackgroundImageTop, null);
    }

    private void DrawPaintData(Canvas canvas)
    {
        // List order is paint order, so later items cover earlier ones.
        for (int i = 0; i < m_arrPaintDataInfos.size(); i ++)
        {
            PaintDataInfo data = m_arrPaintDataInfos.get(i);
            switch (data.getType())
            {
            // graffiti
            case AppConst.GraffitiConfig.TYPE_GRAFFITIDATA:
                DrawGraffiti(canvas, data.getGraffitiData(),true);
                break;

            // rectangle
            case AppConst.GraffitiConfig.TYPE_RECTANGLE:
                DrawRectangle(canvas, data.getRectangleInfo());
                break;

            // ellipse
            case AppConst.GraffitiConfig.TYPE_ELLIPSE:
                DrawEllipse(canvas, data.getEllipseInfo());
                break;

            // Entries of any other type are skipped without error.
            default:
                break;
            }
        }
    }

    /**
     * With bStored false this also draws the live preview for line, rectangle and ellipse from
     * the start and end fields. Stored items pass true, so only their saved paths are drawn.
     */
    private void DrawGraffiti(Canvas canvas, GraffitiData data, boolean bStored)
    {
        int count = data.actionCount();

        // Stored items pass true so that the current start and end fields are not redrawn over
        // every saved item.
        if(!bStored)
        {
            if (m_nStyle == 1) {
                canvas.drawLine(m_fStartX, m_fStartY, m_fEndX, m_fEndY, m_Paint);
            } else if (m_nStyle == 4) {
                // Compare puts the smaller coordinates first, so dragging toward the top-left
                // still gives a valid box. For example, start (80,60) and end (20,100) become left
                // 20, top 60, right 80, bottom 100.
                Compare compare = new Compare(m_fStartX, m_fStartY, m_fEndX, m_fEndY);
                canvas.drawRect(compare.getStartX(), compare.getStartY(), compare.getEndX(), compare.getEndY(), m_Paint);
            } else if (m_nStyle == 5) {
                Compare compare = new Compare(m_fStartX, m_fStartY, m_fEndX, m_fEndY);
                canvas.drawOval(compare.getStartX(), compare.getStartY(), compare.getEndX(), compare.getEndY(), m_Paint);
            }
        }

        // Each action is a separate path with its own paint; an action missing either one is
        // skipped.
        for (int i = 0; i < count; i ++)
        {
            Path path = data.getPath(i);
            Paint paint = data.getPaint(i);
            if (path != null && paint != null)
            {
                canvas.drawPath(path,paint);
            }
        }
    }

    /**
     * Builds a new Paint on every frame from the stored color and fill flag. The stroke width is
     * always PEN_WIDTH_NORMAL, whatever width the pen had when the shape was drawn.
     */
    private void DrawRectangle(Canvas canvas, RectangleInfo rect)
    {
        Paint paint = new Paint();
        paint.setColor(rect.getColor());

        if (rect.isFull())
            paint.setStyle(Paint.Style.FILL);
        else
            paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(AppConst.GraffitiConfig.PEN_WIDTH_NORMAL);

        canvas.drawRect(rect.getStartX(), rect.getStartY(), rect.getEndX(), rect.getEndY(), paint);
    }

    /**
     * Same paint setup as DrawRectangle, applied to the stored oval bounds.
     */
    private void DrawEllipse(Canvas canvas, EllipseInfo ellipse)
    {
        Paint paint = new Paint();
        paint.setColor(ellipse.getColor());

        if (ellipse.isFull())
            paint.setStyle(Paint.Style.FILL);
        else
            paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(AppConst.GraffitiConfig.PEN_WIDTH_NORMAL);

        canvas.drawOval(ellipse.getStartX(), ellipse.getStartY(), ellipse.getEndX(), ellipse.getEndY(), paint);
    }

    public void UpdateCanvas()
    {
        // postInvalidate rather than invalidate, so callers off the UI thread can request a
        // redraw.
        postInvalidate();
    }
    public void TouchDownGraffiti(float x, float y)
    {
        // Opens a new action with the current pen color and width, then begins its path at the
        // down point.
        m_GraffitiData.setStatus(GraffitiData.DOWN_ONE);
        m_GraffitiData.addAction(m_nPenColor, m_fPenWidth);
        m_GraffitiData.startPoint(x, y);
    }

    public void TouchMoveGraffiti(float x, float y)
    {
        // Extends the path of the action opened at touch down; it needs TouchDownGraffiti to have
        // run first.
        m_GraffitiData.addPoint(x, y);
    }

    public void TouchUpGraffiti(float x, float y)
    {
        // The up coordinates are not added, so the stroke ends at the last move point.
        PaintDataInfo info = new PaintDataInfo();
        info.setType(AppConst.GraffitiConfig.TYPE_GRAFFITIDATA);
        info.setGraffitiData(m_GraffitiData);

        m_arrPaintDataInfos.add(info);
        // A fresh instance stops the next gesture from adding actions to the item just stored.
        m_GraffitiData = new GraffitiData();

        // Parks the preview fields so no stale line or shape is drawn.
        m_fStartX = -1;
        m_fStartY = -1;
        m_fEndX = -1;
        m_fEndY = -1;
    }

    /**
     * Also opens a GraffitiData action at the start point. While the finger moves, only the fields
     * change and the preview line comes from them; the path gets its end point at release.
     */
    public void TouchDownLine(float x, float y)
    {
        m_GraffitiData.setStatus(GraffitiData.DOWN_ONE);
        m_GraffitiData.addAction(m_nPenColor,m_fPenWidth);
        m_GraffitiData.startPoint(x,y);
        m_fStartX = x;
        m_fStartY = y;
        m_fEndX = x;
        m_fEndY = y;
    }

    public void TouchMoveLine(float x, float y)
    {
        // The end point only updates the preview; the path gets its second point in TouchUpLine.
        m_fEndX = x;
        m_fEndY = y;
    }

    public void TouchUpLine(float x, float y)
    {
        m_fEndX = x;
        m_fEndY = y;
        // Completes the stored straight segment from the down point to the release point.
        m_GraffitiData.addPoint(x,y);

        PaintDataInfo info = new PaintDataInfo();
        info.setType(AppConst.GraffitiConfig.TYPE_GRAFFITIDATA);
        info.setGraffitiData(m_GraffitiData);

        m_arrPaintDataInfos.add(info);
        m_GraffitiData = new GraffitiData();

        m_fStartX = -1;
        m_fStartY = -1;
        m_fEndX = -1;
        m_fEndY = -1;
    }

    public void TouchDownWavyline(float x, float y)
    {
        // Sets up the action and the preview fields as TouchDownLine does, so moves can add wave
        // points to this path.
        m_GraffitiData.setStatus(GraffitiData.DOWN_ONE);
        m_GraffitiData.addAction(m_nPenColor,m_fPenWidth);
        m_GraffitiData.startPoint(x,y);
        m_fStartX = x;
        m_fStartY = y;
        m_fEndX = x;
        m_fEndY = y;
        m_GraffitiData.startPoint(x, y);
    }

    public void TouchMoveWavyline(float x, float y)
    {
        // Maps pen width to a wave level: FINE 1, NORMAL 2, THICK 3, MORE_THICK 4, SUPER_THICK 5.
        // The float comparison is exact, so a width matching none of them keeps the previous
        // m_nWave, which starts at 0.
        if(m_fPenWidth == AppConst.GraffitiConfig.PEN_WIDTH_FINE){
            m_nWave = 1;
        }else if (m_fPenWidth == AppConst.GraffitiConfig.PEN_WIDTH_NORMAL){
            m_nWave = 2;
        }else if(m_fPenWidth == AppConst.GraffitiConfig.PEN_WIDTH_THICK){
            m_nWave = 3;
        }else if(m_fPenWidth == AppConst.GraffitiConfig.PEN_WIDTH_MORE_THICK){
            m_nWave = 4;
        }else if(m_fPenWidth == AppConst.GraffitiConfig.PEN_WIDTH_SUPER_THICK){
            m_nWave = 5;
        }

        // Only x goes to the wave. y is kept in m_fEndY for the preview and the listener.
        m_GraffitiData.addWavePoint(x, m_nWave);

        m_fEndX = x;
        m_fEndY = y;
    }

    public void TouchUpWavyline(float x, float y)
    {
        // Uses the single-argument overload without a wave level to end the wave at the release x.
        m_GraffitiData.addWavePoint(x);
        m_fEndX = x;
        m_fEndY = y;

        PaintDataInfo info = new PaintDataInfo();
        info.setType(AppConst.GraffitiConfig.TYPE_GRAFFITIDATA);
        info.setGraffitiData(m_GraffitiData);

        m_arrPaintDataInfos.add(info);
        m_GraffitiData = new GraffitiData();

        m_fStartX = -1;
        m_fStartY = -1;
        m_fEndX = -1;
        m_fEndY = -1;
    }

    public void TouchDownRectangle(float x, float y)
    {
        // Rectangles add no GraffitiData action; their preview comes only from these four fields.
        m_fStartX = x;
        m_fStartY = y;
        m_fEndX = x;
        m_fEndY = y;
    }

    public void TouchMoveRectangle(float x, float y)
    {
        m_fEndX = x;
        m_fEndY = y;
    }

    public void TouchUpRectangle(float x, float y)
    {
        m_fEndX = x;
        m_fEndY = y;
        // Normalizes the corners before storing, so the saved rectangle always has start ≤ end on
        // both axes.
        Compare compare = new Compare(m_fStartX, m_fStartY, m_fEndX, m_fEndY);
        RectangleInfo info = new RectangleInfo();
        // Keeps a reference to the shared live paint, together with the color and fill flag as
        // they are now.
        info.setPaint(m_Paint);
        info.setColor(m_nPenColor);
        info.setIsFull(m_bIsFull);
        info.setStartX(compare.getStartX());
        info.setStartY(compare.getStartY());
        info.setEndX(compare.getEndX());
        info.setEndY(compare.getEndY());

        PaintDataInfo data = new PaintDataInfo();
        data.setType(AppConst.GraffitiConfig.TYPE_RECTANGLE);
        data.setRectangleInfo(info);
        m_arrPaintDataInfos.add(data);

        m_fStartX = -1;
        m_fStartY = -1;
        m_fEndX = -1;
        m_fEndY = -1;
    }

    public void TouchDownEllipse(float x, float y)
    {
        // Same scheme as the rectangle; the preview comes only from the fields.
        m_fStartX = x;
        m_fStartY = y;
        m_fEndX = x;
        m_fEndY = y;
    }

    public void TouchMoveEllipse(float x, float y)
    {
        m_fEndX = x;
        m_fEndY = y;
    }

    public void TouchUpEllipse(float x, float y)
    {
        m_fEndX = x;
        m_fEndY = y;
        // Normalized like the rectangle, so the stored oval bounds always run from the smaller to
        // the larger coordinate.
        Compare compare = new Compare(m_fStartX, m_fStartY, m_fEndX, m_fEndY);
        EllipseInfo info = new EllipseInfo();
        info.setPaint(m_Paint);
        info.setColor(m_nPenColor);
        info.setIsFull(m_bIsFull);
        info.setStartX(compare.getStartX());
        info.setStartY(compare.getStartY());
        info.setEndX(compare.getEndX());
        info.setEndY(compare.getEndY());

        PaintDataInfo data = new PaintDataInfo();
        data.setType(AppConst.GraffitiConfig.TYPE_ELLIPSE);
        data.setEllipseInfo(info);
        m_arrPaintDataInfos.add(data);

        m_fStartX = -1;
        m_fStartY = -1;
        m_fEndX = -1;
        m_fEndY = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Coordinates of the first pointer, used by every branch below.
        float x = event.getX();
        float y = event.getY();
        // getAction keeps the pointer-index bits, so down and up events of extra fingers match no
        // case and fall to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared so that a tap is assumed until a move proves otherwise.
                m_bMouseMove = false;// reset
                m_MouseDownPoint.x = (int)x;
                m_MouseDownPoint.y = (int)y;
                // Ppt and Pc mode skip drawing on down; their release is reported as a tap.
                if (m_nPptMode == AppConst.PptModel.Ppt.getValue() || m_nPptMode == AppConst.PptModel.Pc.getValue())
                    break;

                // An ACTION_DOWN normally has one pointer; the check mirrors the move and up
                // branches.
                if (event.getPointerCount() == DOWN_ONE)
                {
                    if (m_nStyle == 0)
                    {
                        TouchDownGraffiti(event.getX(), event.getY());
                        if (m_GraffitiListener != null)
                            m_GraffitiListener.DrawDoodlingAction(DrawingPointType.StartPoint ,event.getX() , event.getY());
                    }
                    else if (m_nStyle == 1)
                    {
                        TouchDownLine(event.getX(), event.getY());
                        if (m_GraffitiListener != null)
                            m_GraffitiListener.DrawLineAction(DrawingPointType.StartPoint ,event.getX() , event.getY());
                    }
                    else if (m_nStyle == 2)
                    {
                        TouchDownWavyline(event.getX(), event.getY());
                        // m_fStartX/Y were just set to the event point, so the listener gets the
                        // down coordinates.
                        if (m_GraffitiListener != null)
                            m_GraffitiListener.DrawWavylineAction(DrawingPointType.StartPoint ,m_fStartX, m_fStartY);
                    }
                    else if (m_nStyle == 3)
                    {
                    }
                    else if (m_nStyle == 4)
                    {
                        TouchDownRectangle(event.getX(), event.getY());
                        if (m_GraffitiListener != null)
                            m_GraffitiListener.DrawRectangleAction(m_bIsFull ,DrawingPointType.StartPoint ,event.getX() , event.getY());
                    }
                    else if (m_nStyle == 5)
                    {
                        TouchDownEllipse(event.getX(), event.getY());
                        if (m_GraffitiListener != null)
                            m_GraffitiListener.DrawEllipseAction(m_bIsFull ,DrawingPointType.StartPoint ,event.getX() , event.getY());
                    }
                    // Redraws so the new stroke start or preview appears right away.
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
            {
                float offsetX = Math.abs(m_MouseDownPoint.x - x);
                float offsetY = Math.abs(m_MouseDownPoint.y - y);
                // For example, down at (100,100) and now at (103,140): offsetY is 40, which counts
                // as a move if it exceeds MOUSE_MOVE_OFFSET.
                m_bMouseMove = (offsetX > AppConst.Common.MOUSE_MOVE_OFFSET || offsetY > AppConst.Common.MOUSE_MOVE_OFFSET);
                // Pc mode forwards every move, whatever the pointer count, and draws nothing.
                if (m_nPptMode == AppConst.PptModel.Pc.getValue())
                {
                    if (m_GraffitiListener != null)
                        m_GraffitiListener.TouchMove(x, y);
                    break;
                }
                // In Ppt mode moves draw nothing.
                if (m_nPptMode == AppConst.PptModel.Ppt.getValue())
                    break;

                // A move with two or more fingers adds nothing to the drawing.
                if (event.getPointerCount() == DOWN_ONE)
                {
                    if (m_nStyle == 0)
                    {
                        TouchMoveGraffiti(event.getX(), event.getY());
                        if (m_GraffitiListener != null)
                            m_GraffitiListener.DrawDoodlingAction(DrawingPointType.ProcessPoint ,event.getX() , event.getY());
                    }
                    else if (m_nStyle == 1)
                    {
                        TouchMoveLine(event.getX(), event.getY());
                        // m_fEndX/Y were just set from this event, so the listener gets the
                        // current point.
                        if (m_GraffitiListener != null)
                            m_GraffitiListener.DrawLineAction(DrawingPointType.ProcessPoint ,m_fEndX , m_fEndY);
                    }
                    else if (m_nStyle == 2)
                    {
                        TouchMoveWavyline(event.getX(), event.getY());
                        if (m_GraffitiListener != null)
                            m_GraffitiListener.DrawWavylineAction(DrawingPointType.ProcessPoint ,m_fEndX , m_fEndY);
                    }
                    else if (m_nStyle == 3)
                    {
                    }
                    else if (m_nStyle == 4)
                    {
                        TouchMoveRectangle(event.getX(), event.getY());
                        if (m_GraffitiListener != null)
                            m_GraffitiListener.DrawRectangleAction(m_bIsFull ,DrawingPointType.ProcessPoint ,m_fEndX , m_fEndY);
                    }
                    else if (m_nStyle == 5)
                    {
                        TouchMoveEllipse(event.getX(), event.getY());
                        if (m_GraffitiListener != null)
                            m_GraffitiListener.DrawEllipseAction(m_bIsFull ,DrawingPointType.ProcessPoint ,m_fEndX , m_fEndY);
                    }
                    // Redraws the growing path or moved preview once per move event.
                    postInvalidate();
                }
            } break;
        case MotionEvent.ACTION_UP:
        {
            // In Ppt and Pc modes a release counts as a tap only if the pointer never passed the
            // move threshold. The break also skips the field reset and EndDrawAction below.
            if (m_nPptMode == AppConst.PptModel.Ppt.getValue() || m_nPptMode == AppConst.PptModel.Pc.getValue())
            {
                if (!m_bMouseMove)
                {
                    if (m_GraffitiListener != null )
                        m_GraffitiListener.TouchUp(x, y, m_nPptMode);
                }
                break;
            }

            if (event.getPointerCount() == DOWN_ONE)
            {
                // Each branch stores the finished item before telling the listener the end point.
                if (m_nStyle == 0)
                {
                    TouchUpGraffiti(event.getX(), event.getY());
                    if (m_GraffitiListener != null)
                        m_GraffitiListener.DrawDoodlingAction(DrawingPointType.EndPoint ,event.getX() , event.getY());
                }
                else if (m_nStyle == 1)
                {
                    TouchUpLine(event.getX(), event.getY());
                    if (m_GraffitiListener != null)
                        m_GraffitiListener.DrawLineAction(DrawingPointType.EndPoint ,event.getX() , event.getY());
                }
                else if (m_nStyle == 2)
                {
                    TouchUpWavyline(event.getX(), event.getY());
                    if (m_GraffitiListener != null)
                        m_GraffitiListener.DrawWavylineAction(DrawingPointType.EndPoint ,event.getX() , event.getY());
                }
                else if (m_nStyle == 3)
                {
                }
                else if (m_nStyle == 4)
                {
                    TouchUpRectangle(event.getX(), event.getY());
                    if (m_GraffitiListener != null)
                        m_GraffitiListener.DrawRectangleAction(m_bIsFull ,DrawingPointType.EndPoint ,event.getX() , event.getY());
                }
                else if (m_nStyle == 5)
                {
                    TouchUpEllipse(event.getX(), event.getY());
                    if (m_GraffitiListener != null)
                        m_GraffitiListener.DrawEllipseAction(m_bIsFull ,DrawingPointType.EndPoint ,event.getX() , event.getY());
                }
                postInvalidate();
            }

            // Resets again for branches that do not reset themselves, such as style 3 or a release
            // with more than one pointer.
            m_fStartX = -1;
            m_fStartY =-1;
            m_fEndX = -1;
            m_fEndY = -1;

            // Sent after every release in a drawing mode, including styles that drew nothing.
            if (m_GraffitiListener != null)
                m_GraffitiListener.EndDrawAction();
        } break;

        default:
            break;
        }

        // notify inherited method that event is processed
        return true;
    }

    public void setPptMode(int mode , boolean bUpdate)
    {
        // With bUpdate false the mode changes here alone and the listener is not told.
        m_nPptMode = mode;
        if(bUpdate && m_GraffitiListener != null)
            m_GraffitiListener.SetPptMode(m_nPptMode);
    }

    public void setPptMode(int mode)
    {
        // Short form that always notifies the listener.
        setPptMode(mode , true);
    }

    public void setStyle(int nStyle , boolean bIsFull)
	{
		m_nStyle = nStyle;
        m_bIsFull = bIsFull;
        // The fill choice also sets m_Paint, which draws the rectangle and ellipse previews.
        if (!m_bIsFull)
            m_Paint.setStyle(Paint.Style.STROKE);
        else
            m_Paint.setStyle(Paint.Style.FILL);

        // Announces the new tool with a StartPoint at (0,0). Wavy lines send m_fStartX/Y instead,
        // which is -1 between gestures or 0 before the first one. Style 3 and unknown styles send
        // nothing.
        if (m_nStyle == 0){
            if (m_GraffitiListener != null)
                m_GraffitiListener.DrawDoodlingAction(DrawingPointType.StartPoint,0 , 0);
        }else if (m_nStyle == 1){
            if (m_GraffitiListener != null)
                m_GraffitiListener.DrawLineAction(DrawingPointType.StartPoint,0 , 0);
        }else if (m_nStyle == 2){
            if (m_GraffitiListener != null)
                m_GraffitiListener.DrawWavylineAction(DrawingPointType.StartPoint ,m_fStartX, m_fStartY);
        }else if (m_nStyle == 4){
            if (m_GraffitiListener != null)
                m_GraffitiListener.DrawRectangleAction(m_bIsFull ,DrawingPointType.StartPoint ,0, 0);
        }else if (m_nStyle == 5){
            if (m_GraffitiListener != null)
                m_GraffitiListener.DrawEllipseAction(m_bIsFull ,DrawingPointType.StartPoint ,0, 0);
        }
	}

    public void setPenWidth(float fWidth)
    {
        // Affects only gestures started later, because TouchDown methods read it when opening an
        // action.
        m_fPenWidth = fWidth;
        if (m_GraffitiListener != null)
            m_GraffitiListener.SetPenWidth((int)m_fPenWidth);
    }

    // set paintbrush color
    public void setPenColor(int index) {
        // Indexes 0 to 5 pick a resource color. Any other index keeps the current color but still
        // sends it to m_Paint and the listener.
        switch (index) {
        case 0:
            m_nPenColor = getResources().getColor(R.color.blue);
            break;
        case 1:
            m_nPenColor = getResources().getColor(R.color.green);
            break;
        case 2:
            m_nPenColor = getResources().getColor(R.color.yellow);
            break;
        case 3:
            m_nPenColor = getResources().getColor(R.color.orange);
            break;
        case 4:
            m_nPenColor = getResources().getColor(R.color.red);
            break;
        case 5:
            m_nPenColor = getResources().getColor(R.color.black);
            break;
        default:
            break;
        }

        m_Paint.setColor(m_nPenColor);
        if(m_GraffitiListener != null)
            m_GraffitiListener.SetPenColor(m_nPenColor);
    }

    public void Clean()
    {
        // Empties the stored list. The in-progress m_GraffitiData is left as it is.
        m_arrPaintDataInfos.removeAll(m_arrPaintDataInfos);
        postInvalidate();

        if(m_GraffitiListener != null)
            m_GraffitiListener.ClearDrawing();
    }

    public void Undo()
    {
        // On an empty list nothing happens and the listener is not called.
        if (m_arrPaintDataInfos.size() == 0)
            return;
        // Drops the most recently stored item, stepping back one finished gesture.
        m_arrPaintDataInfos.remove(m_arrPaintDataInfos.get(m_arrPaintDataInfos.size() -1));
        postInvalidate();
        if(m_GraffitiListener != null)
            m_GraffitiListener.BackPreviousStep();
    }

    // rectangle begin x,y end x,y relation
    private class Compare
    {
        private  float m_fStartX;
        private  float m_fStartY;
        private  float m_fEndX;
        private  float m_fEndY;

        /**
         * Sorts each axis so the start is the minimum and the end the maximum. For example,
         * (50,10,20,40) becomes start (20,10), end (50,40).
         */
        Compare(float fStartX, float fStartY, float fEndX, float fEndY)
        {
            m_fStartX = fStartX < fEndX ? fStartX : fEndX;
            m_fStartY = fStartY < fEndY ? fStartY : fEndY;
            m_fEndX = fStartX > fEndX ? fStartX : fEndX;
            m_fEndY = fStartY > fEndY ? fStartY : fEndY;
        }

        float getStartX()
        {
            return m_fStartX;
        }
        float getStartY()
        {
            return m_fStartY;
        }
        float getEndX()
        {
            return m_fEndX;
        }
        float getEndY()
        {
            return m_fEndY;
        }
    }
    public void setGraffitiListener(IGraffitiListener listener)
    {
        // Passing null turns off all notifications.
        m_GraffitiListener=listener;
    }

    public GraffitiData getGraffitiData() {
        // Returns the live in-progress instance; TouchUp methods replace it after storing.
        return m_GraffitiData;
    }

    public void setGraffitiData(GraffitiData graffitiData) {
        this.m_GraffitiData = graffitiData;
    }

    public List<PaintDataInfo> getPaintDataInfos() {
        // Returns the list itself, so changes from outside show up on the next redraw.
        return m_arrPaintDataInfos;
    }

    public void setPaintDataInfos(List<PaintDataInfo> arrPaintDataInfos) {
        // The list given here is what onDraw, Undo and Clean work on from now on. A null list
        // makes the next DrawPaintData call throw.
        this.m_arrPaintDataInfos = arrPaintDataInfos;
    }
}
