/*
 * Parameterized check that each older twin screen or adapter, created inside a freshly launched
 * MainActivity, inflates a layout and has named fields pointing at the views with matching ids.
 * twins() supplies each case as a display name, a factory returning {owner object, root view}, and
 * a flat array that alternates field names and view ids. screen() builds factories for fragments
 * and holder() builds them for adapters. The single test applies the factory, then for every pair
 * reads the field by reflection and requires it to be the very view that findViewById returns
 * under the root.
 */
package valritro.blocker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import valritro.blocker.adapters.ApplicationAdapter;
import valritro.blocker.adapters.ScheduledBlocksAdapter;
import valritro.blocker.initialize.InitializeFragment;
import valritro.blocker.inividualblocker.IndividualBlockerFragment;
import valritro.blocker.inividualblocker.pagerelements.PagerFragment;
import valritro.blocker.main.MainFragment;
import valritro.blocker.scheduleblocker.ScheduleBlockerFragment;
import valritro.blocker.settings.SettingsFragment;
import valritro.blocker.uninstall.UninstallFragment;
import valritro.blocker.update.UpdateFragment;

/**
 * Each older twin screen (no drawer entry leads to it), shown in the running app's content frame,
 * inflates its layout and gets its views bound by ButterKnife (or its view binding): each named
 * field holds the layout's view of that id. Adapters: a created view holder is bound the same way.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TwinScreensTest {

    /**
     * name = "{0}" labels each run with the row's first element, the screen's name.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> twins() {
        // Each row is {name, factory, fieldsAndIds}; fieldsAndIds must have even length, with
        // Strings at even indexes and Integer ids after them, or the test's casts fail.
        return Arrays.asList(new Object[][]{
                {"MainFragment", screen(a -> MainFragment.newInstance()),
                        new Object[]{"buttonText", R.id.buttonText, "bar", R.id.bar, "mAdView", R.id.adViewMain}},
                {"SettingsFragment", screen(a -> new SettingsFragment()),
                        new Object[]{"switchCamera", R.id.switchCamera, "switchBlockOnReboot", R.id.switchBlockOnReboot}},
                {"InitializeFragment", screen(a -> InitializeFragment.newInstance()),
                        new Object[]{"progress", R.id.init_progress, "message", R.id.init_message}},
                {"UpdateFragment", screen(a -> new UpdateFragment()),
                        new Object[]{"currentAppVersion", R.id.currentAppVersion, "appUpdateButton", R.id.appUpdateButton}},
                {"UninstallFragment", screen(a -> UninstallFragment.newInstance(1)),
                        new Object[]{"stepTextView", R.id.stepText, "removeFromAdmin", R.id.removeFromAdmin}},
                {"ScheduleBlockerFragment", screen(a -> new ScheduleBlockerFragment()),
                        new Object[]{"selectHoursFrom", R.id.select_hours_from, "checkBoxEveryday", R.id.check_box_everyday,
                                "scheduledBlocksList", R.id.scheduled_blocks_list}},
                {"app.schedule.ScheduleFragment", screen(a -> new app.schedule.ScheduleFragment()),
                        new Object[]{"fromHourView", R.id.header_text, "everydayBox", R.id.option_h, "recyclerView", R.id.item_list}},
                {"IndividualBlockerFragment", screen(a -> new IndividualBlockerFragment()),
                        new Object[]{"tabLayout", R.id.individual_tab_layout, "viewPager", R.id.individual_view_pager, "blockerTextView", R.id.individual_hint_text}},
                {"PagerFragment", screen(a -> PagerFragment.newInstance(0, new ArrayList<>())),
                        new Object[]{"appListView", R.id.pager_app_list, "selectAll", R.id.pager_select_all}},
                {"ScheduledBlocksAdapter", holder(a -> new ScheduledBlocksAdapter(a, new ArrayList<>(), null, null)),
                        new Object[]{"scheduled", R.id.schedule_time, "cancelSchedule", R.id.cancel_schedule}},
                {"ApplicationAdapter", holder(a -> new ApplicationAdapter(a, new ArrayList<>(), null, 0)),
                        new Object[]{"appName", R.id.applicationName, "switchWhitelisted", R.id.switch_whitelisted}},
                {"MainActivity_ViewBinding", (Function<MainActivity, Object[]>) a -> {
                    // Here the activity itself is the bind target, so its own fields are filled
                    // from its window's views.
                    ButterKnife.bind(a);
                    // The decor view is the root searched, because the activity's views sit under
                    // its window rather than under a fragment.
                    return new Object[]{a, a.getWindow().getDecorView()};
                }, new Object[]{"drawerList", R.id.navigation_list, "trialText", R.id.trial_text_view}},
        });
    }

    /**
     * Maps the launched activity to {object whose fields are checked, root view of its layout}.
     */
    private final Function<MainActivity, Object[]> create;
    /**
     * Field names and layout ids in alternation, consumed two at a time.
     */
    private final Object[] fieldsAndIds;

    /**
     * The name is used only by the runner to label the case, so it is not stored.
     */
    public TwinScreensTest(String name, Function<MainActivity, Object[]> create, Object[] fieldsAndIds) {
        this.create = create;
        this.fieldsAndIds = fieldsAndIds;
    }

    /** Puts the fragment in the activity's content frame; gives {fragment, its view}. */
    private static Function<MainActivity, Object[]> screen(Function<MainActivity, Fragment> make) {
        // Replacing the content frame's fragment with commitNow attaches it synchronously, and the
        // idle runs posted work before the view is read; getView() is null if no view was created,
        // which the test reports as "layout inflated".
        return activity -> {
            Fragment fragment = make.apply(activity);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            return new Object[]{fragment, fragment.getView()};
        };
    }

    /** Creates a view holder as the list does; gives {holder, its item view}. */
    private static Function<MainActivity, Object[]> holder(Function<MainActivity, RecyclerView.Adapter<?>> make) {
        return activity -> {
            // A new FrameLayout stands in for the list as the parent, and view type 0 is passed;
            // the holder's itemView is the root that is searched.
            RecyclerView.ViewHolder holder = make.apply(activity).onCreateViewHolder(new FrameLayout(activity), 0);
            return new Object[]{holder, holder.itemView};
        };
    }

    @Before
    public void newProcess() {
        // Every case starts from TestApp.freshProcess() before the activity is launched.
        TestApp.freshProcess();
    }

    @Test
    public void twinInflatesItsLayoutAndBindsItsViews() throws Exception {
        // The factory builds into the MainActivity that TestApp.launch() returns.
        Object[] created = create.apply(TestApp.launch());
        View root = (View) created[1];
        assertNotNull("layout inflated", root);
        for (int i = 0; i < fieldsAndIds.length; i += 2) {
            // getDeclaredField looks only at the runtime class itself and not its superclasses, so
            // the named field must be declared on that exact class; an unknown name throws
            // NoSuchFieldException and fails the case.
            Field field = created[0].getClass().getDeclaredField((String) fieldsAndIds[i]);
            // Bound fields need not be public, so access checks are lifted before the field is
            // read.
            field.setAccessible(true);
            // Example for MainFragment: i = 0 pairs "buttonText" with R.id.buttonText, i = 2 pairs
            // "bar" with R.id.bar, and i = 4 pairs "mAdView" with R.id.adViewMain.
            View view = root.findViewById((Integer) fieldsAndIds[i + 1]);
            assertNotNull(fieldsAndIds[i] + " in layout", view);
            // assertSame demands identity, so a field that is null, or that holds another view
            // with the same id, fails.
            assertSame(fieldsAndIds[i] + " bound", view, field.get(created[0]));
        }
    }
}
