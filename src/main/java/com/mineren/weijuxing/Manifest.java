/*
 * Holds push-messaging permission names as string constants for use in code.
 */
package com.mineren.weijuxing;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mineren.weijuxing.permission.JPUSH_MESSAGE";
        public static final String push="cn.bmob.permission.push";
    }
}
