/*
 * Checks how AdsConfigManager fetches its config from a local StubServer and what it keeps when
 * the fetch fails. A successful refresh stores the platform and expiry and records the request
 * time, so the next check finds the request not yet expired. A refresh whose document is missing
 * leaves the default "auto" platform and keeps the request expired, so it will be tried again.
 */
package com.galreria.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.PrefsUtil;
import stubserver.StubServer;
import testutil.Loop;

/** The ad config fetched from the replacement server on the Google Play channel. */
@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {
    /**
     * Supplies an empty directory for the server to serve, so the config document is missing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    public StubServer server;

    /**
     * Each test assigns server before anything can fail, and this stops it so the port is free for
     * the next test.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void entryForThisMarketIsSavedAndNotAskedAgainUntilExpired() throws Exception {
        server = StubServer.start();
        AdsConfigManager manager = AdsConfigManager.getInstance();
        assertTrue(manager.isRequestExpired());

        AdsConfigManager.refresh();
        // refresh() works in the background; a stored request time above 0 shows that the response
        // was saved.
        Loop.until(() -> PrefsUtil.getLong("ads_config_request_time") > 0);

        assertEquals("admob", manager.loadConfig().platform);
        assertEquals(30, manager.loadConfig().expire);
        // The stored platform "admob" maps to ad network type 1.
        assertEquals(1, AdsBaseManager.getAdNetworkType(manager.loadConfig().platform));
        assertFalse(manager.isRequestExpired());
    }

    @Test
    public void missingDocumentKeepsDefaultsAndRetriesLater() throws Exception {
        // The same port is used, but from an empty folder, so the request finds no document.
        server = new StubServer(StubServer.PORT, folder.newFolder());
        AdsConfigManager manager = AdsConfigManager.getInstance();
        AdsConfigManager.refresh();
        // The flag is already set when refresh() returns, and it is cleared when the failed
        // request ends.
        assertTrue(manager.requesting);
        Loop.until(() -> !manager.requesting);

        assertEquals("auto", manager.loadConfig().platform);
        assertTrue(manager.isRequestExpired());
    }
}
