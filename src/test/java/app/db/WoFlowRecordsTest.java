/*
 * Tests the status tables of the shared WoFlow database through their managers and DAOs: VPN
 * status rows keyed by type, and two proxy key/value tables. Rows start seeded, so reads before
 * any write return defaults. Writes go through setters or paired name and value lists. The last
 * test checks that DatabaseManager counts its opens: nested openDatabase calls share one handle,
 * which closes only when each open has been matched by closeDatabase.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import app.auth.AuthControl;
import app.proxy.db.newstatus.NewProxyStatusManager;
import app.proxy.db.status.ProxyStatusDao;
import app.proxy.db.status.ProxyStatusManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vpn.status.cache.VpnStatusDao;
import vpn.status.cache.VpnStatusManager;

/** The free-flow proxy and VPN status records in WoFlow.db: seeded rows, write, read, update. */
@RunWith(RobolectricTestRunner.class)
public class WoFlowRecordsTest {

    @Before
    public void setUp() {
        // The auth controller opens the database the way the app does.
        AuthControl.getInstance(RuntimeEnvironment.getApplication(), 2);
    }

    @Test
    public void statusRecordsAreSeededWrittenAndReset() {
        VpnStatusManager vpn = VpnStatusManager.getInstance();
        // The seeded type 0 row reads -1 as its VPN status, and its string columns read as empty.
        assertEquals(-1, vpn.getVpnStatus(0));
        vpn.setProductId(1, "pkg-9");
        vpn.setServiceIp(1, "10.0.0.9");
        assertEquals("pkg-9", vpn.getProductId(1));
        assertEquals("", vpn.getProductId(0));
        assertEquals("10.0.0.9", VpnStatusDao.getInstance().queryValue("1", "serviceIp"));
        // Reset empties the product id and sets vpnCheckUserSucess back to "0".
        vpn.resetStatus(1);
        assertEquals("", vpn.getProductId(1));
        assertEquals("0", VpnStatusDao.getInstance().queryValue("1", "vpnCheckUserSucess"));

        // The proxy table's use_default row is seeded with "0".
        assertEquals("0", ProxyStatusDao.getInstance().queryStatus3("use_default"));
        ProxyStatusManager.getInstance().updateStatus(Arrays.asList("service_info", "tcp_port"), Arrays.asList("0", "8080"));
        // service_info is written as the text "0" and read back as the int 0.
        assertEquals(0, ProxyStatusManager.getInstance().getServiceInfo());
        assertEquals("8080", ProxyStatusDao.getInstance().queryStatus3("tcp_port"));

        NewProxyStatusManager.getInstance().updateStatus(Collections.singletonList("service_info"), Collections.singletonList("2"));
        assertEquals(2, NewProxyStatusManager.getInstance().getServiceInfo());
    }

    @Test
    public void unknownTypeAndMismatchedListsChangeNothing() {
        VpnStatusManager vpn = VpnStatusManager.getInstance();
        // Type 7 has no row, so its status reads 4 and its product id null.
        assertEquals(4, vpn.getVpnStatus(7));
        assertNull(vpn.getProductId(7));

        int before = ProxyStatusManager.getInstance().getServiceInfo();
        // Two names with one value: service_info keeps its earlier value.
        ProxyStatusManager.getInstance().updateStatus(Arrays.asList("service_info", "tcp_port"), Collections.singletonList("5"));
        assertEquals(before, ProxyStatusManager.getInstance().getServiceInfo());
    }

    @Test
    public void failedQueryKeepsTheSharedDatabaseUsable() {
        // A bad column gives null rather than throwing, and the next query on the same database
        // still works.
        assertNull(VpnStatusDao.getInstance().queryValue("0", "noSuchColumn"));
        assertEquals(-1, VpnStatusManager.getInstance().getVpnStatus(0));

        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase outer = manager.openDatabase();
        SQLiteDatabase inner = manager.openDatabase();
        // Same instance, because the manager counts opens instead of opening again.
        assertTrue(outer == inner);
        manager.closeDatabase();
        // The first close only lowers the count; the second close shuts the database.
        assertTrue(outer.isOpen());
        manager.closeDatabase();
        assertFalse(outer.isOpen());
    }
}
