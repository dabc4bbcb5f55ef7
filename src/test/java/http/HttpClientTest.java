/*
 * Checks the OkHttp-based HttpClient against a MockWebServer started fresh for each test. One
 * shared callback records what the client reports: the parsed object and message on success, the
 * code on error, and done in both cases. The get helper sends a GET for a given result type and
 * waits on done, so tests that send several requests must reset done before each one.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galreria.bean.MarketListBean;

import net.rentarex.HttpRequest;
import net.rentarex.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import testutil.Loop;

/** The HTTP client on OkHttp: GET and POST, and each error path it reports. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    public MockWebServer server;
    /**
     * Typed as Object because onSuccess is generic; tests cast it to the type they asked for.
     */
    public Object data;
    public String text;
    /**
     * Boxed so it stays null until an error arrives, and tests compare it with Integer.valueOf.
     */
    public Integer errorCode;
    public boolean done;

    public final HttpCallback callback = new HttpCallback() {
        @Override
        public <T> void onSuccess(T response, String message) {
            data = response;
            text = message;
            done = true;
        }

        @Override
        public void onError(String error, int code) {
            errorCode = code;
            done = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    public void get(Class<?> type) {
        HttpClient.newRequest().method(HttpMethod.GET).url(server.url("/rollingIcon").toString())
                .resultType(type).send(callback);
        // Pumps the main looper until the callback fires, failing after five seconds.
        Loop.until(() -> done);
    }

    @Test
    public void getParsesJsonIntoTheResponseType() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"marketList\":[{\"version\":\"2.0\",\"market\":\"market_hw\",\"review\":true}]}"));
        get(MarketListBean.class);

        MarketListBean bean = (MarketListBean) data;
        assertEquals("market_hw", bean.marketList.get(0).market);
        assertEquals("GET", server.takeRequest().getMethod());
    }

    @Test
    public void postSendsParamsAsAFormAndGivesRawTextWithoutAType() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // Built through RequestFactory with no result type, so a success gives null data and the
        // raw body as the message.
        HttpRequest request = (HttpRequest) RequestFactory.create();
        request.params.put("name", "rolling icon");
        request.setMethod(HttpMethod.POST).setUrl(server.url("/feedback").toString()).execute(callback);
        Loop.until(() -> done);

        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        // Params go out form-encoded, with the space written as %20.
        assertEquals("name=rolling%20icon", recorded.getBody().readUtf8());
        assertNull(data);
        assertEquals("ok", text);
    }

    @Test
    public void gzipBodyIsDecoded() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write("{\"marketList\":[]}".getBytes());
        }
        // The Content-Encoding header makes the client inflate the body before parsing it as JSON.
        server.enqueue(new MockResponse().setHeader("Content-Encoding", "gzip").setBody(new Buffer().write(bytes.toByteArray())));
        get(MarketListBean.class);

        assertTrue(((MarketListBean) data).marketList.isEmpty());
    }

    @Test
    public void errorsReportHttpCodeBadBodyAndTransportFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        get(MarketListBean.class);
        assertEquals(Integer.valueOf(500), errorCode);

        done = false;
        // A 200 whose body is not JSON is reported as -120.
        server.enqueue(new MockResponse().setBody("not json"));
        get(MarketListBean.class);
        assertEquals(Integer.valueOf(-120), errorCode);

        done = false;
        // A 202 with no body gets the same -120 code as a bad body.
        server.enqueue(new MockResponse().setResponseCode(202));
        get(MarketListBean.class);
        assertEquals(Integer.valueOf(-120), errorCode);

        done = false;
        // With the server stopped the connection fails, which is reported as -100.
        server.shutdown();
        get(MarketListBean.class);
        assertEquals(Integer.valueOf(-100), errorCode);
    }
}
