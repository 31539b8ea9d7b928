/*
 * Checks the message screen using a StandInServer rule instead of the shared test base. One
 * account follows another through a raw HTTP post. The followed account then opens the screen as a
 * push would, and sees the system-notices tab selected with its welcome entry. Switching to the
 * interaction tab must show the new follower's row. StandInServer supplies logIn, the server base
 * URL, the app and waitFor.
 */
package com.zenvorio.gwei.activity.personal;

import static com.zenvorio.gwei.activity.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.activity.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewMessageActivityTest {

    @Rule
    public final StandInServer stand = new StandInServer();

    /** A push opens the system notices; the other tab lists what other users did, here a new follower. */
    @Test
    public void listsTheServersNoticesAndMessages() throws Exception {
        String follower = stand.logIn("13800000004");
        // Posts the follow straight to the endpoint with OkHttp, since only the server state
        // matters here. Member 4's token follows member 1, and the response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url(stand.server.baseUrl() + "publicapi/users/addfollow")
                .post(new FormBody.Builder().add("login_token", follower).add("follow_member_id", "1").build())
                .build()).execute().close();
        // This second logIn makes member 1 the current user for the screen.
        stand.logIn("13800000001");

        // The extra key is used exactly as the activity spells it. With it set to true, the
        // notices tab starts selected.
        Intent push = new Intent(stand.app, NewMessageActivity.class).putExtra("ARGS_BOOLEAN_SHOW_NOFITY", true);
        NewMessageActivity activity = Robolectric.buildActivity(NewMessageActivity.class, push).setup().get();
        waitFor(() -> !activity.baseAdapter.getData().isEmpty());
        assertTrue(activity.findViewById(R.id.tv_msg_notice).isSelected());
        assertEquals("欢迎来到G位", activity.baseAdapter.getData().get(0).getTitle());

        // Waits for the notices request to finish before switching tabs, so its result cannot
        // overwrite the interaction list.
        waitFor(() -> !activity.isRequesting);
        activity.findViewById(R.id.tv_msg_interact).performClick();
        // Waiting on the sender id, not just on a non-empty list, skips notice rows that could
        // still be in the adapter from the other tab.
        waitFor(() -> !activity.baseAdapter.getData().isEmpty() && activity.baseAdapter.getData().get(0).getFrom_member_id() == 4);
        assertEquals("山水文旅", activity.baseAdapter.getData().get(0).getTitle()); // the row names the follower
        assertEquals("关注了你", activity.baseAdapter.getData().get(0).getContent());
    }
}
