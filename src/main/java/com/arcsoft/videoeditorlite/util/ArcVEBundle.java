/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.arcsoft.videoeditorlite.util;

public class ArcVEBundle {
}
