package com.lorvivik.MusicApp.added.httpData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorvivik.MusicApp.added.bean.OnlineAlbumInfo;
import com.lorvivik.MusicApp.added.util.SignatureUtils;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The okhttputils stand-in with MyCallBack and the beans, against a loopback server that the JVM
 * proxy settings point the store host at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreHttpTest {
    private HttpServer server;
    private final Map<String, String> answers = new HashMap<>();   // path -> "status\nbody"
    private volatile URI seenUri;
    private volatile String seenHost, seenChannel, seenBody;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenUri = exchange.getRequestURI();
            seenHost = exchange.getRequestHeaders().getFirst("Host");
            seenChannel = exchange.getRequestHeaders().getFirst("channel");
            seenBody = read(exchange.getRequestBody());
            String answer = answers.getOrDefault(seenUri.getPath(), "404\n");
            int nl = answer.indexOf('\n');
            byte[] body = answer.substring(nl + 1).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(answer.substring(0, nl)), body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void albumDetailIsParsedOnTheWorkerAndDeliveredOnTheMainThread() {
        answers.put("/interface2/ws/content/album/detail", "200\n{\"id\":42,\"name\":\"Album\",\"artists\":\"A\","
                + "\"price\":58.0,\"bitDepth\":24,\"productid\":7,\"disks\":[{\"name\":\"1\",\"musics\":"
                + "[{\"id\":9,\"name\":\"T\",\"artist\":\"A\",\"albumid\":42,\"playurl\":\"http://media.example/9\",\"isFlac\":0}]}]}");
        final AtomicReference<Thread> parseThread = new AtomicReference<>();
        final AtomicReference<Object> result = new AtomicReference<>();
        OkHttpUtils.get().addHeader("channel", "lorvivik").url(UrlUtils.getAlbumInfo("", 42)).build()
                .execute(new MyCallBack(OnlineAlbumInfo.class) {
                    @Override
                    public ResponseBean parseNetworkResponse(Response response, int id) throws Exception {
                        parseThread.set(Thread.currentThread());
                        return super.parseNetworkResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        result.set(e);
                    }

                    @Override
                    public void onResponse(ResponseBean response, int id) {
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        result.set(response);
                    }
                });
        OnlineAlbumInfo album = (OnlineAlbumInfo) waitFor(result);

        assertNotSame(Thread.currentThread(), parseThread.get());
        assertEquals("24", album.getBitDepth());   // the buy bar compares it as a string
        OnlineAlbumInfo.DisksBean.MusicsBean track = album.getDisks().get(0).getMusics().get(0);
        assertEquals("42", track.getAlbumid());
        assertEquals(0, track.getIsFlac());
        // The request went to the store host and path, signed with the empty key over aData.
        assertEquals("if2.hifiok.com", seenHost);
        assertEquals("lorvivik", seenChannel);
        assertTrue(seenUri.getQuery(), seenUri.getQuery().endsWith("&signature="
                + SignatureUtils.getsignature("", "apikey=&id=42&terminaltype=20&version=new")));
    }

    @Test
    public void aStatusOtherThan2xxReachesOnErrorWithTheCodeAtTheEnd() {
        answers.put("/t/9.flac", "608\n");
        final AtomicReference<Object> result = new AtomicReference<>();
        OkHttpUtils.get().url(UrlUtils.getFlacPlayUrl("K", "http://media.example/t/9.flac")).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        result.set(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        result.set(response);
                    }
                });
        Exception e = (Exception) waitFor(result);
        assertTrue(e.getMessage(), e.getMessage().endsWith("608"));
    }

    @Test
    public void postSendsAFormAndTheGenericCallBackParsesTheEnvelope() {
        answers.put("/vendor-api/api/getAppToken", "200\n{\"errorCode\":\"0000\",\"data\":{\"appToken\":\"tok\"}}");
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", "0");
        params.put("appVersion", null);   // getVersion() may give null
        final AtomicReference<Object> result = new AtomicReference<>();
        OkHttpUtils.post().url("http://api.vendor.example:9000/vendor-api/api/getAppToken").params(params)
                .addParams("mobile", "13800000000").build()
                .execute(new MyCallBack<JavaBean>(JavaBean.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        result.set(e);
                    }

                    @Override
                    public void onResponse(ResponseBean<JavaBean> response, int id) {
                        result.set(response);
                    }
                });
        JavaBean bean = (JavaBean) waitFor(result);
        assertEquals("tok", bean.getData().getAppToken());
        assertEquals("sessionId=0&mobile=13800000000", seenBody);
        assertNull(seenChannel);
    }

    private static Object waitFor(AtomicReference<Object> result) {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no callback");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result.get();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toString("UTF-8");
    }
}
