/*
 * End-to-end tests of the house ad. A local static file server process serves the ad JSON, and the
 * tests either drive the editor, preview and full-screen ad activities or call AdConfig directly.
 * One test checks that a valid ad is loaded and shown with working download, email and close
 * actions. The other checks that a disabled ad, an incomplete ad or a missing file leaves ads
 * disabled and starts nothing after a save. The ad URL reaches the app through a system property,
 * which is set once the server accepts connections.
 */
package com.obbevel.PhotoEffects.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.obbevel.PhotoEffects.R;
import com.obbevel.PhotoEffects.util.AdConfig;
import com.obbevel.PhotoEffects.util.AdsLifecycle;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Server process for the current test, destroyed after each test.
     */
    private Process server;

    @After
    public void stopServer() {
        if (server != null)
            server.destroy();
    }

    /** Serves dir on 127.0.0.1 (port 8089, which ad.json names, when free) with a stock file server. */
    private int serve(File dir) throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        int port = 8089;
        // Port 8089 is kept only if a probe socket can bind to it. Otherwise binding to port 0
        // lets the system choose a free port, which is used instead.
        try (ServerSocket probe = new ServerSocket(port, 1, local)) {
            probe.close();
        } catch (IOException busy) {
            try (ServerSocket probe = new ServerSocket(0, 1, local)) {
                port = probe.getLocalPort();
            }
        }
        // Python's stock http.server serves dir on loopback; its output is discarded so an unread
        // pipe cannot fill up.
        server = new ProcessBuilder("python3", "-m", "http.server", "" + port, "--bind", "127.0.0.1",
                "--directory", dir.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls for a connection every 25 ms and rethrows after about 200 failed attempts, roughly
        // five seconds.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket(local, port)) {
                break;
            } catch (IOException notYet) {
                if (i > 200)
                    throw notYet;
                Thread.sleep(25);
            }
        }
        // Set only after the server answers, so every ad load from here on goes to it.
        System.setProperty("photoeffects.ad_url", "http://127.0.0.1:" + port + "/ads/ad.json");
        return port;
    }

    @Test
    public void savedEditOpensTheHouseAdFromTheServer() throws Exception {
        // Called before serve, because photoIntent sets the property to its own default and serve
        // must overwrite it.
        Intent photo = Editor.photoIntent(false);
        // Relative path, resolved against the test working directory.
        final int port = serve(new File("stubs/ad-server"));
        ActivityController<PhotoEditActivity> editor = Robolectric.buildActivity(PhotoEditActivity.class, photo).setup();
        Editor.waitForPhoto(editor.get());
        // The ad's image is expected to load only on port 8089; on any other port the test waits
        // just for ads to be enabled.
        Editor.until(() -> AdConfig.isEnabled() && (port != 8089 || AdConfig.getImage() != null));
        editor.get().findViewById(R.id.done).performClick();
        // Tapping done opens the preview screen, whose save button then starts the full-screen ad.
        Intent open = shadowOf(editor.get()).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        preview.mSave.performClick();
        Intent adIntent = shadowOf(preview).getNextStartedActivity();
        assertEquals(FullAdActivity.class.getName(), adIntent.getComponent().getClassName());

        ActivityController<FullAdActivity> controller = Robolectric.buildActivity(FullAdActivity.class, adIntent).setup();
        FullAdActivity ad = controller.get();
        assertEquals("Sample App", ad.mTitle.getText().toString());
        assertEquals("A placeholder house ad for local testing.", ad.mDescription.getText().toString());
        // The view must show the very bitmap AdConfig loaded, not a copy.
        if (port == 8089)
            assertSame(AdConfig.getImage(), ((BitmapDrawable) ad.mAdPhoto.getDrawable()).getBitmap());
        ad.mIvDownload.performClick();
        // The download button opens the advertised app's market page.
        assertEquals(Uri.parse("market://details?id=com.example.otherapp"), shadowOf(ad).getNextStartedActivity().getData());
        ad.mIVEmail.performClick();
        Intent chooser = shadowOf(ad).getNextStartedActivity();
        // The email button goes through a chooser, with the ad's address as the only recipient.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"developer@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        ad.mIVClose.performClick();
        assertTrue(ad.isFinishing());
        // Destroying the ad activity is expected to leave ads disabled.
        controller.pause().stop().destroy();
        assertFalse(AdConfig.isEnabled());

        // Reloads the ad and then checks that destroying the editor disables ads as well.
        AdConfig.load(editor.get());
        Editor.until(() -> AdConfig.isEnabled());
        editor.pause().stop().destroy();
        assertFalse(AdConfig.isEnabled());
    }

    @Test
    public void disabledFailedOrMalformedAdIsNotShown() throws Exception {
        File ads = tmp.newFolder("ads");
        // Serves the parent folder, so the /ads/ad.json path maps to the file written below.
        serve(ads.getParentFile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File json = new File(ads, "ad.json");
        // A disabled ad, an enabled ad with no image or link, and null, which deletes the file so
        // the request fails.
        String[] bodies = {
                "{\"data\":{\"enabled\":0,\"image_url\":\"x\",\"title\":\"t\",\"description\":\"d\",\"download_url\":\"u\"}}",
                "{\"data\":{\"enabled\":1,\"title\":\"no image, no link\"}}",
                null};
        for (String body : bodies) {
            if (body == null)
                json.delete();
            else
                Files.write(json.toPath(), body.getBytes("UTF-8"));
            // The count of log lines under the two tags is taken before the load; a new line
            // signals that the load attempt has finished.
            final int answers = ShadowLog.getLogsForTag("DATA::").size() + ShadowLog.getLogsForTag("DATA2::").size();
            AdConfig.load(main);
            Editor.until(() -> ShadowLog.getLogsForTag("DATA::").size() + ShadowLog.getLogsForTag("DATA2::").size() > answers);
            assertFalse(AdConfig.isEnabled());
            assertNull(AdConfig.getTitle());
            // Even a direct save notification must start no activity while ads stay disabled.
            AdsLifecycle.onFileSaved(main, json);
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
