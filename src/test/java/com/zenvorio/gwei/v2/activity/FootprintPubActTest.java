/*
 * Robolectric tests that drive the footprint publishing screen against the test server from
 * ServerScreenTest, then read back through RetrofitUtils' default server what was stored. Each
 * test logs in, builds FootprintPubAct, supplies media, types a title, taps publish or save, and
 * polls until the screen finishes. Only after that does it query the server with the login token
 * and the member id that login left in SPUtils. Photos reach the picker through the PhonePhotos
 * provider, whose static list pickPhotos refills. pickPhotos therefore has to run after the
 * activity is set up, because it starts from a tap on the screen's media grid.
 */
package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenvabex.common.entity.MessageEvent;
import com.zenvabex.common.entity.SearchHistory;
import com.zenvabex.common.util.EventBusUtil;
import com.zenvabex.common.util.SPUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.MapCommonAct;
import com.zenvorio.gwei.activity.personal.DraftBoxActivity;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.Square;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.v2.bean.MultiFtPubResult;
import com.zenvorio.gwei.v2.pic.PicSelectorAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class FootprintPubActTest extends ServerScreenTest {

    /** "+" → 足迹: a geotagged photo is picked and uploaded, a title typed, and the footprint published at the photo's place; nothing covers 发布 or the type row. */
    @Test
    public void publishesAPickedPhotoFootprint() throws Exception {
        login("13800000001");
        new SearchHistory("骑楼", 1003).save(); // labels the user gave earlier footprints
        new SearchHistory("古道", 1003).save();
        FootprintPubAct pub = Robolectric.buildActivity(FootprintPubAct.class).setup().visible().get();
        // Runs the tasks posted during setup, so the layout is complete before any visibility or
        // position is measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pub.findViewById(R.id.edit_title).getGlobalVisibleRect(new Rect())); // the form is laid out on screen
        assertTrue(!pub.findViewById(R.id.iv_desc_clear).isShown()); // the text's clear icon shows only once there is text
        // The returned location view is kept because its text, filled from the photo, is later
        // compared with the stored address.
        TextView place = pickPhotos(pub, "tower.jpg");
        assertTrue(apart(pub, R.id.stv_publish, R.id.recycler_view_multi_img));
        assertTrue(apart(pub, R.id.stv_type, R.id.stv_template));
        View tagCaption = ((ViewGroup) pub.findViewById(R.id.layout_label_container)).getChildAt(0); // the tag row's caption, then its chips
        assertTrue(tagCaption instanceof TextView && "标签".contentEquals(((TextView) tagCaption).getText()));
        RecyclerView tags = pub.findViewById(R.id.recycler_view_label);
        // With zero items the loop below asserts nothing, so the check only has force when the tag
        // list has rows.
        int count = tags.getAdapter().getItemCount();
        // Each chip's right edge must lie strictly left of the next chip's left edge, and the last
        // chip's right edge left of the list width. findViewByPosition returns null for a chip
        // that is not laid out, so any chip off screen fails the test.
        for (int i = 0; i < count; i++) // each chip as wide as its text and apart from the next, so all show in the row, each read alone
            assertTrue(tags.getLayoutManager().findViewByPosition(i).getRight()
                    < (i + 1 < count ? tags.getLayoutManager().findViewByPosition(i + 1).getLeft() : tags.getWidth()));
        // The arrow starts an activity for a result, which is fetched below with
        // getNextStartedActivityForResult.
        pub.findViewById(R.id.iv_label_arrow).performClick(); // 标签: the history cleared, a new tag picked: kept for 发布
        // The clear event is posted after the tag screen has opened and before its result comes
        // back, so the asserted label must survive the cleared history.
        EventBusUtil.post(new MessageEvent("clear_tag_history"));
        // Passing back the same started intent lets Robolectric match the request code, so the
        // label reaches the activity's result handling.
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("ARGS_SELECT_LABEL_ARRAY_STR", "江景"));
        assertEquals("江景", pub.getLabelArrayStr());

        ((EditText) pub.findViewById(R.id.edit_title)).setText("塔下的河");
        pub.findViewById(R.id.stv_publish).performClick();
        // Publishing finishes the activity asynchronously, so the test polls for that instead of
        // reading the server at once.
        waitFor(pub::isFinishing);

        // Login stored the member id as a string, and parseInt throws if it is missing.
        int me = Integer.parseInt(SPUtils.getInstance().getString("KEY_USER_MEMBER_ID"));
        // Asks for page 1 of this member's footprints and takes entry 0, so the check relies on
        // the new footprint being listed first.
        Square published = RetrofitUtils.getDefServer().getFootprintList(UserDataHelper.getInstance().getLoginToken(), 1, me).blockingFirst().getData().get(0);
        assertEquals("塔下的河", published.getTitle());
        assertEquals(place.getText().toString(), published.getAddress());
        // 23.1066 is the latitude pickPhotos wrote into the photo's EXIF; the 1e-4 tolerance
        // absorbs string formatting on the way back.
        assertEquals(23.1066, Double.parseDouble(published.getLatitude()), 1e-4);
        assertTrue(published.getImages().endsWith(".jpg"));
    }

    /** With two photos: they are published as one photo group, and the screen closes. */
    @Test
    public void publishesAPickedPhotoGroup() throws Exception {
        login("13800000001");
        FootprintPubAct pub = Robolectric.buildActivity(FootprintPubAct.class).setup().visible().get();
        pickPhotos(pub, "tower.jpg", "river.jpg");
        ((EditText) pub.findViewById(R.id.edit_title)).setText("塔和河");
        pub.findViewById(R.id.stv_publish).performClick();
        waitFor(pub::isFinishing);

        // Looks up group id 2 with empty extra arguments; the group must hold both picked photos
        // as footprints.
        MultiFtPubResult group = RetrofitUtils.getDefServer().groupPicInfo(UserDataHelper.getInstance().getLoginToken(), 2, "", "").blockingFirst().getData();
        assertEquals("塔和河", group.getTitle());
        assertEquals(2, group.getFootprint_list().size());
    }

    /** Two photos saved as a group draft close the screen; its card in the draft box, whole on the phone, opens it with 继续编辑, and the group is published with a new title. */
    @Test
    public void savesAPhotoGroupDraftThenPublishesIt() throws Exception {
        login("13800000001");
        FootprintPubAct pub = Robolectric.buildActivity(FootprintPubAct.class).setup().visible().get();
        pickPhotos(pub, "tower.jpg", "river.jpg");
        ((EditText) pub.findViewById(R.id.edit_title)).setText("塔和河");
        // Saving a draft also closes the screen, so the same finishing wait follows.
        pub.findViewById(R.id.stv_save_draft).performClick();
        waitFor(pub::isFinishing);
        String token = UserDataHelper.getInstance().getLoginToken();
        int me = Integer.parseInt(SPUtils.getInstance().getString("KEY_USER_MEMBER_ID"));
        // Takes the first draft whose record type is 2; get() throws if the save produced none.
        MultiFtPubResult draft = RetrofitUtils.getDefServer().draftListV2(token, me, 1).blockingFirst().getData()
                .stream().filter(d -> d.getRecord_type() == 2).findFirst().get();

        DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
        // The draft box loads from the server, so the test waits until the title text appears
        // anywhere in its window.
        waitFor(() -> findText(box.getWindow().getDecorView(), "塔和河") != null);
        // The title's parent view is treated as the draft's card for the checks and the 继续编辑 tap.
        View card = (View) findText(box.getWindow().getDecorView(), "塔和河").getParent();
        assertCard(card, R.id.miv_item, R.id.rciv_item_img);
        assertOnScreen(card.findViewById(R.id.tv_keep));
        card.findViewById(R.id.tv_keep).performClick();
        // The editor is built from the exact intent the draft box started, so whatever extras name
        // the draft reach it.
        FootprintPubAct edit = Robolectric.buildActivity(FootprintPubAct.class, shadowOf(box).getNextStartedActivity()).setup().get();
        EditText title = edit.findViewById(R.id.edit_title);
        // The draft's title is filled in asynchronously from the server.
        waitFor(() -> "塔和河".contentEquals(title.getText()));
        title.setText("塔和河（夜）");
        edit.findViewById(R.id.stv_publish).performClick();
        waitFor(edit::isFinishing);
        // The published group is read under the draft's own id, and the next line requires that no
        // type-2 draft is left.
        assertEquals("塔和河（夜）", RetrofitUtils.getDefServer().groupPicInfo(token, draft.getId(), "", "").blockingFirst().getData().getTitle());
        assertTrue(RetrofitUtils.getDefServer().draftListV2(token, me, 1).blockingFirst().getData().stream().noneMatch(d -> d.getRecord_type() == 2));
    }

    /** "+" → 视频足迹: a picked video is uploaded with its first frame as cover, a place marked (the pick screen reads its address row, then the map with its controls), and the video footprint published. */
    @Test
    public void publishesAPickedVideoFootprint() throws Exception {
        login("13800000001");
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "river.mp4");
        // 2048 bytes give the file a real length, which is passed to LocalMedia as its size.
        Files.write(clip.toPath(), new byte[2048]);

        // Pub type 6 is what this test passes for the video form; the checks then switch to the
        // video picker.
        FootprintPubAct pub = Robolectric.buildActivity(FootprintPubAct.class, new Intent().putExtra("ARGS_INT_PUB_TYPE", 6)).setup().visible().get();
        assertNotNull(((TextView) pub.findViewById(R.id.stv_title)).getCompoundDrawablesRelative()[0]); // the back mark before the title
        assertTrue(pub.findViewById(R.id.tv_type_tips).getRight() < pub.findViewById(R.id.stv_type).getLeft()); // 发布类型 apart from its prompt
        RecyclerView grid = pub.findViewById(R.id.recycler_view_multi_img);
        grid.getChildAt(0).findViewById(R.id.iv_item_img).performClick();
        // The video form opens PictureSelectorActivity, not the PicSelectorAct that photos go
        // through.
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(pub).getNextStartedActivity().getComponent().getClassName());
        // The 4500 duration here is what the assertion of 4 further down compares against: the
        // stored duration is in whole seconds.
        LocalMedia media = new LocalMedia(9, "content://media/external/file/9", clip.getPath(), "river.mp4", "Camera", 4500,
                PictureMimeType.ofVideo(), "video/mp4", 64, 48, clip.length(), 1);
        // Rather than driving the picker's screens, the test calls the selection listener directly
        // with one item in a mutable list.
        PictureSelectionConfig.getInstance().listener.onResult(new ArrayList<>(Collections.singletonList(media)));

        pub.findViewById(R.id.stv_location).performClick();
        ShadowActivity.IntentForResult map = shadowOf(pub).getNextStartedActivityForResult();
        assertEquals(MapCommonAct.class.getName(), map.intent.getComponent().getClassName());
        // The map screen is built only to check its layout; its answer is faked below.
        MapCommonAct pick = Robolectric.buildActivity(MapCommonAct.class, map.intent).setup().get();
        assertOnScreen(pick.findViewById(R.id.stv_map_lock)); // the place's address row, then the map with its controls on it
        assertTrue(top(pick.findViewById(R.id.edit_address)) < top(pick.findViewById(R.id.ivMapType)) && pick.findViewById(R.id.ivMapType).getWidth() < pick.findViewById(R.id.edit_address).getWidth());
        // The coordinates go back as strings under the keys latitude, longitude and address.
        shadowOf(pub).receiveResult(map.intent, Activity.RESULT_OK, new Intent()
                .putExtra("latitude", "23.1066").putExtra("longitude", "113.3245").putExtra("address", "广州塔"));
        ((EditText) pub.findViewById(R.id.edit_title)).setText("江上的船");
        pub.findViewById(R.id.stv_publish).performClick();
        waitFor(pub::isFinishing);

        int me = Integer.parseInt(SPUtils.getInstance().getString("KEY_USER_MEMBER_ID"));
        Square published = RetrofitUtils.getDefServer().getFootprintList(UserDataHelper.getInstance().getLoginToken(), 1, me).blockingFirst().getData().get(0);
        assertEquals("江上的船", published.getTitle());
        assertEquals("广州塔", published.getAddress());
        assertEquals(1, published.getIs_video());
        assertTrue(published.getVideo_url().endsWith(".mp4"));
        assertTrue(published.getImages().endsWith(".jpg"));
        assertEquals(4, published.getVideo_duration());
    }

    /** 编辑 on my footprint opens it in the editor; the changed title is saved to the same footprint. */
    @Test
    public void editsMyFootprint() throws Exception {
        login("13800000001");
        // Footprint 2 already exists on the test server, as the wait for its title shows.
        FootprintPubAct edit = Robolectric.buildActivity(FootprintPubAct.class, new Intent()
                .putExtra("ARGS_INT_PUB_TYPE", 1).putExtra("ARGS_INT_EDIT_ID", 2)).setup().get();
        EditText title = edit.findViewById(R.id.edit_title);
        waitFor(() -> "江边的塔".contentEquals(title.getText()));
        assertEquals("发布类型", String.valueOf(((TextView) edit.findViewById(R.id.tv_type_tips)).getHint())); // the type's caption

        title.setText("江边的塔（夜）");
        edit.findViewById(R.id.stv_publish).performClick();
        waitFor(edit::isFinishing);
        // Reads footprint "2" again, the same id passed as ARGS_INT_EDIT_ID, to prove the edit
        // updated it rather than adding a new one.
        Square saved = RetrofitUtils.getDefServer().getFootprintInfo(UserDataHelper.getInstance().getLoginToken(), "2").blockingFirst().getData();
        assertEquals("江边的塔（夜）", saved.getTitle());
    }

    /** Whether both views are on screen, neither drawn over the other. */
    private static boolean apart(Activity act, int first, int second) {
        Rect a = new Rect(), b = new Rect();
        // getGlobalVisibleRect returns false for a view with no visible part, and the && stops
        // early, so b stays empty if the first view is hidden. Rect.intersects needs a shared
        // area, so views that only touch at an edge count as apart.
        return act.findViewById(first).getGlobalVisibleRect(a) && act.findViewById(second).getGlobalVisibleRect(b) && !Rect.intersects(a, b);
    }

    /** The phone's photos as MediaStore lists them to the picker, newest first (Robolectric's phone has none). */
    public static class PhonePhotos extends ContentProvider {
        /**
         * Static, because Robolectric builds the provider instance itself; the test and the
         * provider share this list, which pickPhotos clears and refills.
         */
        static final List<File> photos = new ArrayList<>();
        /**
         * The column order here matches the values array built in query.
         */
        static final List<String> COLUMNS = Arrays.asList("_id", "_data", "mime_type", "width", "height", "duration", "_size",
                "bucket_display_name", "_display_name", "bucket_id");

        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor uses the caller's projection, so columns come back in the order the
            // caller asked for.
            MatrixCursor rows = new MatrixCursor(columns);
            // Ids run from 1 to n in the order the photos were added, read backwards so the last
            // added comes first. For tower then river, river (id 2) is row 0.
            for (int id = photos.size(); id > 0; id--) {
                File photo = photos.get(id - 1);
                // A URI ending in a numeric id returns only that photo; any other URI lists them
                // all.
                if (uri.getLastPathSegment().matches("\\d+") && !uri.getLastPathSegment().equals(String.valueOf(id))) continue;
                // The 64 by 48 size matches the images pickPhotos writes.
                Object[] values = {id, photo.getPath(), "image/jpeg", 64, 48, 0, photo.length(), "Camera", photo.getName(), 1};
                Object[] row = new Object[columns.length];
                // A projection column not in COLUMNS gives indexOf -1 and an out-of-bounds error.
                for (int c = 0; c < columns.length; c++) row[c] = values[COLUMNS.indexOf(columns[c])];
                rows.addRow(row);
            }
            return rows;
        }

        /**
         * The write methods change nothing: the list is filled only by pickPhotos.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Picks geotagged photos in the publisher's picker, turned once it lists them, ticking each one's mark in the grid; returns the place shown once the first one is read. */
    private TextView pickPhotos(FootprintPubAct pub, String... names) throws Exception {
        // Clearing drops photos from an earlier call in the same run.
        PhonePhotos.photos.clear();
        for (String name : names) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            ExifInterface exif = new ExifInterface(photo.getPath());
            // This EXIF position is what the publisher reads to fill in the place.
            exif.setLatLong(23.1066, 113.3245);
            exif.saveAttributes();
            PhonePhotos.photos.add(photo);
        }
        Robolectric.setupContentProvider(PhonePhotos.class, "media");
        // Storage permissions are granted before the tap, so the picker can query the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = pub.findViewById(R.id.recycler_view_multi_img);
        grid.getChildAt(0).findViewById(R.id.iv_item_img).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(pub).getNextStartedActivityForResult();
        assertEquals(PicSelectorAct.class.getName(), picker.intent.getComponent().getClassName());
        ActivityController<PicSelectorAct> picking = Robolectric.buildActivity(PicSelectorAct.class, picker.intent).setup();
        // The picker loads the provider asynchronously; the wait is for one grid cell per photo.
        waitFor(() -> ((RecyclerView) picking.get().findViewById(R.id.recycler_view)).getChildCount() == names.length);
        // After recreate the controller holds a new instance, so the selector is fetched again on
        // the next line.
        picking.recreate(); // turned: the restored grid lists the photos again, and they still tick
        PicSelectorAct selector = picking.get();
        RecyclerView photos = selector.findViewById(R.id.recycler_view);
        waitFor(() -> photos.getChildCount() == names.length);
        View screen = selector.getWindow().getDecorView();
        // The message carries the measured height for a failing run.
        assertTrue("the grid is " + photos.getHeight() + " px high", photos.getHeight() > screen.getHeight() / 2); // it fills the screen below the tabs
        TextView loading = findText(screen, "精彩即将呈现...");
        assertTrue(loading == null || !loading.getGlobalVisibleRect(new Rect())); // no loading panel left
        photos.getChildAt(0).performClick(); // a photo opens its preview, which pages on through photos only
        // -1 is the default, so a missing page-type extra fails the equality.
        assertEquals(PictureConfig.TYPE_IMAGE, shadowOf(selector).getNextStartedActivityForResult().intent.getIntExtra("ARGS_INT_PAGE_TYPE", -1));
        for (int i = 0; i < names.length; i++) {
            assertOnScreen(photos.getChildAt(i).findViewById(R.id.layout_check_box));
            // Every photo's box is ticked in order, so the result carries all names.length photos.
            photos.getChildAt(i).findViewById(R.id.layout_check_box).performClick();
        }
        assertOnScreen(selector.findViewById(R.id.stv_next));
        selector.findViewById(R.id.stv_next).performClick();
        // The selector's result intent is handed to the publisher as if the picker had closed.
        shadowOf(pub).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        TextView place = pub.findViewById(R.id.stv_location);
        // The place text fills in asynchronously after the first photo's EXIF is read.
        waitFor(() -> place.getText().length() > 0);
        return place;
    }
}
