/*
 * Keeps a static registry of smart screens keyed by screen ID, held in one HashMap for the whole
 * process. Add inserts or replaces by ID, and the Update methods change fields of an existing
 * screen and ignore unknown IDs. GetSmartScreenList returns the registered screens in ascending ID
 * order.
 */
package com.jalvodor.eduteachercontrols.application;

import com.jalvodor.eduteachercontrols.model.SmartScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TSmartScreenManager {
    /**
     * Keyed by getScreenID, so adding a second screen with the same ID replaces the first.
     */
    private static HashMap<Integer, SmartScreen> m_Screens = new HashMap<Integer, SmartScreen>();

    /**
     * 判断SmartScreen是否已存在
     * @param screenID    screenID
     * @return 存在返回true, 反之返回false
     */
    public static boolean IsHaveScreen(int screenID) {
        return m_Screens.containsKey(screenID);
    }

    /**
     * 添加SmartScreen
     */
    public static void Add(SmartScreen ss) {
        m_Screens.put(ss.getScreenID(), ss);
    }

    /**
     * 更新截屏预览
     * @param screenID      屏幕ID
     * @param imageThumb     截屏预览的数据
     */
    public static void UpdateImageThumb(int screenID, byte[] imageThumb) {
        // Unknown IDs are ignored and no entry is created.
        if (!m_Screens.containsKey(screenID)) {
            return;
        }

        m_Screens.get(screenID).setImageThumb(imageThumb);
    }

    /**
     * 更新截屏原图
     * @param screenID      屏幕ID
     * @param imageOriginal     截屏原图的数据
     */
    public static void UpdateImageOriginal(int screenID, byte[] imageOriginal) {
        if (!m_Screens.containsKey(screenID)) {
            return;
        }

        m_Screens.get(screenID).setImageOriginal(imageOriginal);
    }

    /**
     * 更新屏幕名称
     * @param screenID      屏幕ID
     * @param screenName     屏幕名称
     */
    public static void UpdateScreenName(int screenID, String screenName) {
        if (!m_Screens.containsKey(screenID)) {
            return;
        }

        m_Screens.get(screenID).setScreenName(screenName);
    }

    /**
     * 通过ScreenID获得SmartScreen对象
     * @param screenID    ScreenID
     * @return 存在返回SmartScreen对象, 反之返回null
     */
    public static SmartScreen GetSmartScreenByID(int screenID) {
        // Returns null only for IDs that were never added or were cleared.
        if (!m_Screens.containsKey(screenID)) {
            return null;
        }
        return m_Screens.get(screenID);
    }

    /**
     * 得到SmartScreen列表的id列表
     */
    private static Object[] GetSmartScreenIDList() {
        if (m_Screens == null) {
            return null;
        }

        // The keys are Integers, so sorting gives numeric order: IDs 5, 2 and 9 come out as 2, 5,
        // 9.
        Object[] keys = m_Screens.keySet().toArray();
        Arrays.sort(keys);
        return keys;
    }

    /*得到SmartScreen列表*/
    public static List<SmartScreen> GetSmartScreenList() {
        List<SmartScreen> listSmartScreen = new ArrayList<SmartScreen>();

        Object[] arIDs = GetSmartScreenIDList();
        // Each sorted ID is looked up again, and the null check keeps gaps out of the list.
        for (Object objID : arIDs) {
            SmartScreen ss = GetSmartScreenByID((int) objID);
            if (ss != null) {
                listSmartScreen.add(ss);
            }
        }

        return listSmartScreen;
    }

    /**
     * 清空所有SmartScreen对象
     */
    public static void Clear() {
        // Removes every screen, so IsHaveScreen returns false for all IDs afterwards.
        m_Screens.clear();
    }


    /**
     * 获取SmartScreen对象数量
     */
    public static int size() {
        return m_Screens.size();
    }
}
