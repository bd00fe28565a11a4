/*
 * Drives the member and billing screens end to end under Robolectric. Each test signs a fresh
 * account in through AccountJobTest's helpers, and the gating test does so only after it has
 * checked the signed-out and offline paths. Some tests place orders straight at the order endpoint
 * through placeVipOrder, then walk the UI from home's side menu into the member centre, the orders
 * list, the package list or the ticket screen. Results are checked on screen text and, for
 * purchases, by querying the orders endpoint with the same session id. The paid-package test
 * changes BillingService's paid mode and the default time zone, and restores both in a finally
 * block.
 */
package com.lorvivik.MusicApp.jobs;

import static com.lorvivik.MusicApp.Host.text;
import static com.lorvivik.MusicApp.Host.toast;
import static com.lorvivik.MusicApp.jobs.AccountJobTest.offline;
import static com.lorvivik.MusicApp.jobs.AccountJobTest.openProfile;
import static com.lorvivik.MusicApp.jobs.AccountJobTest.row;
import static com.lorvivik.MusicApp.jobs.AccountJobTest.signedIn;
import static com.lorvivik.MusicApp.jobs.AccountJobTest.tapRow;
import static com.lorvivik.MusicApp.jobs.AccountJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.Host;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.activity.MusicNotesActivity;
import com.lorvivik.MusicApp.added.activity.OrderActivity;
import com.lorvivik.MusicApp.added.activity.PersonageDataActivity;
import com.lorvivik.MusicApp.added.activity.RegisterActivity;
import com.lorvivik.MusicApp.added.activity.UserVipInfoActivity;
import com.lorvivik.MusicApp.added.activity.VipInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.TimeZone;

import standin.BillingService;

