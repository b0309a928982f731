/*
 * Checks that a parsed house configuration saved under one host MAC can be read back by a separate
 * DataSerializationManager, and that a different MAC yields nothing.
 */
package com.pritatra.smarthome_G2.data.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.protocol.parser.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataSerializationManagerTest {

    @Test
    public void houseConfigIsCachedPerHost() throws Exception {
        RootConfigInfo config = (RootConfigInfo) XmlParser.parse("<read func=\"GetRootConfig\"><root><version value=\"7\"/>"
                + "<building id=\"1\" name=\"41\"><floor id=\"2\" name=\"42\"><room id=\"3\" name=\"43\">"
                + "<device id=\"10\" name=\"44\" type=\"101\"><fun id=\"0\" value=\"0\"/></device>"
                + "</room></floor></building><scenes/></root></read>");
        DataSerializationManager manager = new DataSerializationManager(RuntimeEnvironment.getApplication());
        manager.saveRootConfigInfo("00AABBCCDDEE", config);

        // A fresh manager reads the entry, so the cache outlives the instance that wrote it; the
        // version and the device's type must survive the round trip.
        RootConfigInfo cached = new DataSerializationManager(RuntimeEnvironment.getApplication()).getRootConfigInfo("00AABBCCDDEE");
        assertEquals("7", cached.getVersion());
        assertEquals("101", cached.getDeviceMap().get("10").getType());
        // A MAC that was never saved gives null, not an empty config.
        assertNull(manager.getRootConfigInfo("001122334455"));
    }
}
