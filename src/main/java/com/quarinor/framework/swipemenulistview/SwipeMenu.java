package com.quarinor.framework.swipemenulistview;

/**
 * The menu a SwipeMenuCreator fills for a row; no caller reads or fills one yet.
 */
public class SwipeMenu {
}
