// Stand-in for fab-speed-dial: plain Buttons, no animation. The main button toggles one button per
// item of the app:fabMenu menu; tapping one hides them and hands its MenuItem to the listener.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import kr.ds.baduk.R;

public class FabSpeedDial extends LinearLayout {
    private final List<Button> itemButtons = new ArrayList<Button>();
    private SimpleMenuListenerAdapter menuListener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FabSpeedDial);
        int menuId = ta.getResourceId(R.styleable.FabSpeedDial_fabMenu, 0);
        ta.recycle();

        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuId, menu);

        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            Button button = new Button(context);
            button.setText(item.getTitle());
            button.setVisibility(GONE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemsVisible(false);
                    if (menuListener != null) {
                        menuListener.onMenuItemSelected(item);
                    }
                }
            });
            itemButtons.add(button);
            addView(button);
        }

        Button mainButton = new Button(context);
        mainButton.setText("메뉴");
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemsVisible(itemButtons.isEmpty() || itemButtons.get(0).getVisibility() != VISIBLE);
            }
        });
        addView(mainButton);
    }

    public void setMenuListener(SimpleMenuListenerAdapter listener) {
        this.menuListener = listener;
    }

    private void setItemsVisible(boolean visible) {
        for (Button button : itemButtons) {
            button.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
