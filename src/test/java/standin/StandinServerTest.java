package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvivik.MusicApp.added.bean.OnlineAlbumInfo;
import com.lorvivik.MusicApp.added.bean.VipInfo;
import com.lorvivik.MusicApp.added.util.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The answers of the stand-in servers that the app's branches rest on, asked as the app asks. */
public class StandinServerTest {

    private static final String ACCOUNT_API = "http://api.example:9000/vendor-api/api/";
    private Proxy proxy;

    @Before
    public void setUp() throws IOException {
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", StandinServer.start(0)));
    }

    @After
    public void tearDown() {
        StandinServer.stop();
    }

    @Test
    public void storeAnswersOnlyRequestsSignedWithTheApikey() throws IOException {
        String url = UrlUtils.getAlbumInfo("6000000001", 101);
        assertEquals(200, status(url));
        OnlineAlbumInfo album = new Gson().fromJson(new String(request(url, null), StandardCharsets.UTF_8), OnlineAlbumInfo.class);
        assertEquals("101", album.getDisks().get(0).getMusics().get(0).getAlbumid());
        assertEquals(403, status(url.replace("apikey=6000000001", "apikey=6000000002")));
    }

    @Test
    public void flacUrlAnswers608WhereTheCatalogueHasNoFlac() throws IOException {
        // 10103 has isFlac 1 in the catalogue, 10101 has a FLAC.
        String base = "http://if2.hifiok.com/interface2/ws/content/flac/";
        assertEquals(608, status(UrlUtils.getFlacPlayUrl("", base + "10103")));
        JsonObject flac = json(request(UrlUtils.getFlacPlayUrl("", base + "10101"), null));
        String file = flac.get("url").getAsString() + "?slplayer=" + flac.get("x-oss-security-token").getAsString();
        assertEquals("fLaC", new String(request(file, null), 0, 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void registerLoginActivate() throws IOException {
        post(ACCOUNT_API + "user/getValidCode", "mobile", "13800000000", "type", "1");
        assertEquals("1006", errorCode(post(ACCOUNT_API + "user/register",
                "userName", "13800000000", "userPwd", "secret1", "validCode", "wrong")));
        assertEquals("0000", errorCode(post(ACCOUNT_API + "user/register",
                "userName", "13800000000", "userPwd", "secret1", "validCode", StandinServer.smsSentTo("13800000000"))));
        assertEquals("1004", errorCode(post(ACCOUNT_API + "user/login", "userName", "13800000000", "userPwd", "secret2")));
        JsonObject login = post(ACCOUNT_API + "user/login", "userName", "13800000000", "userPwd", "secret1");
        assertEquals("", login.getAsJsonObject("data").get("accountNo").getAsString());
        String sessionId = login.getAsJsonObject("data").get("sessionId").getAsString();
        String accountNo = post(ACCOUNT_API + "user/activate", "sessionId", sessionId)
                .getAsJsonObject("data").get("accountNo").getAsString();
        assertEquals(accountNo, post(ACCOUNT_API + "user/details", "sessionId", sessionId)
                .getAsJsonObject("data").get("accountNo").getAsString());
    }

    @Test
    public void billingAnswersUnpaid() throws IOException {
        String[] account = activatedAccount("13900000000");
        JsonObject order = post("http://openwin.vendor.example:9000/vendor-api/api/order/wxpay/place", "sessionId", account[0],
                "tradeType", "APP", "productId", "8011", "productType", "1", "productName", "1个月 30首", "price", "1990");
        assertEquals("0000", errorCode(order));
        assertEquals("N", vipInfo(account[1]).getInService());
        // Album 101 is 24 bit (for sale), album 102 is 16 bit.
        assertEquals("1", albumMusic(account[1], "1", "101"));
        assertEquals("1", albumMusic(account[1], "5", "10101"));
        assertEquals("40", albumMusic(account[1], "5", "10201"));
        JsonObject orders = post("http://orders.example:9000/app-api/api/order/query", "sessionId", account[0]);
        assertEquals(1, orders.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void paidOrderGivesVipAndDownloads() throws IOException {
        BillingService.setPaidForTests(true);
        String[] account = activatedAccount("13900000001");
        post("http://openwin.vendor.example:9000/vendor-api/api/order/wxpay/place", "sessionId", account[0],
                "tradeType", "APP", "productId", "8011", "productType", "1", "productName", "1个月 30首", "price", "1990");
        VipInfo vip = vipInfo(account[1]);
        assertEquals("Y", vip.getInService());
        assertEquals("30", vip.getLeftCount());
        assertEquals("5", albumMusic(account[1], "5", "10201"));
    }

    /** Registers, logs in and activates: {sessionId, accountNo}. */
    private String[] activatedAccount(String mobile) throws IOException {
        post(ACCOUNT_API + "user/getValidCode", "mobile", mobile, "type", "1");
        post(ACCOUNT_API + "user/register", "userName", mobile, "userPwd", "secret1", "validCode", StandinServer.smsSentTo(mobile));
        String sessionId = post(ACCOUNT_API + "user/login", "userName", mobile, "userPwd", "secret1")
                .getAsJsonObject("data").get("sessionId").getAsString();
        String accountNo = post(ACCOUNT_API + "user/activate", "sessionId", sessionId)
                .getAsJsonObject("data").get("accountNo").getAsString();
        return new String[]{sessionId, accountNo};
    }

    private VipInfo vipInfo(String accountNo) throws IOException {
        return new Gson().fromJson(new String(request(UrlUtils.getVipInfo(accountNo), null), StandardCharsets.UTF_8), VipInfo.class);
    }

    private String albumMusic(String accountNo, String ordertype, String contentid) throws IOException {
        // UrlUtils.getFileDownload leaves "ws//order" (online-gaps S4), which the store does not serve.
        String url = UrlUtils.getFileDownload(accountNo).replace("ws//order", "ws/order");
        return post(url, "ordertype", ordertype, "contentid", contentid, "username", accountNo, "type", "newDownload")
                .get("resultcode").getAsString();
    }

    private JsonObject post(String url, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        return json(request(url, body.toString()));
    }

    private static String errorCode(JsonObject answer) {
        return answer.get("errorCode").getAsString();
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private int status(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    private byte[] request(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
