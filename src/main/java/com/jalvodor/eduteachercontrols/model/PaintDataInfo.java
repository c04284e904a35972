/*
 * Holds an integer type beside references to a GraffitiData, an EllipseInfo and a RectangleInfo.
 * Nothing here ties the type to which reference is set, so any of them may be null and callers
 * choose what to read.
 */
package com.jalvodor.eduteachercontrols.model;

public class PaintDataInfo {
    private int m_nType;
    private GraffitiData m_GraffitiData;
    private EllipseInfo m_EllipseInfo;//椭圆
    private RectangleInfo m_RectangleInfo;

    public int getType() {
        return m_nType;
    }

    public void setType(int nType) {
        m_nType = nType;
    }

    public GraffitiData getGraffitiData() {
        return m_GraffitiData;
    }

    public void setGraffitiData(GraffitiData graffitiData) {
        m_GraffitiData = graffitiData;
    }

    public EllipseInfo getEllipseInfo() {
        return m_EllipseInfo;
    }

    public void setEllipseInfo(EllipseInfo ellipseInfo) {
        m_EllipseInfo = ellipseInfo;
    }

    public RectangleInfo getRectangleInfo() {
        return m_RectangleInfo;
    }

    public void setRectangleInfo(RectangleInfo rectangleInfo) {
        m_RectangleInfo = rectangleInfo;
    }
}
