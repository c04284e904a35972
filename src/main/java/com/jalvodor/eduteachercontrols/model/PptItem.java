package com.jalvodor.eduteachercontrols.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

public class PptItem {
    private String m_strFileName;
    private Bitmap m_Thumbnail;
    private CanvasData m_CanvasData;
    /**
     * With null image data only the name is set, and the thumbnail and canvas data stay null.
     * Data that is no picture gets no thumbnail. A failed file save is only printed, and
     * construction goes on.
     */
    public PptItem(String strFileName, byte[] imagedata) {
        m_strFileName = strFileName;
        if (imagedata == null)
            return;
        try {
            ComFunction.byteSaveToFile(strFileName, imagedata);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);
        m_Thumbnail = ComFunction.scaleImage(bitmap, AppConst.Common.PPT_THUMBNAIL_SIZE);
        m_CanvasData = new CanvasData();
        // The full-size bitmap is recycled once the 300 thumbnail is made.
        if (bitmap != null)
            bitmap.recycle();
    }
    /**
     * Deletes the file, so getOriginalImage afterwards reads from a removed file.
     */
    public void recycle() {
        ComFunction.delFile(m_strFileName);
        if (m_Thumbnail != null)
            m_Thumbnail.recycle();
        m_Thumbnail = null;
    }
    public String getOriginalFileName() {
        return m_strFileName;
    }
    public byte[] getOriginalImage() {
        return ComFunction.loadFromFile(m_strFileName);
    }
    public Bitmap getThumbnail() {
        return m_Thumbnail;
    }
    /**
     * The previous thumbnail is recycled, so callers must stop using it. Passing the current one
     * back would recycle it.
     */
    public void setThumbnail(Bitmap thumbnail) {
        if (m_Thumbnail != null)
            m_Thumbnail.recycle();
        m_Thumbnail = thumbnail;
    }
    public CanvasData getCanvasData() {
        return m_CanvasData;
    }
    public void setCanvasData(CanvasData canvasData) {
        m_CanvasData = canvasData;
    }
}
