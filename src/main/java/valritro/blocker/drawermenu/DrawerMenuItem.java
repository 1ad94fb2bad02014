package valritro.blocker.drawermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;

import drawer.DrawerItem;
import drawer.DrawerRow;

public class DrawerMenuItem implements DrawerRow {

    private Context context;

    private TextView label;
    private View indicator;

    private boolean selected = false;
    private int position = -1;

    private DrawerItem data;

    private boolean indicatorVisible = true;

    public DrawerMenuItem(Context context) {
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, View oldView, boolean selected) {
        View itemLayout = oldView;

        // A recycled row is reused and inflation happens only when none is given. Views are looked
        // up again each call because the recycled layout may have served another row.
        if (oldView == null) {
            itemLayout = inflater.inflate(LayoutRes.drawer_menu_item, null);
        }
        label = (TextView) itemLayout.findViewById(IdRes.label);
        indicator = (View) itemLayout.findViewById(IdRes.indicator);
        // setData must be called before createView, or data is null here.
        label.setText(data.title);

        setSelected(selected);

        return itemLayout;
    }

    @Override
    public int getRowType() {
        // The ordinal serves as the adapter's row type, so it depends on the order of RowType
        // constants.
        return NavigationDrawerListAdapter.RowType.TYPE_MENU_ITEM.ordinal();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setData(DrawerItem drawerItem) {
        data = drawerItem;
    }

    /**
     * Needs createView to have run first; indicator is null until then.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;

        if (selected) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the indicator's space, so the label does not shift when selection
            // changes.
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public DrawerItem getData() {
        return data;
    }
}
