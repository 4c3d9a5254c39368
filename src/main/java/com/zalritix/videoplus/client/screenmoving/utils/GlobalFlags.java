/*
 * Holds one process-wide mutable boolean flag, false until some caller sets it.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

public final class GlobalFlags {
    public static boolean enabled = false;
}
