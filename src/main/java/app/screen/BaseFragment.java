/*
 * Creates fragments reflectively through their no-argument constructor and gives every page a hook
 * for reacting when it becomes the selected page.
 */
package app.screen;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base for the app's pages; subclasses must handle onPageSelected with the selected tab, 1 to 6.
 */
public abstract class BaseFragment extends Fragment {
    public abstract void onPageSelected(int pageIndex);

    /**
     * Passes a fresh empty Bundle, so a fragment made here always has a non-null arguments object.
     */
    public static <T extends Fragment> T create(Class<T> classType) {
        return createWithArgs(classType, new Bundle());
    }

    /**
     * Options menu is enabled on every created instance; any instantiation failure is printed and
     * turns into a null return, so callers must check the result.
     */
    public static <T extends Fragment> T createWithArgs(Class<T> classType, Bundle args) {
        T f = null;
        try {
            f = classType.newInstance();
            f.setHasOptionsMenu(true);
            if (args != null) f.setArguments(args);
        } catch (Fragment.InstantiationException | java.lang.InstantiationException | IllegalAccessException ins) {
            ins.printStackTrace();
            return null;
        }
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
