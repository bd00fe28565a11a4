package standin;

import com.lorvivik.MusicApp.added.util.SignatureUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import standin.StandinServer.Request;
import standin.StandinServer.Response;

/**
 * Stand-in for the vendor's billing service (order/payment API and the store's order/... paths),
 * not the real service. Payments never complete here: an order placed is kept unpaid, so VIP is
 * not in service, no album is bought and downloads are refused for want of VIP or purchase.
 * Only test code (src/test) may call setPaidForTests(true); then an order placed completes at once
 * (a VIP package extends the VIP period and adds its downloads, an album becomes bought).
 * <pre>
 * vendor hosts, .../api/order/wxpay/place  sessionId, productId, productType (1 VIP, 2 album),
 *                                         productName, price (cents) -> data.payInfo for WeChat Pay
 * vendor hosts, .../api/order/query       sessionId -> data.list[] (oldest first; status 0 paid, 1 unpaid)
 * store, order/getNewMonthlyProduct        accountNo -> inService Y/N, endDate, leftCount, newMonthlySet[]
 * store, order/albummusic                  form ordertype, contentid, username -> resultcode:
 *     ordertype 1 (album):  1 may buy, 5 bought, 10 no such album for sale, 15 no such user
 *     ordertype 5 (track):  5 may download, 1 buy the album first (24-bit album), 40 no VIP
 *                           downloads left, 10 no such track, 15 no such user
 * store, order/rechargeByMusicTicket       musicTicketNo, accountno -> result: 1 no such ticket
 *                                         (none is issued here), 3 no such user
 * </pre>
 * errorCode of the vendor paths: 0000, 1001 bad product, 1002 not logged in, 1007 not activated.
 */
public class BillingService {

    static final String NOT_ACTIVATED = "1007";
    /** The app id the app registers with the WeChat SDK (RegisterActivity). */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static volatile boolean paid;

    private static class Member {
        Date endDate;
        int leftCount;
        final Set<Long> boughtAlbums = new HashSet<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
    }

    private final Catalogue catalogue;
    private final AccountService accounts;
    private final Map<String, Member> members = new HashMap<>();
    private long nextOrder = 1;

    BillingService(Catalogue catalogue, AccountService accounts) {
        this.catalogue = catalogue;
        this.accounts = accounts;
    }

    /** For tests only: whether payments complete. StandinServer.start resets it to unpaid. */
    public static void setPaidForTests(boolean completes) {
        paid = completes;
    }

    static void resetUnpaid() {
        paid = false;
    }

    /** order/... on the vendor hosts (session based). */
    synchronized Response handleVendor(String endpoint, Request r) {
        if (!endpoint.equals("order/wxpay/place") && !endpoint.equals("order/query")) {
            return null;
        }
        String accountNo = accounts.accountNoOfSession(r.param("sessionId"));
        if (accountNo == null) {
            return AccountService.error(AccountService.NOT_LOGGED_IN);
        }
        if (endpoint.equals("order/query")) {
            List<Map<String, Object>> list = accountNo.isEmpty() ? new ArrayList<>() : member(accountNo).orders;
            return AccountService.ok(StandinServer.map("list", list));
        }
        if (accountNo.isEmpty()) {
            return AccountService.error(NOT_ACTIVATED);
        }
        return place(member(accountNo), r);
    }

    private Response place(Member member, Request r) {
        int productId;
        try {
            productId = Integer.parseInt(r.param("productId"));
        } catch (NumberFormatException e) {
            return AccountService.error(AccountService.BAD_PARAM);
        }
        String type = r.param("productType");
        Catalogue.VipPackage vip = "1".equals(type) ? catalogue.vipPackage(productId) : null;
        Catalogue.Album album = "2".equals(type) ? catalogue.albumByProduct(productId) : null;
        if (vip == null && album == null) {
            return AccountService.error(AccountService.BAD_PARAM);
        }
        String orderId = String.format("SO%08d", nextOrder++);
        int price;
        try {
            price = Integer.parseInt(r.param("price"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        member.orders.add(StandinServer.map("orderId", orderId, "productName", r.param("productName"),
                "productType", Integer.parseInt(type),
                "orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "price", price, "status", paid ? 0 : 1));
        if (paid) {
            if (vip != null) {
                Calendar end = Calendar.getInstance();
                if (inService(member)) {
                    end.setTime(member.endDate);
                }
                end.add(Calendar.MONTH, vip.month);
                member.endDate = end.getTime();
                member.leftCount += vip.downloadTimes;
            } else {
                member.boughtAlbums.add(album.id);
            }
        }
        // What WeChat Pay's app SDK takes (PayReq); the stand-in has no merchant account, so the
        // prepay id names only this order.
        Map<String, String> payInfo = new TreeMap<>();
        payInfo.put("appid", WX_APP_ID);
        payInfo.put("partnerid", "standin");
        payInfo.put("prepayid", "standin-" + orderId);
        payInfo.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        payInfo.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : payInfo.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        payInfo.put("sign", SignatureUtils.getsignature("standin-merchant", signed.toString()));
        return AccountService.ok(StandinServer.map("orderId", orderId, "payInfo", payInfo));
    }

    /** order/getNewMonthlyProduct: the VIP state of accountNo and the packages on sale. */
    synchronized Map<String, Object> vipInfo(String accountNo) {
        Member member = accounts.isAccountNo(accountNo) ? member(accountNo) : new Member();
        boolean in = inService(member);
        return StandinServer.map("inService", in ? "Y" : "N",
                "endDate", in ? new SimpleDateFormat("yyyy-MM-dd").format(member.endDate) : "",
                "leftCount", String.valueOf(in ? member.leftCount : 0),
                "newMonthlySet", catalogue.vipPackages);
    }

    /** order/albummusic: may this user buy the album (ordertype 1) or download the track (5)? */
    synchronized String albumMusic(String ordertype, String contentid, String username) {
        if (!accounts.isAccountNo(username)) {
            return "15";
        }
        Member member = member(username);
        long id;
        try {
            id = Long.parseLong(contentid);
        } catch (NumberFormatException e) {
            return "10";
        }
        if ("1".equals(ordertype)) {
            Catalogue.Album album = catalogue.album(id);
            if (album == null || !forSale(album)) {
                return "10";
            }
            return member.boughtAlbums.contains(id) ? "5" : "1";
        }
        if ("5".equals(ordertype)) {
            Catalogue.Album album = catalogue.albumOf(id);
            if (album == null) {
                return "10";
            }
            if (member.boughtAlbums.contains(album.id)) {
                return "5";
            }
            if (inService(member) && member.leftCount > 0) {
                member.leftCount--;
                return "5";
            }
            return forSale(album) && !inService(member) ? "1" : "40";
        }
        return "10";
    }

    /** order/rechargeByMusicTicket: no ticket is ever issued by this stand-in. */
    synchronized String rechargeByMusicTicket(String ticketNo, String accountNo) {
        return accounts.isAccountNo(accountNo) ? "1" : "3";
    }

    /** Albums are sold one by one only in 24 bit, the ones the app shows a buy bar for. */
    private static boolean forSale(Catalogue.Album album) {
        return album.is24Bit();
    }

    private static boolean inService(Member member) {
        if (member.endDate == null) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return !member.endDate.before(today.getTime());
    }

    private Member member(String accountNo) {
        Member member = members.get(accountNo);
        if (member == null) {
            member = new Member();
            members.put(accountNo, member);
        }
        return member;
    }
}
