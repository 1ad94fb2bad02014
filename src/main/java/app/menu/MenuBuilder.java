/*
 * Builds the side-menu entries once and caches them. buildItems creates one MenuItemData per entry
 * with a localized title and gives it either a fragment class in handlerClass or a MenuAction in
 * action; the activation-code and subscription entries are added only when
 * PSApplication.isAppPro() is false. getItems wraps each data object in a DrawerMenuItem view,
 * keeps the views in order and indexes the data by itemId.
 */
package app.menu;

import android.content.Context;

import app.menu.action.ActivationCodeAction;
import app.menu.action.ShowDialogAction;
import app.menu.action.SubscriptionAction;

import app.permission.PermissionFragment;

import app.ui.blocking.PrivacyToggleFragment;

import blocker.schedule.ScheduleFragment;

import valritro.blocker.PSApplication;
import valritro.blocker.app.StringResources;
import valritro.blocker.drawermenu.DrawerMenuItem;

import ui.about.AboutFragment;
import permissions.TabsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Budowniczy listy widoków i danych dotyczących elementów menu.
 */
public class MenuBuilder {
    /**
     * DrawerMenuItem views in menu order; null until the first getItems call.
     */
    private List items;
    /**
     * MenuItemData keyed by itemId; when an id repeats, only the last entry put is kept.
     */
    private Map itemsById;
    private Context context;


    public MenuBuilder(Context context) {
        this.context = context;
    }

    /**
     * Tworzy dane wszystkich pozycji menu.
     */
    private List buildItems() {
        // The order is fixed: five fragment entries, then the two entries shown only outside the
        // pro version, then the select-mode dialog, so the list has 8 entries outside pro and 6 in
        // pro.
        List items = new ArrayList<MenuItemData>();

        MenuItemData data;

        data = new MenuItemData(context.getString(StringResources.menu_item_permissions), 0, false, 0);
        data.handlerClass = PermissionFragment.class;
        items.add(data);

        data = new MenuItemData(context.getString(StringResources.menu_item_current_list), 0, false, 1);
        data.handlerClass = TabsFragment.class;
        items.add(data);

        data = new MenuItemData(context.getString(StringResources.menu_item_current_blocking), 0, false, 2);
        data.handlerClass = ScheduleFragment.class;
        items.add(data);

        data = new MenuItemData(context.getString(StringResources.menu_item_privacy), 0, false, 3);
        data.handlerClass = PrivacyToggleFragment.class;
        items.add(data);

        data = new MenuItemData(context.getString(StringResources.menu_item_about), 0, false, 4);
        data.handlerClass = AboutFragment.class;
        items.add(data);

        if (!PSApplication.isAppPro()) {
        // This entry and the subscription entry reuse id 0 from the permissions entry, so outside
        // pro itemsById.get(0) ends up as the subscription data.
        data = new MenuItemData(context.getString(StringResources.activation_code_title), 0, false, 0);
        data.action = new ActivationCodeAction();
        items.add(data);
        }

        if (!PSApplication.isAppPro()) {
        data = new MenuItemData(context.getString(StringResources.menu_item_subscription), 0, false, 0);
        data.action = new SubscriptionAction();
        items.add(data);
        }

        data = new MenuItemData(context.getString(StringResources.menu_item_desc_select_mode), 0, false, 6);
        data.action = new ShowDialogAction();
        items.add(data);

        return items;
    }

    /**
     * Zwraca listę widoków pozycji menu, tworząc ją przy pierwszym wywołaniu.
     */
    public List getItems() {
        // The list is built only on the first call; later calls return the same list object.
        if (items == null) {
            items = new ArrayList();
            itemsById = new HashMap();

            List itemData = buildItems();

            for (int i = 0; i < itemData.size(); i++) {
                DrawerMenuItem row = new DrawerMenuItem(context);
                row.setData((MenuItemData) itemData.get(i));
                items.add(row);

                itemsById.put(((MenuItemData)itemData.get(i)).itemId, (MenuItemData)itemData.get(i));
            }
        }
        return items;
    }
}
