/*
 * Unit checks on entity rules that screens rely on: Gson parsing into beans, a Parcel round trip,
 * parsing a payment result map and deriving a cover image. Robolectric supplies a working Parcel.
 */
package com.zenvorio.gwei.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataRulesTest {

    /**
     * One Gson shared by the tests; it keeps no state between them.
     */
    private final Gson gson = new Gson();

    /** The contest's comment strip ends with a "more" cell that the screen adds as act_id -1. */
    @Test
    public void discussListMoreCellHasItsOwnType() {
        // A bean built with act_id -1 reports item type 1, while one parsed with act_id 12 reports
        // 0.
        assertEquals(1, new ActivityDetail.DiscussListBean(-1).getItemType());
        assertEquals(0, gson.fromJson("{\"act_id\":12,\"title\":\"t\"}", ActivityDetail.DiscussListBean.class).getItemType());
    }

    /** My orders hands an order to the after-sales screen through an Intent. */
    @Test
    public void orderKeepsItsFieldsThroughAParcel() {
        OrderBean order = gson.fromJson("{\"id\":7,\"total_amount\":\"120\",\"goods\":[{\"jiwei\":{\"jiwei_log_id\":3,\"jiwei_name\":\"n\"}}]}", OrderBean.class);
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed; otherwise the read would start past the data just written.
        parcel.setDataPosition(0);
        OrderBean copy = OrderBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(7, copy.getId());
        assertEquals("120", copy.getTotal_amount());
        // The nested goods list and its jiwei object survive the round trip, not just the
        // top-level fields.
        assertEquals("n", copy.getGoods().get(0).getJiwei().getJiwei_name());
    }

    /** A failed Alipay payment shows the message of the JSON that the SDK returns under "result". */
    @Test
    public void alipayFailureMessageComesFromTheResultJson() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "4000");
        raw.put("result", "{\"alipay_trade_app_pay_response\":{\"msg\":\"Business Failed\"}}");
        // The "result" string is parsed as JSON, so its nested message can be read.
        assertEquals("Business Failed", new AliPayResult(raw).getResult().getAlipay_trade_app_pay_response().getMsg());
        // With no "result" key, the parsed result is null.
        assertNull(new AliPayResult(Collections.singletonMap("resultStatus", "6001")).getResult());
    }

    /** Theme plans show the first of their comma-separated images as the cover. */
    @Test
    public void planCoverIsTheFirstImage() {
        // "a.jpg,b.jpg" split at the comma gives "a.jpg"; with no images field the cover is null.
        assertEquals("a.jpg", gson.fromJson("{\"images\":\"a.jpg,b.jpg\"}", ShootingPlanBean.class).getFirstImgUrl());
        assertNull(gson.fromJson("{}", ShootingPlanBean.class).getFirstImgUrl());
    }
}
