/*
 * Checks the main screen under Robolectric: the first frame with the toolbar and a running loader,
 * and the header and first page after loading. It also covers paging when the list nears its end,
 * picking a row into the header, the header's scroll offset, and added rows ending their animation
 * visible and recyclable.
 */
package com.alvetor.udvaroncformessanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.alvetor.udvaroncformessanger.adapter.GreetingsAdapter;
import com.alvetor.udvaroncformessanger.bo.Greeting;
import com.alvetor.udvaroncformessanger.ui.MainActivity;
import com.alvetor.udvaroncformessanger.ui.fragment.GreetingsFragment;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestSupport {

    @Test
    public void startShowsToolbarLoaderAndGreetingsAsRoot() {
        MainActivity activity = launch().get();
        // idle runs only tasks already due, so the server's answers have not been handled and the
        // loader is still up.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(App.getScreenWidthInPx() > 0 && App.getScreenHeightInDp() > 0);
        assertEquals(R.attr.fontPath, CalligraphyConfig.get().getAttrId());
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(activity.getToolbar(), activity.findViewById(R.id.main_toolbar));
        assertNotNull(activity.getSupportActionBar());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loader_containerRl).getVisibility());
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.loader_animIv).getBackground()).isRunning());
        assertEquals(1, activity.getStackSize());
        assertTrue(activity.getLastFragmentContent().fragment instanceof GreetingsFragment);
    }

    @Test
    public void browseFillsHeaderAndFirstPageThenHidesLoader() {
        MainActivity activity = launchLoaded();

        TextView header = activity.findViewById(R.id.main_initialGreetingsTv);
        assertTrue(header.getText().length() > 0);
        // 21 rows for 20 greetings: the list holds one row besides them, and the greetings start
        // at position 1.
        assertEquals(21, list(activity).getAdapter().getItemCount());
        assertEquals(20, Session.getInstance().getAllGreetingList().size());
        assertEquals(1, Session.getInstance().getAllGreetingList().get(0).getId());
        View row = list(activity).findViewHolderForAdapterPosition(1).itemView;
        CharSequence text = ((TextView) row.findViewById(R.id.list_item_initialGreetingsTv)).getText();
        // The first greeting's text carries a bold span covering exactly "birthday".
        StyleSpan bold = ((Spanned) text).getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("birthday", text.subSequence(((Spanned) text).getSpanStart(bold), ((Spanned) text).getSpanEnd(bold)).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loader_containerRl).getVisibility());
    }

    @Test
    public void scrollingNearTheEndAppendsThePageAfterTheLastId() {
        MainActivity activity = launchLoaded();
        RecyclerView list = list(activity);

        // Scrolling to the last row brings the end within the load-more threshold, which requests
        // the next page.
        list.scrollToPosition(20);
        waitFor(() -> Session.getInstance().getAllGreetingList().size() == 40);

        // The first page holds ids 1 to 20, so the next page starts at 21, the id found at index
        // 20 once it arrives.
        assertEquals(21, Session.getInstance().getCurrentIndex());
        assertEquals(21, Session.getInstance().getAllGreetingList().get(20).getId());
        waitFor(() -> list.getAdapter().getItemCount() == 41);
    }

    @Test
    public void tappingARowPutsItInTheHeaderWhichFollowsTheScroll() {
        MainActivity activity = launchLoaded();
        RecyclerView list = list(activity);

        // Adapter position 2 is the second greeting, which is index 1 in the session list.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();

        Greeting picked = Session.getInstance().getAllGreetingList().get(1);
        assertSame(picked, Session.getInstance().getSelectedGreeting());
        assertEquals(picked.getMessageWithoutFormat(), ((TextView) activity.findViewById(R.id.main_initialGreetingsTv)).getText().toString());
        // Only the picked row's indicator turns green; its neighbour keeps the plain circle.
        assertEquals(R.drawable.circle_green_with_gray_stroke, indicatorOf(list, 2));
        assertEquals(R.drawable.circle_with_gray_stroke, indicatorOf(list, 3));
        View header = activity.findViewById(R.id.main_greeting_sender_containerRl);
        assertEquals(0f, header.getTranslationY(), 0f);

        // Scrolling three header heights moves the header up by exactly its height and no further.
        list.scrollBy(0, header.getHeight() * 3);
        settle();
        assertEquals(-header.getHeight(), header.getTranslationY(), 0f);
    }

    private static int indicatorOf(RecyclerView list, int position) {
        View indicator = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_item_indicator);
        // Compares the resource that the indicator's background was inflated from.
        return shadowOf(indicator.getBackground()).getCreatedFromResId();
    }

    @Test
    public void insertedRowsEndTheirAnimationVisible() {
        MainActivity activity = launchLoaded();
        RecyclerView list = list(activity);
        GreetingsAdapter adapter = (GreetingsAdapter) list.getAdapter();

        // Index 0 of the greetings lands at adapter position 1.
        adapter.add(new Greeting("<span>new</span> one"), 0);
        settle();

        // Once settled, the animator has reported every row, so the holder can be recycled and its
        // view is back to full alpha and no translation.
        assertFalse(list.getItemAnimator().isRunning());
        RecyclerView.ViewHolder added = list.findViewHolderForAdapterPosition(1);
        assertTrue(added.isRecyclable());
        View row = added.itemView;
        assertEquals(1f, row.getAlpha(), 0f);
        assertEquals(0f, row.getTranslationY(), 0f);
    }
}
