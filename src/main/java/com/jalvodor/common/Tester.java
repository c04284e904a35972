/*
 * Writes map entries and list elements to standard output for inspection. print(Map) writes each
 * entry as {key=...,value=...}, either quoting the object's text or calling a named no-argument
 * method by reflection; print(List) writes one element per line.
 */
package com.jalvodor.common;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class Tester {

    public static void print(Map<?, ?> i_Result, String i_KeyMethodName, String i_ValueMethod) throws Exception {
        for (Map.Entry<?, ?> v_Entry : i_Result.entrySet()) {
            Object v_KeyObject = v_Entry.getKey();
            Object v_ValueObject = v_Entry.getValue();
            System.out.print("{key=");
            if (v_KeyObject == null) {
                System.out.print("null");
            } else if (i_KeyMethodName == null) {
                System.out.print("\"" + v_KeyObject + "\"");
            } else {
                // getDeclaredMethod looks only at the key's own runtime class, not at inherited
                // methods. A missing method or a failing call propagates out of print, after the
                // entries already written.
                Method v_KeyMethod = v_KeyObject.getClass().getDeclaredMethod(i_KeyMethodName);
                Object v_KeyValue = v_KeyMethod.invoke(v_KeyObject);
                System.out.print(v_KeyValue);
            }
            System.out.print(",value=");
            if (v_ValueObject == null) {
                System.out.print("null");
            } else if (i_ValueMethod == null || i_ValueMethod.equals("toString")) {
                System.out.print("\"" + v_ValueObject.toString() + "\"");
            } else {
                Method v_ValueMethod = v_ValueObject.getClass().getDeclaredMethod(i_ValueMethod);
                Object v_ValueValue = v_ValueMethod.invoke(v_ValueObject);
                System.out.print(v_ValueValue);
            }
            System.out.println("}");
        }
    }


    public static void print(List<?> i_List) {
        int v_Count = i_List.size();
        for (int v_Index = 0; v_Index < v_Count; v_Index++) {
            System.out.println(i_List.get(v_Index));
        }
    }
}
