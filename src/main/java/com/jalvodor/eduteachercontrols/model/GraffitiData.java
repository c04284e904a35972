/*
 * Records pen strokes for one drawing and converts them to and from JSON. Each addAction appends a
 * new Path, Paint and point list at the same index of three parallel lists. It also makes that
 * Path and point list the current stroke, which startPoint, addPoint and both addWavePoint methods
 * then extend. undo drops the last entry of each list and clear empties them. jsonSave writes each
 * paint's color and width plus the integer points of the current stroke and of every stored
 * stroke, and jsonLoad rebuilds each Path from those points.
 */
package com.jalvodor.eduteachercontrols.model;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.Log;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;
import com.jalvodor.eduteachercontrols.config.AppConst;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GraffitiData extends Datum implements Serializable {
    private static final long serialVersionUID = -8530264761034502220L;
    private final String KEY_ACTION_INDEX = "action_index";
    private final String KEY_POINT_X = "X";
    private final String KEY_POINT_Y = "Y";
    private final String KEY_DRAWING_POINTS = "drawing_points";
    private final String KEY_POINTS_LIST = "points_list";
    private final String KEY_PAINT_LIST = "paint_list";
    private final String KEY_PAINT_COLOR = "paint_color";
    private final String KEY_PAINT_WIDTH = "paint_width";
    public final static int DOWN_ONE = 1;
    public final static int DOWN_TWO = 2;
    public final static int DOWN_THREE = 3;
    /**
     * m_fY is set only by startPoint, so every wave stays on that row. m_fX is the anchor that the
     * wave methods move by one arch width per arch, and it carries over between calls.
     */
    private float m_fX, m_fY;
    private int m_nStatus;
    /**
     * Index of the current stroke: -1 when empty, raised by addAction and lowered by undo. While
     * the lists stay in step it equals their size minus one.
     */
    private int m_nActionIndex = -1;
    /**
     * Anything drawn before the first addAction goes into this initial Path and point list, which
     * are never added to the lists.
     */
    private Path m_Path = new Path();
    /**
     * m_PathList, m_PaintList and m_PointsList run in parallel: entry i of each holds stroke i.
     */
    private List<Path> m_PathList = new ArrayList<Path>();
    private List<Paint> m_PaintList = new ArrayList<Paint>();
    private List<Point> m_DrawingPoints = new ArrayList<Point>();

    private List<List<Point>> m_PointsList = new ArrayList<List<Point>>();

    public GraffitiData() {

    }

    /**
     * Used by clone. The lists are new, but their Path, Paint and point-list entries are shared
     * with the source. The current Path and point list are fresh copies, so in the copy they are
     * not the last list entries, and drawing on them leaves the stored strokes unchanged.
     */
    public GraffitiData(int nActionIndex, Path path, List<Path> pathList, List<Paint> paintList, List<Point> drawingPoints, List<List<Point>> pointsList) {
        m_nActionIndex = nActionIndex;
        m_Path = new Path(path);
        m_DrawingPoints = new ArrayList<Point>(drawingPoints);
        m_PathList = new ArrayList<Path>(pathList);
        m_PaintList = new ArrayList<Paint>(paintList);
        m_PointsList = new ArrayList<List<Point>>(pointsList);
    }

    /**
     * Stroke style draws only the outline of the path. Round joins smooth polyline corners, and
     * the square cap extends each open end by half the stroke width.
     */
    public Paint createPaint(int nColor, float fWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setColor(nColor);
        paint.setStrokeWidth(fWidth);
        return paint;
    }

    /**
     * Both new objects are appended before any point exists, so the following startPoint and
     * addPoint calls fill the stroke already held in the lists.
     */
    public void addAction(int nColor, float fWidth) {
        m_nActionIndex++;
        m_DrawingPoints = new ArrayList<Point>();
        m_PointsList.add(m_DrawingPoints);
        m_Path = new Path();
        m_PathList.add(m_Path);
        Paint paint = createPaint(nColor, fWidth);
        m_PaintList.add(paint);
    }

    public void startPoint(float x, float y) {
        m_fY = y;
        m_fX = x;
        // Points are truncated to int while the Path keeps the float position, so a stroke rebuilt
        // from points can differ by under one unit.
        m_DrawingPoints.add(new Point((int) m_fX, (int) m_fY));
        m_Path.moveTo(x, y);
    }

    public void addPoint(float x, float y) {
        m_DrawingPoints.add(new Point((int) x, (int) y));
        m_Path.lineTo(x, y);
    }

    /**
     * Draws a wavy line toward x along the anchor's y. The half-width of each arch is 7, 12, 18,
     * 25 or 35 for nWave 1 to 5; any other value keeps 7.
     */
    public void addWavePoint(float x, int nWave) {
        int halfWidth = 7;
        switch (nWave) {
            case 1:
                break;
            case 2:
                halfWidth = halfWidth + 5;
                break;
            case 3:
                halfWidth = halfWidth + 11;
                break;
            case 4:
                halfWidth = halfWidth + 18;
                break;
            case 5:
                halfWidth = halfWidth + 28;
                break;
        }
        // The loop bound is recomputed each pass from the moving m_fX. With halfWidth 7, m_fX 0
        // and x 100, the bound goes 7, 6, 5, 4 as i goes 1 to 4, so three arches are drawn and
        // m_fX ends at 42. A gap under two arch widths (28 here) draws nothing.
        if (x > m_fX) {
            for (int i = 1; i < (((int) x) - (int) m_fX) / (halfWidth * 2); i++) {
                // The recorded point is the target (x, m_fY), not the arch end, and it is added
                // once per arch. After jsonLoad the wave therefore comes back as a straight line
                // to x.
                m_DrawingPoints.add(new Point((int) x, (int) m_fY));
                // Each arch spans halfWidth*2 in x, with its control point raised by halfWidth (y
                // minus halfWidth).
                m_Path.cubicTo(m_fX, m_fY, m_fX + halfWidth, m_fY - halfWidth, m_fX + halfWidth * 2, m_fY);
                m_fX += halfWidth * 2;
            }
        } else {
            // Also taken when x equals m_fX, where the bound is 0 and nothing is drawn. Arches run
            // leftward but still bulge toward smaller y.
            for (int i = 1; i < (((int) m_fX) - (int) x) / (halfWidth * 2); i++) {
                m_DrawingPoints.add(new Point((int) x, (int) m_fY));
                m_Path.cubicTo(m_fX, m_fY, m_fX - halfWidth, m_fY - halfWidth, m_fX - halfWidth * 2, m_fY);
                m_fX -= halfWidth * 2;
            }
        }
    }

    public int actionCount() {
        return m_PathList.size();
    }

    public int paintCount() {
        return m_PaintList.size();
    }

    /**
     * nIndex is a stroke position in m_PathList. Out-of-range values, such as an index removed by
     * undo, give null rather than an exception.
     */
    public Path getPath(int nIndex) {
        if (m_PathList == null || nIndex < 0 || nIndex >= m_PathList.size()) {
            return null;
        }
        return m_PathList.get(nIndex);
    }

    public Paint getPaint(int nIndex) {
        if (m_PaintList == null || nIndex < 0 || nIndex >= m_PaintList.size()) {
            return null;
        }
        return m_PaintList.get(nIndex);
    }

    /**
     * Picks the current stroke's paint by m_nActionIndex. Gives null before the first addAction,
     * after clear, or when the index lies past the end of the list.
     */
    public Paint getPaint() {
        if (m_PaintList == null || m_nActionIndex < 0 || m_nActionIndex >= m_PaintList.size()) {
            return null;
        }
        return m_PaintList.get(m_nActionIndex);
    }

    /**
     * Returns the live point list of the current stroke, not a copy.
     */
    public List<Point> getDrawPath() {
        return m_DrawingPoints;
    }

    /**
     * Each list is checked on its own, so a list that is already shorter is left as it is.
     */
    public void undo() {
        // When m_nActionIndex and the lists are in step, both drop by one. m_Path and
        // m_DrawingPoints still refer to the removed stroke, so call addAction before drawing
        // again or new points land outside the lists.
        int nCount = m_PathList.size();
        if (nCount == 0) {
            m_nActionIndex = -1;
            return;
        }
        m_nActionIndex--;
        int nIndex = nCount - 1;
        if (nIndex < m_PathList.size()) {
            m_PathList.remove(nIndex);
        }
        if (nIndex < m_PaintList.size()) {
            m_PaintList.remove(nIndex);
        }
        if (nIndex < m_PointsList.size()) {
            m_PointsList.remove(nIndex);
        }
        Log.e("GraffitiData", "strokes left: " + m_PointsList.size());
    }

    /**
     * All three lists are emptied, so the next addAction puts its stroke at index 0 of each. The
     * new m_Path is not added to m_PathList.
     */
    public void clear() {
        m_nActionIndex = -1;
        m_DrawingPoints.clear();
        m_PointsList.clear();
        m_Path = new Path();
        m_PathList.clear();
        m_PaintList.clear();
    }

    @Override
    protected void jsonLoad(String name, JsonMap root) throws Exception {
        // A missing index loads as 0, not the -1 of an empty drawing.
        m_nActionIndex = root.getNumber(KEY_ACTION_INDEX, 0).intValue();

        m_PaintList = new ArrayList<Paint>();
        JsonList paintList = root.getList(KEY_PAINT_LIST, new JsonList());
        for (int i = 0, nSize = paintList.size(); i < nSize; i++) {

            JsonMap paintMap = paintList.getMap(i);
            int nColor = paintMap.getNumber(KEY_PAINT_COLOR, Color.RED).intValue();
            float fWidth = paintMap.getNumber(KEY_PAINT_WIDTH, AppConst.GraffitiConfig.PEN_WIDTH_NORMAL).floatValue();
            m_PaintList.add(createPaint(nColor, fWidth));
        }

        // The current stroke is rebuilt from its own key into new objects. After loading, m_Path
        // and m_DrawingPoints are therefore not the last entries of m_PathList and m_PointsList.
        m_Path = new Path();
        m_DrawingPoints = new ArrayList<Point>();
        JsonList pointList = root.getList(KEY_DRAWING_POINTS, new JsonList());
        for (int i = 0, nSize = pointList.size(); i < nSize; i++) {

            JsonMap pointMap = pointList.getMap(i);
            int x = pointMap.getNumber(KEY_POINT_X, 0).intValue();
            int y = pointMap.getNumber(KEY_POINT_Y, 0).intValue();
            m_DrawingPoints.add(new Point(x, y));
            // The first point starts the path and each later one adds a straight segment. Stored
            // strokes below are rebuilt the same way.
            if (i == 0)
                m_Path.moveTo(x, y);
            else
                m_Path.lineTo(x, y);
        }

        m_PathList = new ArrayList<Path>();
        m_PointsList = new ArrayList<List<Point>>();
        JsonList pointsList = root.getList(KEY_POINTS_LIST, new JsonList());
        // Strokes and paints come from separate keys, and nothing here checks that the two lists
        // have the same length.
        for (int i = 0, nSize = pointsList.size(); i < nSize; i++) {
            Path path = new Path();
            List<Point> drawPath = new ArrayList<Point>();

            JsonList points = pointsList.getList(i);
            for (int j = 0, points_size = points.size(); j < points_size; j++) {
                JsonMap pointMap = points.getMap(j);
                int x = pointMap.getNumber(KEY_POINT_X, 0).intValue();
                int y = pointMap.getNumber(KEY_POINT_Y, 0).intValue();
                drawPath.add(new Point(x, y));
                if (j == 0)
                    path.moveTo(x, y);
                else
                    path.lineTo(x, y);
            }
            m_PathList.add(path);
            m_PointsList.add(drawPath);
        }
    }

    @Override
    protected void jsonSave(String name, JsonMap root) {
        // Only color and stroke width are written per paint. Style, join, cap and anti-aliasing
        // are restored by createPaint when loading.
        root.setNumber(KEY_ACTION_INDEX, m_nActionIndex);
        JsonList paintList = new JsonList();
        for (int i = 0, nSize = m_PaintList.size(); i < nSize; i++) {
            Paint paint = m_PaintList.get(i);
            JsonMap paintMap = new JsonMap();
            paintMap.setNumber(KEY_PAINT_COLOR, paint.getColor());
            paintMap.setNumber(KEY_PAINT_WIDTH, paint.getStrokeWidth());
            paintList.addMap(paintMap);
        }
        root.setList(KEY_PAINT_LIST, paintList);
        JsonList drawPoints = new JsonList();
        for (int i = 0, nSize = m_DrawingPoints.size(); i < nSize; i++) {
            Point drawPoint = m_DrawingPoints.get(i);
            JsonMap pointMap = new JsonMap();
            pointMap.setNumber(KEY_POINT_X, drawPoint.x);
            pointMap.setNumber(KEY_POINT_Y, drawPoint.y);
            drawPoints.addMap(pointMap);
        }
        root.setList(KEY_DRAWING_POINTS, drawPoints);

        JsonList pointsList = new JsonList();
        for (int i = 0, nSize = m_PointsList.size(); i < nSize; i++) {
            List<Point> drawPointsList = m_PointsList.get(i);
            JsonList points = new JsonList();
            for (int j = 0, size = drawPointsList.size(); j < size; j++) {

                Point point = drawPointsList.get(j);
                JsonMap pointMap = new JsonMap();
                pointMap.setNumber(KEY_POINT_X, point.x);
                pointMap.setNumber(KEY_POINT_Y, point.y);
                points.addMap(pointMap);
            }
            pointsList.addList(points);
        }
        root.setList(KEY_POINTS_LIST, pointsList);
    }

    @Override
    public GraffitiData clone() {
        return new GraffitiData(m_nActionIndex, m_Path, m_PathList, m_PaintList, m_DrawingPoints, m_PointsList);
    }


    public int getStatus() {
        return m_nStatus;
    }

    public void setStatus(int nStatus) {
        m_nStatus = nStatus;
    }

    /**
     * Acts only when the status is DOWN_ONE and behaves like addWavePoint(x, 1); 14 is 7*2.
     */
    public void addWavePoint(float x) {
        if (m_nStatus == DOWN_ONE) {
            if (x > m_fX) {
                for (int i = 1; i < (((int) x) - (int) m_fX) / (14); i++) {
                    m_DrawingPoints.add(new Point((int) x, (int) m_fY));
                    int halfWidth = 7;
                    m_Path.cubicTo(m_fX, m_fY, m_fX + halfWidth, m_fY - halfWidth, m_fX + halfWidth * 2, m_fY);
                    m_fX += halfWidth * 2;
                }
            } else {
                for (int i = 1; i < (((int) m_fX) - (int) x) / (14); i++) {
                    m_DrawingPoints.add(new Point((int) x, (int) m_fY));
                    int halfWidth = 7;
                    m_Path.cubicTo(m_fX, m_fY, m_fX - halfWidth, m_fY - halfWidth, m_fX - halfWidth * 2, m_fY);
                    m_fX -= halfWidth * 2;
                }
            }
        }
    }
}
