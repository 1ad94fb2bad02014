package app.menu;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Interfejs dla widoków (View) elementów menu bocznego.
 */
public interface MenuItemView {

    /**
     * Returns the row view for this item. It receives the inflater, a view that may be reused, and
     * whether the item is selected.
     */
    View  inflate(LayoutInflater inflater, View convertView, boolean selected);

    boolean isSelected();

    int getLayoutId();

    /**
     * Pobiera dane powiązane z tym widokiem.
     *
     * @return Instancja danych.
     */
    MenuItemData getData();
}
