/*
 * Converts byte counts into binary units, each 1024 times the last from KB up to EB, as BigDecimal
 * values, and formats a byte count as a short string with the largest fitting unit suffix. Every
 * toXxx method funnels into the private to helper, and the two-argument forms fix the rounding to
 * HALF_UP. getAbbreviation picks its unit by repeated division and then calls the same helper with
 * CEILING rounding.
 */
package com.jalvodor.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 表示存储容量度量的对象
 */
public class StorageMeasure {
    /**
     * 千字节(Kilobyte)(KB)
     */
    public static final long KB = 1024;

    /**
     * 兆字节(Megabyte)(MB)
     */
    public static final long MB = KB * 1024;

    /**
     * 千兆字节(Gigabyte)(GB)
     */
    public static final long GB = MB * 1024;

    /**
     * 百万兆字节(Terabyte)(TB)
     */
    public static final long TB = GB * 1024;

    /**
     * 拍字节(Petabyte)(PB)
     */
    public static final long PB = TB * 1024;

    /**
     * 艾字节(Exabyte)(EB)
     */
    public static final long EB = PB * 1024;

    /**
     * Divides in BigDecimal, so no precision is lost before rounding to i_Scale places; e.g.
     * to(1536, KB, 2, HALF_UP) gives 1.50. EB is 2^60, which still fits in a long, so none of the
     * unit constants overflow.
     */
    private static BigDecimal to(long i_Value, long i_Unit, int i_Scale, RoundingMode i_Round) {
        return BigDecimal.valueOf(i_Value).divide(BigDecimal.valueOf(i_Unit), i_Scale, i_Round);
    }

    /**
     * 获取千字节
     *
     * @param i_Value 以字节(Byte)为单位的值
     */
    public static BigDecimal toKilobyte(long i_Value, int i_Scale, RoundingMode i_Round) {
        return to(i_Value, KB, i_Scale, i_Round);
    }

    public static BigDecimal toKilobyte(long i_Value, int i_Scale) {
        return to(i_Value, KB, i_Scale, RoundingMode.HALF_UP);
    }

    /**
     * 获取兆字节
     *
     * @param i_Value 以字节(Byte)为单位的值
     */
    public static BigDecimal toMegabyte(long i_Value, int i_Scale, RoundingMode i_Round) {
        return to(i_Value, MB, i_Scale, i_Round);
    }

    public static BigDecimal toMegabyte(long i_Value, int i_Scale) {
        return to(i_Value, MB, i_Scale, RoundingMode.HALF_UP);
    }

    /**
     * 获取千兆字节
     *
     * @param i_Value 以字节(Byte)为单位的值
     */
    public static BigDecimal toGigabyte(long i_Value, int i_Scale, RoundingMode i_Round) {
        return to(i_Value, GB, i_Scale, i_Round);
    }

    public static BigDecimal toGigabyte(long i_Value, int i_Scale) {
        return to(i_Value, GB, i_Scale, RoundingMode.HALF_UP);
    }

    /**
     * 获取百万兆字节
     *
     * @param i_Value 以字节(Byte)为单位的值
     */
    public static BigDecimal toTerabyte(long i_Value, int i_Scale, RoundingMode i_Round) {
        return to(i_Value, TB, i_Scale, i_Round);
    }

    public static BigDecimal toTerabyte(long i_Value, int i_Scale) {
        return to(i_Value, TB, i_Scale, RoundingMode.HALF_UP);
    }

    /**
     * 获取拍字节
     *
     * @param i_Value 以字节(Byte)为单位的值
     */
    public static BigDecimal toPetabyte(long i_Value, int i_Scale, RoundingMode i_Round) {
        return to(i_Value, PB, i_Scale, i_Round);
    }

    public static BigDecimal toPetabyte(long i_Value, int i_Scale) {
        return to(i_Value, PB, i_Scale, RoundingMode.HALF_UP);
    }

    /**
     * 获取艾字节
     *
     * @param i_Value 以字节(Byte)为单位的值
     */
    public static BigDecimal toExabyte(long i_Value, int i_Scale, RoundingMode i_Round) {
        return to(i_Value, EB, i_Scale, i_Round);
    }

    public static BigDecimal toExabyte(long i_Value, int i_Scale) {
        return to(i_Value, EB, i_Scale, RoundingMode.HALF_UP);
    }

    /**
     * Index i holds the suffix for 1024^i bytes; index 0 is the plain byte count and carries no
     * letter.
     */
    private static final String[] m_Suffixes = new String[]{"", "K", "M", "G", "T", "P", "E"};

    /**
     * 获取于存储容量的缩写字符串
     *
     * @param i_Value  以字节(Byte)为单位的值
     * @param i_Scale  传递至BigDecimal.divide方法的的参数
     * @param i_Suffix 字节, 千字节, 兆字节, 千兆字节, 百万兆字节, 拍字节, 艾字节
     */
    public static String getAbbreviation(long i_Value, int i_Scale, String... i_Suffix) {
        // A null or empty suffix list falls back to the default K..E suffixes.
        if (i_Suffix == null || i_Suffix.length == 0) {
            i_Suffix = m_Suffixes;
        }
        // Values under 1024, negative ones included, and single-suffix lists are returned
        // unscaled, as the raw integer followed by the first suffix.
        if (i_Value < KB || i_Suffix.length == 1) {
            String v_Suffix = i_Suffix[0] == null ? "" : i_Suffix[0];
            return i_Value + v_Suffix;
        }
        int v_Index = 1;
        int v_Length = i_Suffix.length - 1;
        long v_Unit = KB;
        long v_Remain = i_Value / KB;
        // Climbs one unit per factor of 1024 but stops at the last suffix index, so a short list
        // caps the unit: with {"B","K","M"} a GB-sized value is shown in M. The unit never passes
        // EB because Long.MAX_VALUE / EB is below 1024.
        while (v_Remain >= KB && v_Index < v_Length) {
            ++v_Index;
            v_Unit *= KB;
            v_Remain /= KB;
        }
        // CEILING rounds up, so the shown figure is never below the true size. For example, 5 MB +
        // 1 byte at scale 1 climbs to index 2, divides to 5.00000095 and prints "5.1M", while 1536
        // bytes prints "1.5K".
        BigDecimal v_Result = to(i_Value, v_Unit, i_Scale, RoundingMode.CEILING);
        // A null entry in a caller-supplied list prints no suffix rather than "null".
        String v_Suffix = i_Suffix[v_Index] == null ? "" : i_Suffix[v_Index];
        return v_Result.toString() + v_Suffix;
    }

    public static String getAbbreviation(long i_Value, int i_Scale) {
        return getAbbreviation(i_Value, i_Scale, m_Suffixes);
    }
}
