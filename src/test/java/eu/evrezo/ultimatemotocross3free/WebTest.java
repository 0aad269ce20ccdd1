package eu.evrezo.ultimatemotocross3free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/** W1-W8: the web view over the game, and requests to a local server on 127.0.0.1. */
public class WebTest extends GameTest {
    /**
     * The /map.bin and /slow paths serve these bytes, and saved files must match them byte for
     * byte.
     */
    private static final byte[] MAP = {1, 2, 3, 0, (byte) 255};
    private HttpServer server;
    private String base;
    /** Each request the server got, as METHOD path body cache-control. */
    private final List<String> requests = new ArrayList<>();

    /**
     * For the 404 the body is empty, and a length of 0 makes the server use chunked encoding,
     * which closing the stream ends with no bytes.
     */
    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so tests never clash on a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool lets requests run at once, so the 2 s sleep of /slow does not hold back the other
        // downloads sent alongside it.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // A GET has an empty body, and the header is null when not sent, so a plain GET is
            // recorded as "GET /text  null", with two spaces.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body
                        + " " + exchange.getRequestHeaders().getFirst("Cache-Control"));
            }
            switch (exchange.getRequestURI().getPath()) {
                case "/text": reply(exchange, 200, "hello engine".getBytes(StandardCharsets.UTF_8)); break;
                case "/files/news.txt": reply(exchange, 200, "news of the day".getBytes(StandardCharsets.UTF_8)); break;
                case "/map.bin": reply(exchange, 200, MAP); break;
                case "/slow":
                    // Two seconds outlasts the 0.5 s limits the failure tests give, so those
                    // requests have to end by timing out.
                    try { Thread.sleep(2000); } catch (InterruptedException e) { }
                    reply(exchange, 200, MAP);
                    break;
                default: reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Binds a free port and closes it on return, so a URL to it is expected to meet a refused
     * connection.
     */
    private static String closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * Every method of the proxy answers mainFrame, which is what isForMainFrame() reads when the
     * web view client gets an error.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void openURLShowsTheWebViewOverTheGameAndItsCloseButtonClosesIt() throws Exception {
        start();
        Engine.clear();
        // The view is placed at 10, 20, sized 300 x 200, with a close button (the 1) and the given
        // background; with game UI ref -1, the opening is sent as BackFromJava(-700000).
        renderer.OpenURL(base + "/text", null, false, 10, 20, 300, 200, 1, 0xff102030, -1);
        assertEquals(Arrays.asList("BackFromJava(-700000)"), engine());
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) child(WebView.class).getLayoutParams();
        assertEquals(Arrays.asList(300, 200, 10, 20), Arrays.asList(place.width, place.height, place.leftMargin, place.topMargin));
        assertEquals(base + "/text", shadowOf(child(WebView.class)).getLastLoadedUrl());
        assertEquals(0xff102030, shadowOf(child(WebView.class)).getBackgroundColor());

        // The close button sends -750000 and removes both views, clearing m_WebView as well.
        child(ImageButton.class).performClick();
        assertEquals(Arrays.asList("BackFromJava(-700000)", "BackFromJava(-750000)"), engine());
        assertNull(child(WebView.class));
        assertNull(child(ImageButton.class));
        assertNull(ActivityPlay.m_WebView);
    }

    @Test
    public void fullRectPostForAGameUIReportsMainFrameErrorsToIt() throws Exception {
        start();
        GameStart.surface(1280, 720, 0);
        renderer.OpenURL(base + "/text", null, false, 0, 0, 100, 100, 0, 0, -1);
        settle();
        Engine.clear();
        // one at a time: the first closes
        renderer.OpenURL(base + "/text", "lap=42", true, 10, 20, 300, 200, 0, 0, 5);
        // The open view had ref -1, so it is closed through BackFromJava; the new one, for game UI
        // 5, reports its opening to that game UI.
        assertEquals(Arrays.asList("BackFromJava(-750000)", "AndroidSendTriggerToGameUI(-700000, 5)"), engine());
        WebView view = child(WebView.class);
        // The true flag makes the view fill the 1280 x 720 surface from the top, whatever
        // rectangle was passed.
        assertEquals(Arrays.asList(1280, 720, 0), Arrays.asList(view.getLayoutParams().width, view.getLayoutParams().height,
                ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin));
        // With post data the page is posted, which the shadow does not count as a loaded URL; a
        // close flag of 0 adds no button.
        assertNull("posted, not loaded", shadowOf(view).getLastLoadedUrl());
        assertNull(child(ImageButton.class));

        // An error in a sub-frame is ignored; one in the main frame sends -760000 to game UI 5,
        // the only call after the two made at opening.
        shadowOf(view).getWebViewClient().onReceivedError(view, request(false), null);
        shadowOf(view).getWebViewClient().onReceivedError(view, request(true), null);
        assertEquals("AndroidSendTriggerToGameUI(-760000, 5)", engine().get(2));
        assertEquals(3, engine().size());
    }

    @Test
    public void closeWebViewGameUIClosesOnlyThatGameUIsView() throws Exception {
        start();
        renderer.OpenURL(base + "/text", null, false, 0, 0, 100, 100, 0, 0, 5);
        settle();
        Engine.clear();
        // Ref 6 does not match the open view's 5, so nothing closes and nothing is sent.
        renderer.CloseWebViewGameUI(6);
        assertTrue(engine().isEmpty());
        assertTrue(child(WebView.class) != null);
        renderer.CloseWebViewGameUI(5);
        assertEquals(Arrays.asList("AndroidSendTriggerToGameUI(-750000, 5)"), engine());
        assertNull(child(WebView.class));
    }

    @Test
    public void backKeyClosesAWebViewThatShowsACloseButton() throws Exception {
        start();
        renderer.OpenURL(base + "/text", null, false, 0, 0, 100, 100, 0, 0, -1);
        settle();
        // Opened with a close flag of 0, the view ignores the back key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("no close button: stays", child(WebView.class) != null);

        // Opening this one closes the first; clearing after settle() leaves only the back key's
        // -750000 to check.
        renderer.OpenURL(base + "/text", null, false, 0, 0, 100, 100, 1, 0, -1);
        settle();
        Engine.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(child(WebView.class));
        assertEquals(Arrays.asList("BackFromJava(-750000)"), engine());
    }

    @Test
    public void startURLSendsTheResponseTextWithGetOrPost() throws Exception {
        start();
        // With no post data the request is a GET; the response text goes to game UI -1 as a
        // string, followed by -800000.
        renderer.StartURL(base + "/text", null, 2.0f);
        awaitEngine("BackFromJava(-800000)");
        assertTrue(Engine.calls().contains("AndroidSendStrToGameUI(hello engine, -1)"));
        Engine.clear();
        renderer.StartURL(base + "/text", "lap=42", 2.0f);
        awaitEngine("BackFromJava(-800000)");
        // Post data turns the request into a POST with that body; neither request sent a
        // Cache-Control header.
        assertEquals(Arrays.asList("GET /text  null", "POST /text lap=42 null"), requests);
    }

    @Test
    public void startURLFailsOnRefusalTimeoutAndHttpError() throws Exception {
        start();
        // A refused connection, a reply slower than the 0.5 limit and a 404 each end in -810000
        // and send no text.
        for (String url : new String[] {closedPort() + "/text", base + "/slow", base + "/missing"}) {
            Engine.clear();
            long begin = System.currentTimeMillis();
            renderer.StartURL(url, null, 0.5f);
            awaitEngine("BackFromJava(-810000)");
            // The bound of 1900 ms is below the 2 s sleep, so /slow must have been cut off by the
            // limit rather than ended by its reply.
            assertTrue(url, System.currentTimeMillis() - begin < 1900);
            assertFalse(Engine.calls().toString().contains("AndroidSendStrToGameUI"));
        }
    }

    @Test
    public void startURLToTextFileSavesTheServersTextFile() throws Exception {
        start();
        // Base URL and file name are joined into /files/news.txt, the only text-file path the
        // server serves; the text is saved under the local name, and -820000 follows.
        renderer.StartURLToTextFile(base + "/files/", "news.txt", 2.0f, "news_local.txt");
        awaitEngine("BackFromJava(-820000)");
        assertEquals("news of the day", new String(Files.readAllBytes(new File(activity.getFilesDir(), "news_local.txt").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void downloadFileFromURLSavesTheFile() throws Exception {
        start();
        renderer.DownloadFileFromURL(base + "/map.bin", 2.0f, "copy.bin");
        awaitEngine("BackFromJava(-840000)");
        assertArrayEquals(MAP, Files.readAllBytes(new File(activity.getFilesDir(), "copy.bin").toPath()));
    }

    @Test
    public void downloadGameUIMapSavesItUncachedAndTellsBothGameUIs() throws Exception {
        start();
        // Both game UIs, 3 and 4, get -860000, and with the true flag the request carries
        // Cache-Control: no-cache.
        renderer.DownloadGameUIMapFromURL(base + "/map.bin", 2.0f, "track.map", 3, 4, true);
        awaitEngine("AndroidSendTriggerToGameUI(-860000, 4)");
        assertTrue(Engine.calls().contains("AndroidSendTriggerToGameUI(-860000, 3)"));
        assertArrayEquals(MAP, Files.readAllBytes(new File(activity.getFilesDir(), "track.map").toPath()));
        assertEquals(Arrays.asList("GET /map.bin  no-cache"), requests);
    }

    @Test
    public void downloadsReportFailureAndSaveNothing() throws Exception {
        start();
        // Three failures run at once: a 404 answers -830000, a refused download -850000, and the
        // slow map past its 0.5 limit -870000 to game UIs 3 and 4.
        renderer.StartURLToTextFile(base + "/files/", "gone.txt", 2.0f, "gone.txt");
        renderer.DownloadFileFromURL(closedPort() + "/map.bin", 2.0f, "refused.bin");
        renderer.DownloadGameUIMapFromURL(base + "/slow", 0.5f, "slow.map", 3, 4, false);
        awaitEngine("BackFromJava(-830000)");
        awaitEngine("BackFromJava(-850000)");
        awaitEngine("AndroidSendTriggerToGameUI(-870000, 3)");
        awaitEngine("AndroidSendTriggerToGameUI(-870000, 4)");
        assertEquals(0, activity.getFilesDir().list().length);
    }

    @Test
    public void checkNetworkTellsConnectedOrNot() throws Exception {
        start();
        Engine.clear();
        // The default active network gives -880000; with no active network the answer is -890000.
        renderer.CheckNetwork();
        assertEquals(Arrays.asList("BackFromJava(-880000)"), engine());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        renderer.CheckNetwork();
        assertEquals(Arrays.asList("BackFromJava(-880000)", "BackFromJava(-890000)"), engine());
    }
}
