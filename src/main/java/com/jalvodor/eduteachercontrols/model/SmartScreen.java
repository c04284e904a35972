/*
 * Holds one screen's numeric ID, a display name and two raw image byte arrays, a thumbnail and an
 * original. Instances compare equal by ID alone, so a screen can be found in collections by ID
 * whatever its name or images.
 */
package com.jalvodor.eduteachercontrols.model;

public class SmartScreen
{
    private int m_nScreenID;
    private String m_strScreenName;
    private byte[] m_arrImageThumb;
    private byte[] m_arrImageOriginal;

    public SmartScreen() {

        // -1 marks a screen with no ID yet; two default-built screens therefore compare equal.
        this.m_nScreenID = -1;
        this.m_strScreenName = "";
        this.m_arrImageThumb = null;
        this.m_arrImageOriginal = null;
    }

    public SmartScreen(int nScreenID, byte[] arrImageThumb) {
        super();
        this.m_nScreenID = nScreenID;
        this.m_strScreenName = "";
        this.m_arrImageThumb = arrImageThumb;
        // Only the thumbnail is taken here; the original image stays null until setImageOriginal
        // is called.
        this.m_arrImageOriginal = null;
    }

    public int getScreenID() {
        return m_nScreenID;
    }

    public void setScreenID(int nScreenID) {
        this.m_nScreenID = nScreenID;
    }

    public String getScreenName() {
        return m_strScreenName;
    }

    public void setScreenName(String strScreenName) {
        this.m_strScreenName = strScreenName;
    }

    public byte[] getImageThumb() {
        // Returns the stored array reference itself, so changes the caller makes to it show up in
        // this screen.
        return m_arrImageThumb;
    }

    public void setImageThumb(byte[] arrImageThumb) {
        this.m_arrImageThumb = arrImageThumb;
    }

    public byte[] getImageOriginal() {
        return m_arrImageOriginal;
    }

    public void setImageOriginal(byte[] arrImageOriginal) {
        this.m_arrImageOriginal = arrImageOriginal;
    }

    /**
     * Only the ID is compared: two screens with ID 7 but different names or images are equal. Any
     * other type falls back to Object's identity check, which is false.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof SmartScreen)
        {
            SmartScreen smartScreen = (SmartScreen)object;
            return this.m_nScreenID == smartScreen.getScreenID();
        }
        return super.equals(object);
    }
}
