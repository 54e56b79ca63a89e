/*
 * Callbacks for a navigation drawer: report the chosen item by position and menu entry, and return
 * a DrawerLayout for an int selector.
 */
package com.teltatra.javataxi.inter;

import androidx.drawerlayout.widget.DrawerLayout;

import com.teltatra.javataxi.item.UIItemMenu;

public interface NavigationDrawerCallbacks {
    /**
     * @param mPos   Item position
     */
    void onNavigationDrawerItemSelected(int mPos, UIItemMenu menu);

    DrawerLayout GetDrawerLayout(int select);
}
