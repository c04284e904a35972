/*
 * Describes a resource by name, extension and integer type, and picks a mipmap icon from the type.
 */
package com.jalvodor.eduteachercontrols.model;

import com.jalvodor.eduteachercontrols.R;

import java.io.Serializable;

public class ResourceInfo implements Serializable {
    private int m_nImageResource;
    private int m_nType;
    private String m_strName;
    private String m_strExtension;

    public int getImageResource() {
        return m_nImageResource;
    }

    public int getType() {
        return m_nType;
    }

    /**
     * Types 1 to 6 each select one mipmap icon, in the order listed. Any other type leaves the
     * icon resource as it was, which is 0 on a new object. This is the only place the icon is set,
     * so getImageResource returns 0 until a known type is set.
     */
    public void setType(int type) {
        m_nType = type;
        switch (m_nType) {
            case 1:
                m_nImageResource = R.mipmap.resourcetxt;
                break;
            case 2:
                m_nImageResource = R.mipmap.resourceword;
                break;
            case 3:
                m_nImageResource = R.mipmap.resourceexcel;
                break;
            case 4:
                m_nImageResource = R.mipmap.resourceppt;
                break;
            case 5:
                m_nImageResource = R.mipmap.resourcevideo;
                break;
            case 6:
                m_nImageResource = R.mipmap.resourcephoto;
                break;
        }
    }

    public String getName() {
        return m_strName;
    }
    public void setName(String strName) {
        m_strName = strName;
    }
    public String getExtension() {
        return m_strExtension;
    }
    public void setExtension(String strExtension) {
        m_strExtension = strExtension;
    }
}
