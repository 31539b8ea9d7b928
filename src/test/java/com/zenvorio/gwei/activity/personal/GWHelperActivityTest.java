/*
 * Plays both sides of a conversation with the G helper on one test server. A user sends a message.
 * The helper account logs in through the real login screen and reaches the conversation both from
 * a helper notification and from the message screen, then replies. The user finally sees the reply
 * laid out as a chat. The login token held by UserDataHelper decides which side each screen acts
 * for, so every screen must be built after the matching login. send and messages work on the
 * chat's RecyclerView adapter; at gives a view's window x for the left/right checks.
 */
package com.zenvorio.gwei.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.account.LoginActivity;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.MsgCenterBean;
import com.zenvorio.gwei.util.NotificationHelper;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class GWHelperActivityTest extends ServerScreenTest {

    /**
     * A user writes to the G helper; the helper signs in and finds the conversation from a G helper notification
     * and from the message screen, answers, and the user reads the answer.
     */
    @Test
    public void helperAnswersAUsersMessage() throws Exception {
        login("13800000001");
        GWHelperActivity chat = Robolectric.buildActivity(GWHelperActivity.class).setup().get();
        // The message is stored under the user's account. Screens built after the helper's login
        // must find it on the server.
        send(chat, "机位信息有误");

        // The helper signs in through the login screen rather than login(), so the token used
        // afterwards is the one LoginActivity saves.
        LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edit_phone_number)).setText("10000000001");
        ((EditText) signIn.findViewById(R.id.edit_pwd)).setText("123456");
        signIn.findViewById(R.id.stv_login).performClick();
        // Finishing the login screen marks that the login response has been handled.
        waitFor(signIn::isFinishing);
        // Takes the main-screen intent the login started so it is not left queued; that screen is
        // never built.
        shadowOf(signIn).getNextStartedActivity(); // the main screen it returns to
        Application app = RuntimeEnvironment.getApplication();
        // Posts a notification of type ghelper the way a push would. The NotificationManager
        // shadow then holds it under TYPE_G_HELPER.
        NotificationHelper.showNotification(app, "小林", "机位信息有误", "ghelper", "", "1");
        // Clears earlier starts, so the next app-level started activity is the one the
        // notification's PendingIntent opens.
        shadowOf(app).clearNextStartedActivities();
        // Sending the content PendingIntent runs what tapping the notification would.
        shadowOf(app.getSystemService(NotificationManager.class)).getNotification(NotificationHelper.TYPE_G_HELPER).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle(); // the helper's notification opens the conversations
        assertEquals(GHelperConversationCenterAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        NewMessageActivity messages = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
        messages.findViewById(R.id.tv_msg_ghelper).performClick();
        Intent toCenter = shadowOf(messages).getNextStartedActivity();
        assertEquals(GHelperConversationCenterAct.class.getName(), toCenter.getComponent().getClassName());
        GHelperConversationCenterAct center = Robolectric.buildActivity(GHelperConversationCenterAct.class, toCenter).setup().get();
        waitFor(() -> !center.baseAdapter.getData().isEmpty());
        assertEquals("机位信息有误", center.baseAdapter.getItem(0).getContent());
        // Row 0 is the user's conversation. Its click must pass member id 1 in the intent, so a
        // GWHelperActivity built from that intent shows that user's thread.
        center.baseAdapter.getOnItemClickListener().onItemClick(center.baseAdapter, null, 0);
        Intent toMember = shadowOf(center).getNextStartedActivity();
        assertEquals(1, toMember.getIntExtra(GWHelperActivity.CHART_USER_MEMBER_ID, 0));
        GWHelperActivity reply = Robolectric.buildActivity(GWHelperActivity.class, toMember).setup().get();
        // Only the user's message exists before the helper replies.
        waitFor(() -> messages(reply).size() == 1);
        send(reply, "已更正，谢谢");

        // Logging back in as the user makes the new chat screen load the user's own thread.
        login("13800000001");
        GWHelperActivity again = Robolectric.buildActivity(GWHelperActivity.class).setup().get();
        waitFor(() -> messages(again).size() == 2);
        assertEquals("已更正，谢谢", messages(again).get(1).getContent());
        RecyclerView rows = again.findViewById(R.id.recycler_view_chart);
        shadowOf(Looper.getMainLooper()).idle(); // my message beside my avatar at the right, the helper's beside its avatar at the left, the input under them
        int[] input = new int[2];
        again.findViewById(R.id.edit_input).getLocationInWindow(input);
        // Row 0 is the user's own message, so its avatar's x is greater than its bubble's. Row 1
        // is the helper's reply, with the avatar left of the bubble. The input's window y must be
        // at or below the list's bottom.
        assertTrue(at(rows.getChildAt(0), R.id.iv_user_avatar) > at(rows.getChildAt(0), R.id.tv_chat_content)
                && at(rows.getChildAt(1), R.id.iv_user_avatar) < at(rows.getChildAt(1), R.id.tv_chat_content)
                && input[1] >= rows.getBottom());
        // the reply read, messageAllRead no longer shows the G helper unread (1: all read)
        assertEquals(1, RetrofitUtils.getDefServer().messageAllRead(UserDataHelper.getInstance().getLoginToken()).blockingFirst().getData().getGhelper());

    }

    private void send(GWHelperActivity chat, String text) throws InterruptedException {
        // Waits for any running request to end before typing, so a load still in flight cannot
        // replace the list after the send. A finished send is recognised when the last adapter
        // item holds the sent text.
        waitFor(() -> !chat.isRequesting);
        ((EditText) chat.findViewById(R.id.edit_input)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
        waitFor(() -> !messages(chat).isEmpty() && text.equals(messages(chat).get(messages(chat).size() - 1).getContent()));
    }

    /**
     * Returns the window x of the view with the given id inside the row. Callers compare two such
     * values within one row.
     */
    private static int at(View row, int id) {
        int[] at = new int[2];
        row.findViewById(id).getLocationInWindow(at);
        return at[0];
    }

    @SuppressWarnings("unchecked")
    private static List<MsgCenterBean> messages(GWHelperActivity chat) {
        // Returns the chat adapter's live data list, so waits see new messages as they land.
        return ((BaseQuickAdapter<MsgCenterBean, ?>) ((RecyclerView) chat.findViewById(R.id.recycler_view_chart)).getAdapter()).getData();
    }
}
