/*
 * Tests the warning screen under Robolectric: offline at start gives the internet warning with the
 * loader hidden, failing requests give a single server warning whose retry button reloads the
 * greetings and leaves one stack entry, and a search that fails while offline gives the internet
 * warning, whose retry runs the same query again.
 */
package com.alvetor.udvaroncformessanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvetor.udvaroncformessanger.ui.MainActivity;
import com.alvetor.udvaroncformessanger.ui.fragment.GreetingsFragment;
import com.alvetor.udvaroncformessanger.ui.fragment.SearchFragment;
import com.alvetor.udvaroncformessanger.ui.fragment.WarningFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WarningTest extends AppTestSupport {

    /**
     * Asserts that the top fragment is a WarningFragment before reading its message view, so a
     * wrong screen fails here rather than on a missing view.
     */
    private static String warning(MainActivity activity) {
        assertTrue(activity.getLastFragmentContent().fragment instanceof WarningFragment);
        return ((TextView) activity.findViewById(R.id.warning_messageTv)).getText().toString();
    }

    @Test
    public void offlineAtStartShowsTheInternetWarning() {
        setOnline(false);
        MainActivity activity = launch().get();
        settle();

        assertEquals(activity.getString(R.string.warning_internet_connection), warning(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.loader_containerRl).getVisibility());
    }

    @Test
    public void failedRequestsShowOneServerWarningAndRetryLoadsAgain() throws Exception {
        breakServer();
        MainActivity activity = launch().get();
        waitFor(() -> activity.getLastFragmentContent().fragment instanceof WarningFragment);
        // Settling after the warning appears lets later failing requests finish, so a stack size
        // of 2 shows they pushed no second warning.
        settle();
        assertEquals(activity.getString(R.string.warning_server_connection), warning(activity));
        assertEquals(2, activity.getStackSize());

        restoreNetwork();
        activity.findViewById(R.id.warning_actionBt).performClick();
        // The loader must show at once on the click, before any response arrives.
        assertTrue(activity.isLoaderScreenShowing);
        waitFor(() -> activity.getLastFragmentContent().fragment instanceof GreetingsFragment);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 21);
        // After the retry succeeds, the warning is off the stack.
        assertEquals(1, activity.getStackSize());
    }

    @Test
    public void searchFailingOfflineWarnsAndRetryRepeatsTheQuery() throws Exception {
        MainActivity activity = launchLoaded();
        SearchTest.openSearch(activity);
        breakServer();
        // Both the server and the connection fail here, and the internet warning is the one
        // expected.
        setOnline(false);

        SearchTest.search(activity, "birthday");
        waitFor(() -> activity.getLastFragmentContent().fragment instanceof WarningFragment);
        settle();
        assertEquals(activity.getString(R.string.warning_internet_connection), warning(activity));

        restoreNetwork();
        setOnline(true);
        activity.findViewById(R.id.warning_actionBt).performClick();
        waitFor(() -> activity.getLastFragmentContent().fragment instanceof SearchFragment);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        // The field still holding the query shows that retry repeated it rather than starting a
        // new search.
        assertEquals("birthday", ((EditText) activity.findViewById(R.id.search_textEt)).getText().toString());
    }
}
