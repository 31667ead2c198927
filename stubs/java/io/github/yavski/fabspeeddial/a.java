// Stand-in for fab-speed-dial's menu listener (obfuscated name as the callers use it).
package io.github.yavski.fabspeeddial;

import android.view.MenuItem;

public interface a {
    boolean a(MenuItem menuItem);
}
