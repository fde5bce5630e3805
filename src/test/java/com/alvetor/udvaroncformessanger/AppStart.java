package com.alvetor.udvaroncformessanger;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvetor.udvaroncformessanger.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test (the test run leaves it out): `mvn test -Dtest=AppStart` starts App
 * from the manifest and MainActivity under Robolectric, against the greetings stand-in server,
 * and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {
    @Test
    public void start() {
        MainActivity activity = launchLoaded();
        StringBuilder screen = new StringBuilder("\n== Header ==\n")
                .append(((TextView) activity.findViewById(R.id.main_initialGreetingsTv)).getText()).append("\n== List ==\n");
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.list_item_initialGreetingsTv);
            if (row != null) screen.append("- ").append(row.getText()).append('\n');
        }
        System.out.println(screen);
    }
}