/** Jobs 44 to 47: orders, the member centre, a VIP package through WeChat Pay and a music ticket, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobTest {

    /**
     * Order placement endpoint, called directly by placeVipOrder so that orders exist before any
     * screen is opened.
     */
    static final String PLACE = "http://openwin.vendor.example:9000/vendor-api/api/order/wxpay/place";
    /**
     * Order query endpoint; its reply is read as data.list, with one JSON object per order holding
     * productName, price and status.
     */
    static final String ORDERS = "http://orders.example:9000/app-api/api/order/query";

    /**
     * Sends the order as key-value pairs. productType "1" is the type the orders list labels as a
     * VIP package, and cents is in hundredths, so "5490" is shown as 54.90.
     */
    static void placeVipOrder(String session, String productId, String name, String cents) throws Exception {
        Host.post(PLACE, "sessionId", session, "productId", productId, "productType", "1",
                "productName", name, "price", cents);
    }

    /** Home, the side menu, then its "member" item. */
    static MainActivity tapMember(Host host) {
        MainActivity main = host.start(MainActivity.class);
        main.findViewById(R.id.setting).performClick();
        // Row 0 of the side menu is the member item; what follows depends on state: the centre, a
        // login prompt or a network toast.
        tapRow(host, main, R.id.menu_recycleview, 0);
        return main;
    }

    static UserVipInfoActivity openMemberCentre(Host host) {
        MainActivity main = tapMember(host);
        UserVipInfoActivity centre = host.next(main, UserVipInfoActivity.class);
        // The centre fills both fields after it loads, so reading them before this wait would see
        // empty text.
        host.waitFor(() -> text(centre, R.id.is_vip_text).length() > 0 && text(centre, R.id.nickname).length() > 0);
        return centre;
    }

    @Test
    public void myOrdersListThePlacedOrdersNewestFirst() throws Exception {
        Host host = new Host();
        // The returned session id ties the orders placed directly below to this account.
        String session = signedIn(host, "13800000044", true);
        placeVipOrder(session, "8011", "1个月 30首", "1990");
        // The 3-month order is placed second, so newest-first ordering puts it at row 0 and the
        // 1-month order at row 1.
        placeVipOrder(session, "8031", "3个月 90首", "5490");
        PersonageDataActivity profile = openProfile(host);

        // Row 2 of the profile list opens the orders screen.
        tapRow(host, profile, R.id.recyclerView, 2);
        OrderActivity orders = host.next(profile, OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // The adapter is only set once the order query has returned.
        host.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getItemCount());
        // Unpaid at the billing stand-in, so each shows the failure status.
        View newest = row(host, orders, R.id.recyclerView, 0);
        // Expected row: the product name, the type label in parentheses, 5490 cents shown as
        // 54.90, and the failure status.
        assertEquals(Arrays.asList("3个月 90首", "(" + orders.getString(R.string.vip_package) + ")", "54.90",
                orders.getString(R.string.failure)), Arrays.asList(text(newest, R.id.product_name),
                text(newest, R.id.product_type), text(newest, R.id.price), text(newest, R.id.status)));
        assertEquals("1个月 30首", text(row(host, orders, R.id.recyclerView, 1), R.id.product_name));
    }

    @Test
    public void memberCentreShowsNoVipServiceWhenUnpaid() throws Exception {
        Host host = new Host();
        signedIn(host, "13800000045", true);

        UserVipInfoActivity centre = openMemberCentre(host);

        // With no nickname set, the centre shows the number the account signed in with.
        assertEquals("13800000045", text(centre, R.id.nickname));
        assertEquals(centre.getString(R.string.unopened_member), text(centre, R.id.is_vip_text));
        // With no paid package, days and downloads are both 0, each followed by its unit string.
        assertEquals("0" + centre.getString(R.string.day), text(centre, R.id.vip_day));
        assertEquals(centre.getString(R.string.vip_service_not_available), text(centre, R.id.vip_expire));
        assertEquals("0" + centre.getString(R.string.piece), text(centre, R.id.downloadable_num));
    }

    /** Paid (test-only setting of the billing stand-in): days left, the end date and the downloads left. */
    @Test
    public void memberCentreShowsTheVipPeriodOfAPaidPackage() throws Exception {
        Host host = new Host();
        TimeZone zone = TimeZone.getDefault();
        // The old zone is saved first so the finally block can restore it; UTC makes the test's
        // LocalDate values and the app's dates come from one known zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            String session = signedIn(host, "13800000057", true);
            // Paid mode is on only around this one order, so only this order is recorded as paid;
            // the finally block turns it off again in case placement throws.
            BillingService.setPaidForTests(true);
            placeVipOrder(session, "8011", "1个月 30首", "1990");
            BillingService.setPaidForTests(false);

            UserVipInfoActivity centre = openMemberCentre(host);

            // plusMonths moves to the last day of a shorter month, so the days left vary from 28
            // to 31 depending on today; the expected text is computed the same way to hold on any
            // day.
            LocalDate today = LocalDate.now(), end = today.plusMonths(1);
            assertEquals(centre.getString(R.string.already_open_member), text(centre, R.id.is_vip_text));
            assertEquals(ChronoUnit.DAYS.between(today, end) + centre.getString(R.string.day), text(centre, R.id.vip_day));
            // The end date is appended in LocalDate's ISO form, year-month-day.
            assertEquals(centre.getString(R.string.privilege_text6) + " " + end, text(centre, R.id.vip_expire));
            // The 1-month package grants 30 downloads.
            assertEquals("30" + centre.getString(R.string.piece), text(centre, R.id.downloadable_num));
        } finally {
            BillingService.setPaidForTests(false);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void buyAVipPackageWithoutWeChatLeavesAnUnpaidOrder() throws Exception {
        Host host = new Host();
        String session = signedIn(host, "13800000046", true);
        UserVipInfoActivity centre = openMemberCentre(host);
        centre.findViewById(R.id.open_vip_bt).performClick();
        VipInfoActivity vip = host.next(centre, VipInfoActivity.class);
        RecyclerView packages = vip.findViewById(R.id.recyclerView);
        // Waits until all four packages of the first tab are bound before a row is tapped.
        host.waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 4);

        // The second row of the first tab: the 3-month package with the fewest downloads.
        tapRow(host, vip, R.id.recyclerView, 1);
        // Selecting the package shows an expiry three months from today.
        assertEquals(vip.getString(R.string.privilege_text7) + " " + LocalDate.now().plusMonths(3), text(vip, R.id.vip_expire));
        vip.findViewById(R.id.buy).performClick();
        // No WeChat app is installed under Robolectric, so buying ends with this toast; the query
        // below shows that an order was still recorded.
        host.waitFor(() -> vip.getString(R.string.uninstalled_wechat).equals(toast()));

        JSONArray orders = Host.post(ORDERS, "sessionId", session).getJSONObject("data").getJSONArray("list");
        assertEquals(1, orders.length());
        JSONObject order = orders.getJSONObject(0);
        assertEquals("3个月 90首", order.getString("productName"));
        assertEquals(5490, order.getInt("price"));
        // The unpaid order keeps its price in cents and carries status 1.
        assertEquals(1, order.getInt("status"));
    }

    @Test
    public void redeemAMusicTicketThatWasNeverIssued() throws Exception {
        Host host = new Host();
        signedIn(host, "13800000047", true);
        UserVipInfoActivity centre = openMemberCentre(host);
        centre.findViewById(R.id.activate_music_notes).performClick();
        MusicNotesActivity tickets = host.next(centre, MusicNotesActivity.class);

        // A code that was never issued.
        type(tickets, R.id.music_notes_eit, "TICKET-0047");
        tickets.findViewById(R.id.activation_btn).performClick();

        // result 1 of the billing stand-in: no such ticket, shown through Util.resultToast.
        String noTicket = tickets.getString(R.string.failure) + " (1)";
        host.waitFor(() -> noTicket.equals(toast()));
    }

    /** The member item asks for a login, and before that for the network; buying asks for the network. */
    @Test
    public void memberCentreAndBuyingAreGatedByNetworkAndLogin() throws Exception {
        Host host = new Host();
        MainActivity main = tapMember(host);
        // When signed out, the member item shows the login toast and starts the register screen,
        // which next() takes.
        assertEquals(main.getString(R.string.please_log_in), toast());
        host.next(main, RegisterActivity.class);

        offline(host);
        // Offline, the same tap shows the network toast and starts no screen, so the network check
        // comes before the login check.
        tapRow(host, main, R.id.menu_recycleview, 0);
        assertEquals(main.getString(R.string.no_network), toast());
        assertNull(shadowOf(main).peekNextStartedActivity());

        String session = signedIn(host, "13800000058", true);
        // Started directly with the account signed in, so only the network check can block the
        // purchase.
        VipInfoActivity vip = host.start(VipInfoActivity.class);
        RecyclerView packages = vip.findViewById(R.id.recyclerView);
        host.waitFor(() -> packages.getAdapter() != null);
        vip.findViewById(R.id.buy).performClick();
        // Lets the click's posted work finish before the toast and the server are checked.
        host.settle();
        assertEquals(main.getString(R.string.no_network), toast());
        // No order reached the server, so the network check runs before any order is placed.
        assertEquals(0, Host.post(ORDERS, "sessionId", session).getJSONObject("data").getJSONArray("list").length());
    }
}
