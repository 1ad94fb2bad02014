/*
 * Copies string resource ids from R into public static int fields with camel-case names, one field
 * per id, so text in res can be looked up.
 */
package app.res;

import valritro.blocker.R;

/**
	Zmienne z identyfikatorami zawierające wyrażenia wykorzystywane do pobierania danch dostępnych w folderze res.
*/
public abstract class StringIds
{
	/**
	 * Each value is taken once, when the class is initialized; the fields are not final, so any
	 * code can reassign them and later readers see the new id.
	 */
	public static int menuItemPermissions = R.string.menu_item_permissions;
	public static int menuItemCurrentList = R.string.menu_item_current_list;
	public static int menuItemCurrentBlocking = R.string.menu_item_current_blocking;
	public static int menuItemPrivacy = R.string.menu_item_privacy;
	public static int menuItemFeedback = R.string.menu_item_feedback;
	public static int menuItemAbout = R.string.menu_item_about;
	public static int selectCategoryDate = R.string.select_category_date;
	public static int selectCategoryKeywords = R.string.select_category_keywords;
	public static int treelistRate = R.string.treelist_rate;
	public static int selectCategoryExclusions = R.string.select_category_exclusions;
	public static int toastSelectObj = R.string.toast_select_obj;
	public static int toastNotSelectKeyword = R.string.toast_not_select_keyword;
	public static int activationCodeTitle = R.string.activation_code_title;
	public static int activationCodeTag = R.string.activation_code_tag;
	public static int menuItemSubscription = R.string.menu_item_subscription;

}
