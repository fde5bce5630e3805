/*
 * Drives the search screen opened from the toolbar icon. It covers the query-length and not-found
 * messages, case-insensitive matches put into the header, the close button clearing and then
 * closing, refusal when offline, and back. Held server answers cover late and early replies, and a
 * delayed tap covers closing while the screen is still on its way.
 */
package com.alvetor.udvaroncformessanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alvetor.udvaroncformessanger.ui.MainActivity;
import com.alvetor.udvaroncformessanger.ui.fragment.GreetingsFragment;
import com.alvetor.udvaroncformessanger.ui.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    static void openSearch(MainActivity activity) {
        // Taps the toolbar icon, waits until SearchFragment tops the stack, then lets the
        // transition run out.
        activity.findViewById(R.id.action_searchIv).performClick();
        waitFor(() -> activity.getLastFragmentContent().fragment instanceof SearchFragment);
        settle();
    }

    static void search(MainActivity activity, String query) {
        EditText input = activity.findViewById(R.id.search_textEt);
        input.setText(query);
        // Submits the query as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String message(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.search_empty_result_messageTv)).getText().toString();
    }

    @Test
    public void searchListsMatchesExplainsMissesAndClosesOnTheSecondTap() {
        MainActivity activity = launchLoaded();
        openSearch(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_containerRl).getVisibility());
        assertEquals(2, activity.getStackSize());

        // Two characters are refused at once, with no wait for the server.
        search(activity, "bi");
        assertEquals(activity.getString(R.string.need_three_char_for_search_text), message(activity));

        search(activity, "zzz");
        waitFor(() -> message(activity).contains("zzz"));
        // The template's [exp] is replaced by the query.
        assertEquals(activity.getString(R.string.expression_not_found_text).replace("[exp]", "zzz"), message(activity));

        // The uppercase query finds the lowercase text; two rows mean one match besides the list's
        // extra row.
        search(activity, "BIRTHDAY");
        RecyclerView results = list(activity);
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        settle();
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals("Happy birthday to my best friend.", ((TextView) activity.findViewById(R.id.main_initialGreetingsTv)).getText().toString());
        // The header is shown in full, not scrolled away.
        assertEquals(0f, activity.findViewById(R.id.main_greeting_sender_containerRl).getTranslationY(), 0f);

        EditText input = activity.findViewById(R.id.search_textEt);
        // The first tap clears the text and stays on search; the second pops back to the greetings
        // and hides the bar.
        activity.findViewById(R.id.search_close_btn).performClick();
        settle();
        assertEquals("", input.getText().toString());
        assertTrue(activity.getLastFragmentContent().fragment instanceof SearchFragment);

        activity.findViewById(R.id.search_close_btn).performClick();
        settle();
        assertTrue(activity.getLastFragmentContent().fragment instanceof GreetingsFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.search_containerRl).getVisibility());
    }

    @Test
    public void searchIsRefusedOffline() {
        MainActivity activity = launchLoaded();
        // Offline, tapping the icon shows a toast and pushes nothing.
        setOnline(false);

        activity.findViewById(R.id.action_searchIv).performClick();
        settle();

        assertEquals(activity.getString(R.string.warning_internet_connection_needed_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.search_containerRl).getVisibility());
        assertEquals(1, activity.getStackSize());
    }

    @Test
    public void backFromSearchReturnsToTheGreetingsWithTheHeader() {
        MainActivity activity = launchLoaded();
        // Read before searching, to check that coming back restores the same header.
        String headerText = Session.getInstance().getSelectedGreeting().getMessageWithoutFormat();
        openSearch(activity);

        activity.onBackPressed();
        settle();

        assertTrue(activity.getLastFragmentContent().fragment instanceof GreetingsFragment);
        assertFalse(activity.isFinishing());
        assertEquals(headerText, ((TextView) activity.findViewById(R.id.main_initialGreetingsTv)).getText().toString());
        assertEquals(0f, activity.findViewById(R.id.main_greeting_sender_containerRl).getTranslationY(), 0f);
        // The loaded page of 20 greetings is still shown, 21 rows in all.
        assertEquals(21, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void backWhileASearchRunsClosesTheBarAndDropsTheLateAnswer() throws Exception {
        // Frames come every 16 ms, as on a 60 Hz screen.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        MainActivity activity = launchLoaded();
        openSearch(activity);
        // Held after loading, so only the search's requests wait.
        holdServer();
        search(activity, "zzz");

        activity.onBackPressed();
        settle();
        assertTrue(activity.getLastFragmentContent().fragment instanceof GreetingsFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.search_containerRl).getVisibility());

        // Waits for two held answers to reach the app; the stack stays at one, so the late answer
        // reopens nothing.
        releaseServer(2);
        assertEquals(1, activity.getStackSize());
    }

    @Test
    public void searchStartedBeforeTheFirstAnswersKeepsThem() throws Exception {
        // Held before launch, so the header and first page are still outstanding when search
        // opens.
        holdServer();
        MainActivity activity = launch().get();
        activity.findViewById(R.id.action_searchIv).performClick();
        settle();
        assertTrue(activity.getLastFragmentContent().fragment instanceof SearchFragment);

        releaseServer(2);
        // Once the answers are released, the first page is kept and the loader is gone, even
        // though search is on top.
        assertEquals(20, Session.getInstance().getAllGreetingList().size());
        assertFalse(activity.isLoaderScreenShowing);
    }

    @Test
    public void closingTheSearchAsItsScreenIsOnTheWayDoesNotCrash() {
        MainActivity activity = launchLoaded();
        View close = activity.findViewById(R.id.search_close_btn);

        activity.findViewById(R.id.action_searchIv).performClick();
        // The tap comes right after the greetings have let go of their list, before the search screen shows.
        new Handler(Looper.getMainLooper()).postDelayed(close::performClick, 400);
        settle();

        // The bar ends hidden, and the test passes only if nothing threw along the way.
        assertEquals(View.GONE, activity.findViewById(R.id.search_containerRl).getVisibility());
    }
}
