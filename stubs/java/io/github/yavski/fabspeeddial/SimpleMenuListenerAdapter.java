// Stand-in for fab-speed-dial's menu listener: a tapped item reaches onMenuItemSelected.
package io.github.yavski.fabspeeddial;

import android.view.MenuItem;

public class SimpleMenuListenerAdapter {
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
