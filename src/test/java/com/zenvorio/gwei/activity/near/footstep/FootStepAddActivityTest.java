/*
 * Publishes a footprint from a picked photo and checks the record the server keeps. Unlike its
 * neighbours, this class runs its own server: startServer starts it, puts its base URL in the
 * gwei.server property, prepares the libraries the editor uses and logs in; stopServer undoes this
 * in reverse. The test writes a JPEG with GPS tags, answers the editor's picker request with it,
 * relays the AI screen's result back, types a title and publishes. The footprint's id is then read
 * from SPUtils and fetched from the server to compare title, place, coordinates and images.
 */
package com.zenvorio.gwei.activity.near.footstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenvabex.common.entity.SearchHistory;
import com.zenvabex.common.util.SPUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.Square;
import com.zenvorio.gwei.server.GweiServer;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class FootStepAddActivityTest {

    private GweiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed in, and the address actually used is read back through baseUrl.
        server = GweiServer.start(0);
        System.setProperty("gwei.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Utils and LitePal are set up before SPUtils or any SearchHistory save runs.
        Utils.init(app);
        LitePal.initialize(app);
        // Granted up front so the editor's picker and camera steps are not stopped by permission
        // requests.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Logs in through the API directly and stores the user, since no ServerScreenTest login
        // helper is available here.
        UserDataHelper.getInstance().setCmlUser(RetrofitUtils.getDefServer().login("13800000001", "123456").blockingFirst().getData());
        SPUtils.getInstance().put("KEY_NEED_SHOW_PROTOCOL", false); // accepted at the first start, as WelcomeActivity keeps it
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, so the next test starts without this server's address.
        System.clearProperty("gwei.server");
        server.stop();
    }

    /** A photo with its GPS position is picked and uploaded, made over by the AI (风光), a title typed, and the footprint published. */
    @Test
    public void publishesAPickedPhotoAtItsPlace() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "river.jpg");
        // A 64 by 48 picture of one colour, 0x607080, whose green byte 0x70 is compared against at
        // the end.
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) picture.setRGB(x, y, 0x607080);
        ImageIO.write(picture, "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // GPS tags in the file are what the editor turns into the footprint's address.
        exif.setLatLong(23.1066, 113.3245);
        exif.saveAttributes();

        new SearchHistory("骑楼", 1003).save(); // labels the user gave earlier footprints
        new SearchHistory("古道", 1003).save();
        FootStepAddActivity add = Robolectric.buildActivity(FootStepAddActivity.class).setup().get();
        assertNotNull("the add-photo button shows its icon", ((ImageView) add.findViewById(R.id.up)).getDrawable());
        // The editor starts the picker for a result during setup; that request is taken here and
        // answered below.
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        // Width and height match the picture written above.
        LocalMedia media = new LocalMedia(1, photo.getPath(), photo.getPath());
        media.setMimeType("image/jpeg");
        media.setWidth(64);
        media.setHeight(48);
        // Answers the picker's request with the photo in the RESULT_LOCAL_MEDIA extra, as the
        // picker would.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT_LOCAL_MEDIA", media));
        // The address is filled in asynchronously from the photo's GPS position.
        waitFor(() -> add.getAddress() != null && !add.getAddress().isEmpty());

        SPUtils.getInstance().put("KEY_USER_AI", true); // as the server's system config sets it at the start
        // With KEY_USER_AI set, tapping the photo again opens the AI screen for a result.
        add.findViewById(R.id.up).performClick();
        ShadowActivity.IntentForResult toAi = shadowOf(add).getNextStartedActivityForResult();
        AiPictureActivity ai = Robolectric.buildActivity(AiPictureActivity.class, toAi.intent).setup().get();
        RecyclerView options = ai.findViewById(R.id.recycler_view);
        // Option 1 is scrolled into view so its view holder exists before it is tapped.
        options.scrollToPosition(1);
        waitFor(() -> options.findViewHolderForAdapterPosition(1) != null);
        ServerScreenTest.assertOnScreen(options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_picture));
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The AI reply comes from the server; finishing earlier would return no made-over image.
        waitFor(() -> ai.getCurAiOption().getAiResponse() != null);
        ai.findViewById(R.id.tv_finish).performClick();
        // The AI screen's result Intent is relayed to the editor's request.
        shadowOf(add).receiveResult(toAi.intent, Activity.RESULT_OK, shadowOf(ai).getResultIntent());

        RecyclerView tags = add.findViewById(R.id.labelRecyclerView);
        int count = tags.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) // the place's tags and the two labels: each chip as wide as its text and apart from the next, so all show in the row, each read alone
            assertTrue(tags.getLayoutManager().findViewByPosition(i).getRight()
                    < (i + 1 < count ? tags.getLayoutManager().findViewByPosition(i + 1).getLeft() : tags.getWidth()));
        ((EditText) add.findViewById(R.id.mTitle)).setText("江边的塔");
        // commit must be on screen for the tap to be realistic.
        ServerScreenTest.assertOnScreen(add.findViewById(R.id.commit));
        add.findViewById(R.id.commit).performClick();
        // The editor finishes once publishing succeeds.
        waitFor(add::isFinishing);

        // The new footprint's id is stored under a key ending in the member id.
        String id = SPUtils.getInstance().getString("KEY_NEW_FOOTPRINT_ID" + SPUtils.getInstance().getString("KEY_USER_MEMBER_ID"));
        Square published = RetrofitUtils.getDefServer().getFootprintInfo(UserDataHelper.getInstance().getLoginToken(), id).blockingFirst().getData();
        assertEquals("江边的塔", published.getTitle());
        assertEquals(add.getAddress(), published.getAddress());
        // The latitude saved in the photo's EXIF comes back within 1e-4.
        assertEquals(23.1066, Double.parseDouble(published.getLatitude()), 1e-4);
        assertTrue(published.getOrigin_images().endsWith(".jpg"));
        // The published image is served from the server's ai/ path.
        assertTrue(published.getImages().startsWith(server.baseUrl() + "ai/"));
        BufferedImage made = ImageIO.read(new URL(published.getImages()));
        assertEquals(64, made.getWidth());
        // Shifting by 8 and masking 0xff takes the green byte; above 0x78 shows the AI output
        // changed the photo's 0x70.
        assertTrue((made.getRGB(8, 8) >> 8 & 0xff) > 0x78); // greener than the photo's 0x70
    }

    /**
     * Polls for up to 10 seconds, running main-looper tasks every 20 ms so posted callbacks fire,
     * and throws AssertionError on timeout; a condition already true returns at once.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
