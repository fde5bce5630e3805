/*
 * Checks MainActivity's back handling and its stack of screens. The cases are the two-press exit
 * at the root, rebuilding the stack from saved state after a parcel round trip, and refusing the
 * same screen twice in a row unless asked. The last case keeps one window's stack apart from
 * another's.
 */
package com.alvetor.udvaroncformessanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.alvetor.udvaroncformessanger.bo.FragmentContent;
import com.alvetor.udvaroncformessanger.ui.MainActivity;
import com.alvetor.udvaroncformessanger.ui.fragment.GreetingsFragment;
import com.alvetor.udvaroncformessanger.ui.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestSupport {

    @Test
    public void backAtTheRootLeavesOnlyOnASecondPressWithinTwoSeconds() {
        MainActivity activity = launchLoaded();

        activity.onBackPressed();
        // The first press only shows a toast.
        assertEquals(activity.getString(R.string.double_back_to_exit_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 2.1 s of looper time lets the two-second window lapse, so this press counts as a first
        // press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // A second press inside the window finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatingRestoresTheParcelledFragmentStack() {
        ActivityController<MainActivity> controller = launch();
        loaded(controller.get());
        SearchTest.openSearch(controller.get());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Writing the state to a Parcel and reading it back makes the stack go through real
        // parcelling instead of staying as objects in the Bundle.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without the app's class loader, its parcelled classes could not be read back.
        restored.setClassLoader(MainActivity.class.getClassLoader());
        controller.pause().stop().destroy();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(restored).get();
        settle();

        assertEquals(2, activity.getStackSize());
        assertTrue(activity.getLastFragmentContent().fragment instanceof SearchFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SearchFragment);
    }

    @Test
    public void theSameScreenIsNotStackedTwiceInARow() {
        MainActivity activity = launchLoaded();

        // The same screen is already on top, so it is not added.
        activity.addFragmentContentToStack(new FragmentContent(GreetingsFragment.class.getName()));
        assertEquals(1, activity.getStackSize());

        // The true argument stacks it anyway.
        activity.addFragmentContentToStack(new FragmentContent(GreetingsFragment.class.getName()), true);
        assertEquals(2, activity.getStackSize());
    }

    @Test
    public void aSecondWindowLeavesTheFirstOnesStackAlone() {
        MainActivity first = launchLoaded();
        SearchTest.openSearch(first);

        // A second activity starts with a stack of one, while the first keeps its two entries;
        // back in the first still returns to the greetings.
        MainActivity second = launch().get();
        settle();
        assertEquals(1, second.getStackSize());

        assertEquals(2, first.getStackSize());
        first.onBackPressed();
        settle();
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GreetingsFragment);
    }
}
