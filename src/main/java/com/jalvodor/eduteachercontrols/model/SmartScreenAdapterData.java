/*
 * Wraps a SmartScreen with per-row list state: whether it has been sent, whether it is selected,
 * and a View used for animation. Equality is delegated to the wrapped screen, so wrappers match by
 * screen ID whatever their flags or view.
 */
package com.jalvodor.eduteachercontrols.model;

import android.view.View;

public class SmartScreenAdapterData
{
    private SmartScreen m_SmartScreen;
    private boolean m_bIsSent;
    private boolean m_bIsSelected;
    /**
     * Not set by either constructor; it stays null until setAnimatorView is called.
     */
    private View m_AnimatorView;

    public SmartScreenAdapterData() {
        // Leaves the screen null and both flags false until the setters run.
        super();
    }

    public  SmartScreenAdapterData(SmartScreen smartScreen, boolean bIsSent, boolean bIsSelected)
    {
        super();
        this.m_SmartScreen = smartScreen;
        this.m_bIsSent = bIsSent;
        this.m_bIsSelected = bIsSelected;
    }

    public SmartScreen getSmartScreen()
    {
        return m_SmartScreen;
    }

    public void setSmartScreen(SmartScreen smartScreen)
    {
        this.m_SmartScreen = smartScreen;
    }

    public boolean isSent()
    {
        return m_bIsSent;
    }

    public void setIsSent(boolean bIsSent)
    {
        this.m_bIsSent = bIsSent;
    }

    public boolean isSelected()
    {
        return m_bIsSelected;
    }

    public void setSelected(boolean bIsSelected)
    {
        this.m_bIsSelected = bIsSelected;
    }

    public View getAnimatorView() {
        return m_AnimatorView;
    }

    public void setAnimatorView(View animatorView) {
        this.m_AnimatorView = animatorView;
    }

    /**
     * Compares the wrapped screens through SmartScreen.equals, i.e. by ID, ignoring sent, selected
     * and view state; wrappers around two screens with ID 3, one selected and one not, are equal.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof SmartScreenAdapterData)
        {
            SmartScreenAdapterData adapterData = (SmartScreenAdapterData)object;
            return this.m_SmartScreen.equals(adapterData.getSmartScreen());
        }
        return super.equals(object);
    }

}
