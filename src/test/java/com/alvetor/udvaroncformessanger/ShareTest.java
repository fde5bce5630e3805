/*
 * Tests the Messenger send button under Robolectric, against a Messenger package and versions
 * provider that installMessenger sets up before each test. A normal launch must start Messenger
 * for a result with an ACTION_SEND intent that carries the downloaded image. An activity opened by
 * Messenger's pick intent must instead finish with RESULT_OK and a reply naming the thread. Going
 * offline must show a toast and start nothing, and sharedImage holds the checks that both image
 * paths share.
 */
package com.alvetor.udvaroncformessanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.alvetor.udvaroncformessanger.ui.MainActivity;
import com.facebook.messenger.MessengerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestSupport {

    /** Messenger's versions provider, as the installed Messenger app answers it. */
    public static class MessengerVersions extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The query arguments are ignored: any URI, projection or selection gets one row whose
            // version column holds PROTOCOL_VERSION_20150314.
            MatrixCursor cursor = new MatrixCursor(new String[]{"version"});
            cursor.addRow(new Object[]{MessengerUtils.PROTOCOL_VERSION_20150314});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Messenger installed; a debug build on an emulator, where the SDK skips Messenger's signature check. */
    @Before
    public void installMessenger() {
        // A PackageInfo with only its package name set is enough for the shadow package manager to
        // list Messenger as installed.
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = MessengerUtils.PACKAGE_NAME;
        shadowOf(App.getContext().getPackageManager()).installPackage(messenger);
        // Queries against this authority reach MessengerVersions.query for the rest of the test.
        Robolectric.setupContentProvider(MessengerVersions.class, "com.facebook.orca.provider.MessengerPlatformProvider");
        ShadowBuild.setBrand("generic");
        App.getContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /**
     * The URI must name temp.png, and the image must decode to 240 pixels wide, the width
     * GreetingsServer gives its full-size picture; decodeFile yields null for an unreadable file,
     * so that case fails with an exception.
     */
    private static File sharedImage(Uri uri) {
        File image = new File(uri.getPath());
        assertEquals("temp.png", image.getName());
        assertEquals(240, BitmapFactory.decodeFile(image.getPath()).getWidth());
        return image;
    }

    @Test
    public void sendHandsTheDownloadedImageToMessenger() {
        MainActivity activity = launchLoaded();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.messenger_send_button).performClick();
        // Polls with peek, which leaves the started intent queued for the get that follows.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Contstants.REQUEST_CODE_SHARE_TO_MESSENGER, started.requestCode);
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        assertEquals(MessengerUtils.PACKAGE_NAME, started.intent.getPackage());
        sharedImage(started.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(activity.findViewById(R.id.messenger_send_button).isEnabled());
    }

    @Test
    public void sendFinishesTheReplyWhenMessengerOpenedTheApp() {
        Bundle extras = new Bundle();
        extras.putString(MessengerUtils.EXTRA_THREAD_TOKEN_KEY, "thread-7");
        extras.putString(MessengerUtils.EXTRA_PARTICIPANTS, "1,2");
        Bundle appLink = new Bundle();
        appLink.putBundle("extras", extras);
        // Mimics Messenger opening the app from a thread: ACTION_PICK in the thread category, with
        // the thread token and participants inside the app-link bundle's extras.
        Intent pick = new Intent(Intent.ACTION_PICK).addCategory(MessengerUtils.ORCA_THREAD_CATEGORY_20150314)
                .putExtra("al_applink_data", appLink);
        MainActivity activity = loaded(Robolectric.buildActivity(MainActivity.class, pick).setup().get());
        assertTrue(MainActivity.picking);

        activity.findViewById(R.id.messenger_send_button).performClick();
        // In this mode send ends by finishing the activity, so the test waits for that instead of
        // for a started activity.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent reply = shadowOf(activity).getResultIntent();
        assertEquals("thread-7", reply.getStringExtra(MessengerUtils.EXTRA_THREAD_TOKEN_KEY));
        // A length above zero shows that the image file was written, not just named.
        assertTrue(sharedImage(reply.getData()).length() > 0);
    }

    @Test
    public void sendIsRefusedOffline() {
        MainActivity activity = launchLoaded();
        // The connection drops only after loading, so only the send meets the missing connection.
        setOnline(false);

        activity.findViewById(R.id.messenger_send_button).performClick();
        settle();

        assertEquals(activity.getString(R.string.warning_internet_connection_needed_text), ShadowToast.getTextOfLatestToast());
        // Null means nothing was started for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
