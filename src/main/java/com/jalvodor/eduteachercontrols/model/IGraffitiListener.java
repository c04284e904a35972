/*
 * Declares the callbacks for a drawing surface: starting ellipse, rectangle, line, freehand and
 * wavy shapes at a start point with a DrawingPointType, and touch moves and releases. It also
 * covers pen color, width and PptMode settings, ending a shape, going back one step and clearing.
 */
package com.jalvodor.eduteachercontrols.model;

public interface IGraffitiListener {
    void DrawEllipseAction(boolean isFull, DrawingPointType type, float startX, float startY);

    void DrawRectangleAction(boolean isFull, DrawingPointType type, float startX, float startY);

    void TouchUp(float x, float y, int pptMode);

    void TouchMove(float x, float y);

    void SetPptMode(int state);

    void SetPenColor(int color);

    void SetPenWidth(int width);

    void DrawLineAction(DrawingPointType type, float startX, float startY);

    void DrawDoodlingAction(DrawingPointType type, float startX, float startY);

    void DrawWavylineAction(DrawingPointType type, float startX, float startY);

    void EndDrawAction();

    void BackPreviousStep();

    void ClearDrawing();
}
