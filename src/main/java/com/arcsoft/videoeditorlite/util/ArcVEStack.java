package com.arcsoft.videoeditorlite.util;

import java.util.Stack;

/**
 * Last-in first-out stack of the panel controller; java.util.Stack does the work.
 */
public class ArcVEStack<T> extends Stack<T> {
}
