/*
 * Holds one canvas's graffiti data and its list of paint records, both non-null at creation. The
 * getters hand out the live objects, so changes made through them alter this canvas, while the
 * setters swap in new references.
 */
package com.jalvodor.eduteachercontrols.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 画布数据
 */
public class CanvasData {

    private GraffitiData m_GraffitiData = new GraffitiData();  //涂鸦数据
    private List<PaintDataInfo> m_ListPaintData = new ArrayList<PaintDataInfo>();  //绘图数据信息

    public GraffitiData getGraffitiData() {
        return m_GraffitiData;
    }
    public void setGraffitiData(GraffitiData _data) { m_GraffitiData = _data; }

    public List<PaintDataInfo> getListPaintData() {
        return m_ListPaintData;
    }
    public void setListPaintData(List<PaintDataInfo> _data) { m_ListPaintData = _data;  }

}
