/*
 * Base class for screen tests that run against a GweiServer started for each test. Setup publishes
 * the server's URL in the gwei.server system property and initialises the utility and database
 * libraries. It also marks the protocol prompt as accepted and clears any stored user, so no test
 * inherits another's sign-in. Subclasses call login, build activities, and use waitFor to pump the
 * main looper until the server's replies have been handled. The static helpers measure views in
 * window coordinates and tap them; StartTest imports some of them without extending the class.
 */
package com.zenvorio.gwei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.server.GweiServer;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.After;
import org.junit.Before;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Screens against the stand-in server: the app set up as its Application would, with a signed-in user. */
public abstract class ServerScreenTest {

    /** A phone's screen (360×640dp), on which a user sees and reaches the views that a test taps. */
    public static final String PHONE = "w360dp-h640dp-xhdpi";

    protected GweiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which is why the URL is read from baseUrl()
        // only after start.
        server = GweiServer.start(0);
        // Set before any activity is built, so code that reads gwei.server during the test sees
        // this server's URL.
        System.setProperty("gwei.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        LitePal.initialize(app);
        com.zenvabex.common.util.SPUtils.getInstance().put("KEY_NEED_SHOW_PROTOCOL", false); // accepted at the first start, as WelcomeActivity keeps it
        UserDataHelper.getInstance().clearUser(); // no token of an earlier test's server
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, so a later test that reads the property does not get a
        // dead address.
        System.clearProperty("gwei.server");
        server.stop();
    }

    protected void login(String phone) {
        // blockingFirst waits on this thread for the login reply, and the returned user is stored
        // as the current one so that later calls can read its token.
        UserDataHelper.getInstance().setCmlUser(RetrofitUtils.getDefServer().login(phone, "123456").blockingFirst().getData());
    }

    /** Replies arrive on the main looper: run it until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline gives the condition 30 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle runs the tasks queued on the main looper; the sleep gives background threads
            // time to deliver the next reply before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The last view under root that shows the text. */
    protected static TextView findText(View root, String text) {
        // A later match replaces an earlier one, so the result is the last match in depth-first
        // order, e.g. a second sibling wins over the first.
        TextView found = null;
        // contentEquals compares against any CharSequence, so styled (spanned) text matches on its
        // characters alone.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) found = (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView child = findText(((ViewGroup) root).getChildAt(i), text);
                if (child != null) found = child;
            }
        }
        return found;
    }

    /**
     * A user can see the view and tap it: scrolled to as a user would where it sits in a scrolling parent, it is
     * shown, not squeezed, and lies whole inside its window. The test class runs on {@link #PHONE}.
     */
    public static void assertOnScreen(View view) {
        // The first idle settles pending layout, so the width and height passed in below are real.
        shadowOf(Looper.getMainLooper()).idle();
        // With immediate set to true, scrolling parents jump without animation, so the second idle
        // leaves the view at its final place.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        // A TextView must be at least one line high and any other view at least 1 px, e.g. a label
        // with 40 px lines squeezed to 20 px fails.
        int least = view instanceof TextView ? ((TextView) view).getLineHeight() : 1;
        // The message uses the id's resource name, or the view's toString when it has no id.
        String name = view.getId() == View.NO_ID ? String.valueOf(view) : view.getResources().getResourceEntryName(view.getId());
        // Every edge must lie within the root view, e.g. a 40 px-wide view at x 700 in a 720 px
        // window ends at 740 and fails.
        assertTrue(name + " is not on the screen at " + at[0] + "," + at[1],
                view.isShown() && view.getWidth() > 0 && view.getHeight() >= least && at[0] >= 0 && at[1] >= 0
                        && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    /** A list card that a user sees whole on the phone: no taller than the screen, showing its picture, not the box of the other kind. */
    public static void assertCard(View card, int shown, int hidden) {
        // A card taller than the root view cannot be seen whole at once.
        assertTrue("card " + card.getHeight() + " px high", card.getHeight() <= card.getRootView().getHeight());
        assertTrue(card.findViewById(shown).isShown());
        View other = card.findViewById(hidden);
        // A layout without the hidden id passes too, since a missing view counts as not shown.
        assertTrue(other == null || !other.isShown());
    }

    /** The top of the view in its window, in px. */
    public static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    public static int bottom(View view) {
        return top(view) + view.getHeight();
    }

    /** The centre of the view in its window. */
    public static int[] mid(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Integer division rounds the centre down, e.g. a view at x 10 that is 25 px wide gives
        // 22.
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** A finger's tap at the middle of the view, through its window: it reaches whatever lies there, as performClick does not. */
    public static void touch(View view) {
        int[] at = mid(view);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Coordinates from mid are relative to the window, which are the root view's own
            // coordinates, so the events go to getRootView; both events share one time.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0], at[1], 0));
        }
        // Idling runs the click work that the view posts after ACTION_UP.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view as it draws itself (with native graphics, its pixels). */
    public static Bitmap drawn(View view) {
        // The view must already be laid out, because Bitmap.createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
