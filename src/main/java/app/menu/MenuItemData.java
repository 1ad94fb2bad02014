package app.menu;

import valritro.blocker.app.BaseFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Dane pozycji menu bocznego (tekst, ikona, checkable, uchwyt do Fragmentu i/lub akcji).
 */
public class MenuItemData {
    public String title;
    public Class handlerClass;  // klasa fragmentu tworzonego dla pozycji menu
    public int iconRes;
    public boolean checkable;
    public int order = 0;
    /**
     * Stays -1 when the three-argument constructor is used.
     */
    public int itemId = -1;
    public MenuAction action;  // akcja wykonywana dla pozycji menu

    public MenuItemData(String title, int iconRes, boolean checkable, int itemId) {
        this(title, iconRes, checkable);
        this.itemId = itemId;
    }

    public MenuItemData(String title, int iconRes, boolean checkable) {
        this.title = title;
        this.iconRes = iconRes;
        this.checkable = checkable;
    }

    /**
     * Tworzy instancję klasy handlerClass konstruktorem bezargumentowym;
     * zwraca null, gdy klasa nie jest ustawiona lub utworzenie się nie powiodło.
     */
    public BaseFragment createInstance() {

        // Any reflection failure is printed and yields null, so callers must handle a null result.
        BaseFragment instance = null;
        try {
            if (handlerClass != null) {
                // Only a public no-argument constructor is found. The class must also be a
                // BaseFragment, or the cast throws.
                Constructor c = handlerClass.getConstructor();
                instance = (BaseFragment) c.newInstance();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return instance;
    }
}
