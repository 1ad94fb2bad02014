/*
 * Represents one row of the navigation drawer. inflate creates or reuses the row layout, binds the
 * label and indicator views and writes the title. The selected flag is kept in a field and
 * mirrored by the indicator's visibility.
 */
package valritro.blocker.drawermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

import app.menu.MenuItemData;
import app.menu.MenuItemView;

public class DrawerMenuItem implements MenuItemView {

    private Context context;

    private TextView label;
    private View indicator;

    private boolean selected = false;
    private int position = -1;

    private MenuItemData data;

    private boolean indicatorVisible = true;

    public DrawerMenuItem(Context context) {
        this.context = context;
    }

    @Override
    public View inflate(LayoutInflater inflater, View oldView, boolean selected) {
        View itemLayout = oldView;

        // A recycled view is reused as it is; only a null oldView causes a new layout to be
        // inflated, with no parent.
        if (oldView == null) {
            itemLayout = inflater.inflate(LayoutResources.drawer_menu_item, null);
        }
        // Both view references are looked up again on every call, so they follow whichever row
        // view was passed in last.
        label = itemLayout.findViewById(ViewResources.label);
        indicator = itemLayout.findViewById(ViewResources.indicator);
        // setData must be called before inflate, or data is null here.
        label.setText(data.title);

        setSelected(selected);

        return itemLayout;
    }

    @Override
    public int getLayoutId() {
        // Returns the ordinal of TYPE_MENU_ITEM in the adapter's RowType enum, not a layout
        // resource id.
        return NavigationDrawerListAdapter.RowType.TYPE_MENU_ITEM.ordinal();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setData(MenuItemData drawerItem) {
        data = drawerItem;
    }

    /**
     * Needs inflate to have run first; indicator is null until then.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;

        if (selected) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the row does not shift
            // when the selection changes.
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public MenuItemData getData() {
        return data;
    }
}
