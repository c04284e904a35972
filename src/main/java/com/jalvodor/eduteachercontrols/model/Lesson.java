/*
 * Holds an IP address string and a port number. The no-argument constructor and copying from a
 * null Lesson both give a null address and port 0.
 */
package com.jalvodor.eduteachercontrols.model;

public class Lesson {
    private String m_strIPAddress;
    private int m_nPort;
    public Lesson() {
        m_strIPAddress = null;
        m_nPort = 0;
    }
    public Lesson(String strIPAddress, int nPort) {
        m_strIPAddress = strIPAddress;
        m_nPort = nPort;
    }
    /**
     * Copies both values, so later setter calls on either object leave the other alone.
     */
    public Lesson(Lesson lesson) {
        m_strIPAddress = lesson == null ? null : lesson.getIPAddress();
        m_nPort = lesson == null ? 0 : lesson.getPort();
    }
    public int getPort() {
        return m_nPort;
    }
    public void setPort(int nPort) {
        m_nPort = nPort;
    }
    public String getIPAddress() {
        return m_strIPAddress;
    }
    public void setIPAddress(String strIPAddress) {
        m_strIPAddress = strIPAddress;
    }
}
