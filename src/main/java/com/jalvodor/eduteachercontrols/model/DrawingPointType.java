/*
 * Tags a drawing point as StartPoint, ProcessPoint or EndPoint, each carrying an int code of 1, 2
 * or 3 that converts both ways.
 */
package com.jalvodor.eduteachercontrols.model;

public enum DrawingPointType {
    StartPoint(1),
    ProcessPoint(2),
    EndPoint(3)
    ;

    // 定义私有变量
    private int value =0;

    // 构造函数，枚举类型只能为私有
    DrawingPointType(int _value) {
        this.value = _value;
    }

    /**
     * Reverse of value(): for example 2 gives ProcessPoint, and any code outside 1 to 3 gives
     * null, which callers must check. This overloads the enum's built-in valueOf(String).
     */
    public static DrawingPointType valueOf(int _value){
        switch (_value) {
            case 1 :
                return DrawingPointType.StartPoint;
            case 2:
                return DrawingPointType.ProcessPoint;
            case 3:
                return DrawingPointType.EndPoint;
            default:
                return null;
        }
    }

    public int value() {
        return value;
    }
}
