/*
 * Feeds a list view with menu rows. Each element is a MenuItemView that inflates its own row from
 * the shared inflater, a possibly recycled view and a flag saying whether it is the selected row.
 * The adapter keeps one selected index, and changing it redraws the list so the old and new rows
 * rebind.
 */
package valritro.blocker.drawermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import app.menu.MenuItemView;

public class NavigationDrawerListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Raw list, and every access casts to MenuItemView, so any other element type throws
     * ClassCastException when its row is requested.
     */
    private List mItems;
    private int selectedPosition = 0;
    private Context context;

    public NavigationDrawerListAdapter(Context context, List items) {
        this.context = context;
        mItems = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MenuItemView getItem(int position) {
        return (MenuItemView) mItems.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((MenuItemView) mItems.get(position)).getLayoutId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The index starts at 0, so the first row shows as selected until setSelectedPosition is
        // called.
        boolean selected = position == selectedPosition;

        return ((MenuItemView) mItems.get(position)).inflate(inflater, convertView, selected);

    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public enum RowType {
        TYPE_HEADER,
        TYPE_MENU_ITEM
    }
}
