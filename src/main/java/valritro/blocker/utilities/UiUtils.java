/*
 * Shared UI helpers: four named LooperThreads created when the class loads, first-letter
 * capitalization, dp-to-pixel conversion, soft keyboard hiding and toggling, and posting runnables
 * to the application's main handler.
 */
package valritro.blocker.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import valritro.blocker.app.BaseFragment;
import valritro.blocker.PSApplication;

public abstract class UiUtils
  {
  private static final Object lock = new Object();

  /**
   * Each LooperThread starts its thread in its constructor, so all four threads begin when this
   * class is first initialized.
   */
  public static LooperThread uiLooper = new LooperThread("uiLooperThread");
  public static LooperThread scanLooper = new LooperThread("scanLooperThread");
  public static LooperThread forceLooper = new LooperThread("forceLooperThread");
  public static LooperThread appLoaderLooper = new LooperThread("appLoaderLooperThread");

  public static String capitalize(final String string)
    {
    if (string == null || string.length() == 0)
      {
      return "";
      }

    final char first = string.charAt(0);

    // A string that already starts with an uppercase letter is returned as the same object, so
    // "app" becomes "App" but "App" is unchanged.
    if (Character.isUpperCase(first))
      {
      return string;
      }
    else
      {
      return Character.toUpperCase(first) + string.substring(1);
      }
    }

  public static float dpToPx(final float dp)
    {
    final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    // Scales by densityDpi over the 160 dpi baseline and rounds to a whole pixel; for example, 10
    // dp at 480 dpi gives 10 × 3 = 30.
    return Math.round(dp * (displayMetrics.densityDpi / 160.0F));
    }

  public static void hideKeyboard(final View view)
    {
    final InputMethodManager inputMethodManager = (InputMethodManager)PSApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

  public static void initFragment(final BaseFragment baseFragment)
    {
    // Does nothing
    }

  public static void postToUi(final Runnable runnable)
    {
    // Posts to the main handler are serialized through a private lock, and the delay in
    // postToUiDelayed is in milliseconds.
    synchronized (lock)
      {
      PSApplication.getMainHandler().post(runnable);
      }
    }

  public static void postToUiDelayed(final Runnable runnable, final int ms)
    {
    synchronized (lock)
      {
      PSApplication.getMainHandler().postDelayed(runnable, ms);
      }
    }

  public static void toggleKeyboard(final View view)
    {

    final InputMethodManager imm = (InputMethodManager)PSApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
  }
