/*
 * Checks MarketReviewManager's review check against a local StubServer. The channel is set through
 * AppInfoProvider.appInfo, forceMarketCheck starts a request, and the tests poll until the answer
 * lands in PrefsUtil or the request ends. A reviewed channel stores true under its own name, a
 * channel still in review stays unreviewed, and an unreadable answer stores no flag. appInfo is
 * static, so tearDown clears it along with stopping the server.
 */
package app.lifecycle2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.config.AppInfoProvider;
import app.config.AppVersionInfo;
import app.config.PrefsUtil;
import app.licensing.PrivacyPolicyLinks;
import stubserver.StubServer;
import testutil.Loop;

/** The market-review check against the replacement server, on channels that wait for review. */
@RunWith(RobolectricTestRunner.class)
public class MarketCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    public StubServer server;

    @Before
    public void setUp() {
        PrivacyPolicyLinks.setPrivacyAgreed(true);
    }

    @After
    public void tearDown() {
        server.stop();
        AppInfoProvider.appInfo = null;
    }

    /**
     * Installs a version 1.0.0 on the given market channel as the app info.
     */
    public static void channel(String market) {
        AppVersionInfo info = new AppVersionInfo();
        info.versionName = "1.0.0";
        info.marketChannel = market;
        AppInfoProvider.appInfo = info;
    }

    @Test
    public void reviewedChannelIsStoredFromTheServersList() throws Exception {
        server = StubServer.start();
        channel("market_hw");
        // Nothing is stored yet, so the channel reads as unreviewed.
        assertFalse(MarketReviewManager.instance.checkMarketReviewed(false));

        MarketReviewManager.forceMarketCheck();
        // The check runs in the background, so the test polls until the channel's flag turns true.
        Loop.until(() -> PrefsUtil.getBoolean("market_hw"));

        assertTrue(MarketReviewManager.isMarketReviewed());
        assertTrue(PrefsUtil.getString("review_version").equals("1.0.0"));
    }

    @Test
    public void channelStillInReviewStaysUnreviewed() throws Exception {
        server = StubServer.start();
        channel("market_xm");
        MarketReviewManager.forceMarketCheck();
        Loop.until(() -> !MarketReviewManager.instance.requesting);

        assertFalse(MarketReviewManager.instance.checkMarketReviewed(false));
        // Even for a channel still in review, the checked version 1.0.0 is stored under
        // review_version.
        assertTrue("1.0.0".equals(PrefsUtil.getString("review_version")));
    }

    @Test
    public void unreadableAnswerStoresNothing() throws Exception {
        File bad = folder.newFolder();
        // The stub serves this folder, whose rollingIcon file holds an HTML page instead of a
        // list.
        Files.write(new File(bad, "rollingIcon").toPath(), "<html>maintenance</html>".getBytes());
        server = new StubServer(StubServer.PORT, bad);
        channel("market_hw");
        MarketReviewManager.forceMarketCheck();
        // Right after forceMarketCheck the request is still in flight, which shows the check does
        // not block the caller.
        assertTrue(MarketReviewManager.instance.requesting);
        Loop.until(() -> !MarketReviewManager.instance.requesting);

        assertFalse(PrefsUtil.getBoolean("market_hw"));
        assertFalse(MarketReviewManager.instance.checkMarketReviewed(false));
    }
}
