package com.quarinor.framework.swipemenulistview;

/**
 * Interface definition for callback to be invoked to create the menu for each
 * item.
 */
public interface SwipeMenuCreator {

    /**
     * Called to create a swipemenu for each item.
     *
     * @param menu Menu The menu which could be created.
     */
    void create(SwipeMenu menu);

}
