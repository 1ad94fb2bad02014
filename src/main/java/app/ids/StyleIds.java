/*
 * Exposes the style resource id R.style.MyTheme_editBox2 through a public static field.
 */
package app.ids;

import valritro.blocker.R;

/**
	Identyfikator zasobu stylu.
*/
public abstract class StyleIds {	
	public static int resourceId = R.style.MyTheme_editBox2;
}
