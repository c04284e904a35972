/*
 * Holds the state of one rectangle: start and end corner coordinates, a Paint, a separate color
 * value and a filled flag. The setters store values as given, so the start corner may lie right of
 * or below the end corner. The color is neither copied into the Paint nor read from it.
 */
package com.jalvodor.eduteachercontrols.model;

import android.graphics.Paint;

public class RectangleInfo {
    private float m_fStartX;
    private float m_fStartY;
    private float m_fEndX;
    private float m_fEndY;
    private Paint m_Paint;
    private int m_nColor;
    private boolean m_bIsFull;

    public float getStartX() {
        return m_fStartX;
    }

    public void setStartX(float startX) {
        m_fStartX = startX;
    }

    public float getStartY() {
        return m_fStartY;
    }

    public void setStartY(float startY) {
        m_fStartY = startY;
    }

    public float getEndX() {
        return m_fEndX;
    }

    public void setEndX(float endX) {
        m_fEndX = endX;
    }

    public float getEndY() {
        return m_fEndY;
    }

    public void setEndY(float endY) {
        m_fEndY = endY;
    }

    public Paint getPaint() {
        return m_Paint;
    }

    public void setPaint(Paint paint) {
        m_Paint = paint;
    }

    public int getColor() {
        return m_nColor;
    }

    public void setColor(int color) {
        m_nColor = color;
    }

    public boolean isFull() {
        return m_bIsFull;
    }

    public void setIsFull(boolean isFull) {
        m_bIsFull = isFull;
    }
}
