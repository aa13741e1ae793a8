/*
 * Two fixed build switches: surface alignment on, debug off.
 */
package com.arcsoft.videoeditorlite.util;

public class RuntimeConfig {
    public static final boolean SURFACE_16_ALIGN = true;
    public static final boolean DEBUG = false;
}
