/*
 * Exercises four SQLite-backed DAOs against Robolectric's application context: hosts keyed by MAC,
 * favourite devices per host, cameras per device id and warnings per host. Each test writes, reads
 * back and deletes through one DAO, and checks that a repeated save either updates the existing
 * row or is skipped, never adding a second row.
 */
package com.pritatra.smarthome_G2.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pritatra.smarthome_G2.data.database.table.CameraInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.WarningInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hostIsAddedItsPasswordChangedAndDeleted() throws Exception {
        // The second saveOrUpdate with the same MAC still returns 1 but replaces the password, so
        // queryAll must hold one host whose password is the newer value; after deleteHost,
        // isExists gives null rather than false.
        HostInfoDao dao = new HostInfoDao(context);
        assertEquals(1, dao.saveOrUpdate("00AABBCCDDEE", "123456"));
        assertEquals(1, dao.saveOrUpdate("00AABBCCDDEE", "654321"));
        assertEquals("654321", dao.queryAll().get(0).getPassword());
        assertEquals(1, dao.queryAll().size());
        dao.deleteHost("00AABBCCDDEE");
        assertNull(dao.isExists("00AABBCCDDEE"));
    }

    @Test
    public void favouritesAreKeptPerHost() {
        FavoriteDeviceDao dao = new FavoriteDeviceDao(context);
        DeviceInfo light = new DeviceInfo();
        light.setId("10");
        // The list carries a null entry and the same device is saved again singly afterwards, yet
        // host A must end with one favourite; the lookup for host B shows that favourites stay
        // with their host.
        dao.saveList("A", Arrays.asList(light, null));
        dao.saveFavoriteDevice(light, "A");
        assertEquals(1, dao.getFavDeviceList("A").size());
        assertFalse(dao.isExists("10", "B"));
        dao.deleteFavriteDevice("10", "A");
        assertFalse(dao.isExists("10", "A"));
    }

    @Test
    public void cameraIsSavedOncePerDeviceAndDeleted() throws Exception {
        CameraInfoDao dao = new CameraInfoDao(context);
        CameraInfo camera = new CameraInfo();
        camera.setDeviceId("CAM1");
        camera.setPwd("1");
        // Saving the same device id twice must leave one row, and updatePwd then rewrites that
        // row's password by device id.
        dao.saveCarmera(camera);
        dao.saveCarmera(camera);
        dao.updatePwd("CAM1", "2");
        List<CameraInfo> all = dao.queryAll();
        assertEquals(1, all.size());
        assertEquals("2", all.get(0).getPwd());
        all.get(0).setName("door");
        dao.update(all.get(0));
        assertEquals("door", dao.queryAll().get(0).getName());
        assertEquals(1, dao.deleteCamera("CAM1"));
        assertTrue(dao.queryAll().isEmpty());
    }

    @Test
    public void warningsAreStoredOnceNewestFirstAndDeleted() throws Exception {
        DeviceWarningDao dao = new DeviceWarningDao(context);
        // save returns how many warnings were newly stored: 2 for two distinct ticks, then 0 when
        // a tick already stored for host A comes again. The query must list tick 1700000500 first,
        // and after it is deleted countOf reports the one row left.
        assertEquals(2, dao.save("A", Arrays.asList(warning("1700000000"), warning("1700000500"))));
        assertEquals(0, dao.save("A", Arrays.asList(warning("1700000000"))));
        List<WarningInfo> list = dao.queryAllWarningList("A");
        assertEquals("1700000500", list.get(0).getTick());
        assertEquals(1, dao.delete(list.get(0)));
        assertEquals(1, dao.countOf());
    }

    private static WarningInfo warning(String tick) {
        WarningInfo info = new WarningInfo();
        info.setTick(tick);
        info.setDeviceId("20");
        return info;
    }
}
