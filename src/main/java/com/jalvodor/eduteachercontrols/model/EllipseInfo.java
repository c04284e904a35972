/*
 * Mutable record of one ellipse drawing: its start and end touch points, paint, color and fill
 * flag, each with plain get and set methods. Nothing here ties the color to the paint or checks
 * the points, so whoever uses this record decides how they combine. Until set, the coordinates are
 * 0, the paint is null and the fill flag is false.
 */
package com.jalvodor.eduteachercontrols.model;

import android.graphics.Paint;

public class EllipseInfo {
    private float m_fStartX;   //触摸起点X
    private float m_fStartY;   //触摸起点Y
    private float m_fEndX;  //触摸终点X
    private float m_fEndY;  //触摸终点Y
    private Paint  m_Paint; //画笔信息
    private int m_nColor;  //绘制颜色
    private boolean m_bIsFull;  //是否是实心圆

    public float getStartX() {
        return m_fStartX;
    }
    public void setStartX(float _x) { m_fStartX = _x; }

    public float getStartY() {
        return m_fStartY;
    }
    public void setStartY(float _y) { m_fStartY = _y; }

    public float getEndX() {
        return m_fEndX;
    }
    public void setEndX(float _x) { m_fEndX = _x; }

    public float getEndY() {
        return m_fEndY;
    }
    public void setEndY(float _y) { m_fEndY = _y; }

    public Paint getPaint() {
        return m_Paint;
    }
    public void setPaint(Paint _paint) { m_Paint = _paint; }

    public int getColor() {
        return m_nColor;
    }
    public void setColor(int _nColor) {
        this.m_nColor = _nColor;
    }

    public boolean isFull() {
        return m_bIsFull;
    }
    public void setIsFull(boolean is) {  m_bIsFull = is; }
}
