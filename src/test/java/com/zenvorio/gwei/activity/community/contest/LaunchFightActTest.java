/*
 * Walks a contest from the publish form to the live community list against the test server, in two
 * cases. In the first, a signed-in user pays a personal reward in G-coins; in the second, the
 * admin creates a system contest that skips payment. Screens that LaunchFightAct starts for a
 * result (map, reward, rule) are built from the captured intent, and their result intent is handed
 * back with receiveResult. For the picker and the second map, the result intent is built by hand
 * instead. The helpers describe, tap and input each act on the screen or latest dialog as the step
 * before left it, so their calls follow the form's own order.
 */
package com.zenvorio.gwei.activity.community.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.ContestPayAct;
import com.zenvorio.gwei.activity.ContestRewardSetUpAct;
import com.zenvorio.gwei.activity.MapCommonAct;
import com.zenvorio.gwei.activity.community.CommunityMoreAct;
import com.zenvorio.gwei.activity.community.CommunityV2Fragment;
import com.zenvorio.gwei.activity.contest.ContestRewardMenuAct;
import com.zenvorio.gwei.activity.contest.RewardRuleAct;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.constants.APIServer;
import com.zenvorio.gwei.fragment.community.CommunityPagerFragment;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class LaunchFightActTest extends ServerScreenTest {

    /** A jiwei's contest (each row with its arrow mark) with a 240M area and a 150 G-coin reward is created, paid in G-coins, runs, and reads 150G币 on its 社区 card. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the phone's fonts, by which a row's caption and time line up
    public void contestWithRewardIsPaidInGCoins() throws Exception {
        // Every jiwei extra is a string, coordinates included, so the form receives them as
        // strings.
        login("13800000002");
        LaunchFightAct launch = Robolectric.buildActivity(LaunchFightAct.class, new Intent()
                .putExtra("INTENT_ARGS_JI_WEI_ID", "1").putExtra("INTENT_ARGS_JI_WEI_NO", "GW0001")
                .putExtra("INTENT_ARGS_JI_WEI_ADDRESS", "广东省广州市海珠区阅江西路")
                .putExtra("INTENT_ARGS_JI_WEI_LAT", "23.1066").putExtra("INTENT_ARGS_JI_WEI_LNG", "113.3245")).setup().get();
        // describe must come first because it reads and dismisses the tips dialog that setup
        // leaves as the latest dialog; the later getLatestDialog calls expect other dialogs.
        describe(launch, "塔影挑战赛", "拍出广州塔的倒影");
        assertNotNull(((ImageView) launch.findViewById(R.id.iv_contest_area)).getDrawable());
        tap(launch, R.id.tv_contest_area);
        // The area row starts the map for a result, and the same intent later serves as the
        // request that the map's result answers.
        Intent toMap = shadowOf(launch).getNextStartedActivityForResult().intent;
        MapCommonAct map = Robolectric.buildActivity(MapCommonAct.class, toMap).setup().get();
        map.findViewById(R.id.stv_area_set_up).performClick();
        // The 240 radio in the area dialog sets the radius, which the server reports back as "240"
        // at the end of the test.
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_btn_240).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_area_set_up_finish).performClick();
        findText(map.getWindow().getDecorView(), "完成").performClick();
        // Waiting for the map to finish ensures it has set its result before that result intent is
        // read and delivered.
        waitFor(map::isFinishing);
        shadowOf(launch).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());

        tap(launch, R.id.tv_contest_reward);
        Intent toReward = shadowOf(launch).getNextStartedActivityForResult().intent;
        ContestRewardSetUpAct reward = Robolectric.buildActivity(ContestRewardSetUpAct.class, toReward).setup().get();
        // The mark image must share the amount row's parent. The switch must carry a label and
        // start at or below the amount row's bottom, so an amount bottom of 120 with a switch top
        // of 120 passes.
        View amount = reward.findViewById(R.id.tv_reward_type), enable = reward.findViewById(R.id.switch_reward);
        assertOnScreen(enable); // the amount row with its mark, then the named switch below it
        assertTrue(((ImageView) reward.findViewById(R.id.iv_reward_type)).getDrawable() != null && reward.findViewById(R.id.iv_reward_type).getParent() == amount.getParent());
        assertTrue(((TextView) enable).getText().length() > 0 && top(enable) >= bottom(amount));
        reward.findViewById(R.id.tv_reward_type).performClick();
        // input fills the amount dialog that the click on tv_reward_type just opened; 150 is the
        // amount the form and the community card show later.
        input("150");
        reward.findViewById(R.id.tv_right_text).performClick();
        shadowOf(launch).receiveResult(toReward, Activity.RESULT_OK, shadowOf(reward).getResultIntent());
        // The reward row reads count/kind/amount: 3 people, personal sponsorship, 150 G-coins.
        assertEquals("3人/个人赞助/150G币", ((TextView) launch.findViewById(R.id.tv_contest_reward)).getText().toString());

        assertEquals("发布", ((TextView) launch.findViewById(R.id.stv_btn_publish)).getText().toString());
        // Publishing finishes the form and starts the pay screen, whose intent carries the new
        // contest's id in ARGS_ACT_ID for the server checks below.
        tap(launch, R.id.stv_btn_publish);
        waitFor(launch::isFinishing);
        Intent toPay = shadowOf(launch).getNextStartedActivity();
        ContestPayAct pay = Robolectric.buildActivity(ContestPayAct.class, toPay).setup().get();
        // Both conditions must hold before confirm is pressed: the goods title must show this
        // contest, and the latest dialog must no longer be showing.
        waitFor(() -> "塔影挑战赛".contentEquals(((TextView) pay.findViewById(R.id.tv_goods_title)).getText())
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("确认支付", ((TextView) pay.findViewById(R.id.stv_confirm_pay)).getText().toString());
        pay.findViewById(R.id.stv_confirm_pay).performClick();
        waitFor(pay::isFinishing);

        // The outcome is read from the server directly, and blockingFirst waits on each Observable
        // for its first value.
        APIServer api = RetrofitUtils.getDefServer();
        String token = UserDataHelper.getInstance().getLoginToken();
        // 850 is the balance this user is expected to hold once the 150-coin reward is charged; a
        // delta of 0 demands an exact match.
        assertEquals(850.0, Double.parseDouble(api.getUserInfo(token).blockingFirst().getData().getG_coin()), 0);
        int actId = Integer.parseInt(toPay.getStringExtra("ARGS_ACT_ID"));
        assertEquals("进行中", api.getActivityDetail(token, actId).blockingFirst().getData().getStatus_text());
        // A paid contest runs, so it reports status 进行中 and stores the 240 picked on the map as
        // its radius.
        assertEquals("240", api.getActivityDetail(token, actId).blockingFirst().getData().getRadius());

        // A bare AppCompatActivity hosts the community tab so the fragment can be checked alone.
        // commitNow attaches it at once, so requireView on the next lines has a view.
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommunityV2Fragment tab = new CommunityV2Fragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.requireView().findViewById(R.id.recycler_view);
        // Each poll scrolls the list a further 50 pixels, so rows below the first screen get bound
        // until the new contest's title appears.
        waitFor(() -> { list.scrollBy(0, 50); return findText(list, "塔影挑战赛") != null; }); // scrolled down to the contests as a user would
        // The card is the title's direct parent, which is where the reward label is looked up.
        View card = (View) findText(list, "塔影挑战赛").getParent();
        assertEquals("150G币", ((TextView) card.findViewById(R.id.stv_item_rewards)).getText().toString());
    }

    /** Drawer 发起系统赛事: the admin's contest with a 300 G-coin platform reward opens no pay screen and runs at once. */
    @Test
    public void systemContestRunsWithoutPayment() throws Exception {
        // The admin signs in by a direct login call with its own password, and the returned user
        // is stored through setCmlUser instead of going through login().
        UserDataHelper.getInstance().setCmlUser(RetrofitUtils.getDefServer().login("13800000003", "admin123").blockingFirst().getData());
        // MODE_SYSTEM opens the form without any jiwei extras, so the cover and the area are set
        // by hand below.
        LaunchFightAct launch = Robolectric.buildActivity(LaunchFightAct.class, new Intent()
                .putExtra(LaunchFightAct.INTENT_ARGS_LAUNCH_MODE, LaunchFightAct.MODE_SYSTEM)).setup().get();
        describe(launch, "珠江夜景大赛", "拍珠江两岸的夜景");

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        // A 64 by 36 JPEG written to the cache dir gives the picker result a real file to point
        // at.
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        tap(launch, R.id.iv_img_replace);
        // The picker result is a LocalMedia list under PictureConfig.EXTRA_RESULT_SELECTION, the
        // key the image picker library reads back.
        ArrayList<LocalMedia> picked = new ArrayList<>(Collections.singletonList(new LocalMedia(7, photo.getPath(), photo.getPath())));
        shadowOf(launch).receiveResult(shadowOf(launch).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        tap(launch, R.id.tv_contest_area);
        // No map screen is built here. The area result is written directly, with RESULT_TYPE 0,
        // radius 3000, address, coordinates, city and district.
        shadowOf(launch).receiveResult(shadowOf(launch).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("RESULT_TYPE", 0).putExtra("ARGS_INT_RADIUS", 3000).putExtra("ARGS_STR_IN_ADDR", "广东省广州市海珠区阅江西路")
                .putExtra("ARGS_STR_IN_LAT", "23.1066").putExtra("ARGS_STR_IN_LNG", "113.3245")
                .putExtra("ARGS_STR_CITY", "广州市").putExtra("ARGS_STR_DISTRICT", "海珠区"));

        tap(launch, R.id.tv_contest_reward);
        Intent toReward = shadowOf(launch).getNextStartedActivityForResult().intent;
        ContestRewardMenuAct reward = Robolectric.buildActivity(ContestRewardMenuAct.class, toReward).setup().get();
        reward.findViewById(R.id.tv_reward_type).performClick();
        // The second entry of the reward-type menu is chosen, and the form later reads it as 平台奖励,
        // a platform reward.
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_menu_second).performClick();
        reward.findViewById(R.id.tv_gcoin_num).performClick();
        // input needs the dialog that the click on tv_gcoin_num has just opened.
        input("300");
        reward.findViewById(R.id.tv_right_text).performClick();
        shadowOf(launch).receiveResult(toReward, Activity.RESULT_OK, shadowOf(reward).getResultIntent());
        tap(launch, R.id.tv_review_rule);
        Intent toRule = shadowOf(launch).getNextStartedActivityForResult().intent;
        RewardRuleAct rule = Robolectric.buildActivity(RewardRuleAct.class, toRule).setup().get();
        rule.findViewById(R.id.tv_reward_type).performClick();
        // The rule screen takes its first menu entry, and its result is then delivered the same
        // way as the reward's.
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_menu_first).performClick();
        rule.findViewById(R.id.tv_right_text).performClick();
        shadowOf(launch).receiveResult(toRule, Activity.RESULT_OK, shadowOf(rule).getResultIntent());
        assertOnScreen(launch.findViewById(R.id.switch_history));
        assertEquals("仅限比赛期间发布的足迹参赛", ((TextView) launch.findViewById(R.id.switch_history)).getText().toString());
        // The reward row follows the same count/kind/amount pattern: 3 people, platform reward,
        // 300 G-coins.
        assertEquals("3人/平台奖励/300G币", ((TextView) launch.findViewById(R.id.tv_contest_reward)).getText().toString());

        tap(launch, R.id.stv_btn_publish);
        // No pay screen is read here; the form only has to finish after publishing.
        waitFor(launch::isFinishing);
        CommunityMoreAct more = Robolectric.buildActivity(CommunityMoreAct.class, new Intent().putExtra(CommunityMoreAct.ARGS_INT_TYPE, 2)).setup().get();
        // The fragment at pager position 1 is found by the tag FragmentPagerAdapter gives its
        // pages, android:switcher:<pager id>:<position>.
        CommunityPagerFragment contests = (CommunityPagerFragment) more.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        // baseAdapter is checked for null before its data is read. Three contests with the new one
        // first shows the system contest running without payment.
        waitFor(() -> contests.baseAdapter != null && contests.baseAdapter.getData().size() == 3);
        assertEquals("珠江夜景大赛", contests.baseAdapter.getItem(0).getTitle());
        assertEquals("进行中", contests.baseAdapter.getItem(0).getStatus_text());
    }

    /** Taps a view of the form where a user finds it: scrolled to, whole on the screen. */
    private static void tap(LaunchFightAct launch, int id) {
        // The on-screen assertion stops the test from clicking a view a user could not reach,
        // since performClick alone works on any view.
        assertOnScreen(launch.findViewById(id));
        launch.findViewById(id).performClick();
    }

    /**
     * Types text into the latest dialog's input and confirms it, so a dialog with
     * edit_dialog_input must be showing. Two calls in a row type into whichever dialog the first
     * confirm left on top.
     */
    private static void input(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_dialog_input)).setText(text);
        dialog.findViewById(R.id.stv_dialog_btn_confirm).performClick();
    }

    /** Past the tips (title, text, then 不再提醒 and 我知道了 in a row): back and the cover with its 更换 button above the form; the title, the description, and the start and end times (in that order) the pickers offer. */
    private static void describe(LaunchFightAct launch, String title, String text) {
        // The tips text must sit below the title and end at or above the 不再提醒 button.
        Dialog tips = ShadowDialog.getLatestDialog();
        View tipsText = tips.findViewById(R.id.tv_tips_describe), see = tips.findViewById(R.id.stv_btn_i_see), noMore = tips.findViewById(R.id.stv_btn_no_more_show);
        assertTrue(top(tips.findViewById(R.id.tv_tips_title)) < top(tipsText) && top(tipsText) + tipsText.getHeight() <= top(noMore));
        // The two buttons count as one row when they overlap vertically; for example, tops 500 and
        // 505 with heights of 40 pass.
        assertTrue(top(see) < top(noMore) + noMore.getHeight() && top(noMore) < top(see) + see.getHeight());
        see.performClick();
        assertTrue(!(((ImageView) launch.findViewById(R.id.iv_question)).getDrawable() instanceof GradientDrawable)); // the tips button draws a question mark, not a plain dot
        assertTrue(top(launch, R.id.iv_back) < top(launch, R.id.edit_contest_describe));
        // 更换 counts as on the cover when its top is above the cover's bottom edge.
        assertTrue(top(launch, R.id.iv_img_replace) < top(launch, R.id.iv_img) + launch.findViewById(R.id.iv_img).getHeight());
        tap(launch, R.id.tv_contest_title);
        input(title);
        ViewGroup describeRow = (ViewGroup) launch.findViewById(R.id.edit_contest_describe).getParent(); // the description after its caption
        // The description must be its row's second child, after a non-empty caption at index 0.
        assertTrue(describeRow.indexOfChild(launch.findViewById(R.id.edit_contest_describe)) == 1 && ((TextView) describeRow.getChildAt(0)).getText().length() > 0);
        ((EditText) launch.findViewById(R.id.edit_contest_describe)).setText(text);
        tap(launch, R.id.tv_contest_time_start);
        // 确定 accepts the time the picker offers; the start time is set before the end time.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        tap(launch, R.id.tv_contest_time_end);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(top(launch, R.id.tv_contest_time_start) < top(launch, R.id.tv_contest_time_end));
        for (int id : new int[]{R.id.tv_contest_time_start, R.id.tv_contest_time_end}) { // each time whole, level with its caption
            assertOnScreen(launch.findViewById(id));
            // Each time's top must equal the top of the first child in its row, which is the
            // caption.
            assertEquals(top(((ViewGroup) launch.findViewById(id).getParent()).getChildAt(0)), top(launch, id));
        }
    }

    /**
     * Shorthand for the inherited top of a view found by id on the form.
     */
    private static int top(LaunchFightAct launch, int id) {
        return top(launch.findViewById(id));
    }
}
