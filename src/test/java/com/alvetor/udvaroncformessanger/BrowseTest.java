package com.alvetor.udvaroncformessanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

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
        assertEquals(21, list(activity).getAdapter().getItemCount());
        assertEquals(20, Session.getInstance().getAllGreetingList().size());
        assertEquals(1, Session.getInstance().getAllGreetingList().get(0).getId());
        View row = list(activity).findViewHolderForAdapterPosition(1).itemView;
        CharSequence text = ((TextView) row.findViewById(R.id.list_item_initialGreetingsTv)).getText();
        StyleSpan bold = ((Spanned) text).getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("birthday", text.subSequence(((Spanned) text).getSpanStart(bold), ((Spanned) text).getSpanEnd(bold)).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loader_containerRl).getVisibility());
    }
}
