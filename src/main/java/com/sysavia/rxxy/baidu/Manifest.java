/*
 * Holds the custom JPush message permission string, built from the app package name.
 */
package com.sysavia.rxxy.baidu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.sysavia.rxxy.baidu.permission.JPUSH_MESSAGE";
    }
}
