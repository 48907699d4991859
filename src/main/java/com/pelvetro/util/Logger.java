package com.pelvetro.util;

/**
 * Logging facade; all output is disabled.
 */
public class Logger {

    /**
     * Every method has an empty body, so nothing is logged, but callers still build their message
     * strings.
     */
    public static void v(Object tag, String msg) {
    }

    public static void i(Object tag, String msg) {
    }

    public static void w(Object tag, String msg) {
    }

    public static void w(Object tag, String msg, Exception e) {
    }

    public static void e(Object tag, String msg) {
    }

    public static void e(Object tag, String msg, Exception e) {
    }

    private static String getClassName(Object clazz) {
        String name = clazz.getClass().getName();
        name = name.substring(name.lastIndexOf(".") + 1); // Path to class is no longer needed
        int pos = name.lastIndexOf("$");
        if (pos > 0) // If tag was a subclass - remove this
            name = name.substring(0, pos);

        return name;

    }
}
