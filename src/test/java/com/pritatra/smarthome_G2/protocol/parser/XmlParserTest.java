/*
 * Feeds sample gateway replies to XmlParser and SearchGatewayParser and checks the typed results:
 * the house tree with its scenes, device values, warnings, a write result, a search reply and a
 * music record. Inputs appear both with and without the LUXCON_START/LUXCON_END frame. Each result
 * is cast to the type the test expects for that reply's func.
 */
package com.pritatra.smarthome_G2.protocol.parser;

import static org.junit.Assert.assertEquals;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueList;
import com.pritatra.smarthome_G2.data.entities.MusicDetailInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.data.entities.SetDeviceAttriResult;
import com.pritatra.smarthome_G2.data.entities.WarningInfo;
import com.pritatra.smarthome_G2.data.entities.WarningResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    /**
     * One building, floor, room and light with a single function, plus one scene that sets that
     * light. Names are hex strings of UTF-8 text, which the checks decode with HexUtil.fromHex.
     */
    static final String CONFIG = "LUXCON_START<read func=\"GetRootConfig\"><root><version value=\"7\"/>"
            + "<building id=\"1\" name=\"e5aeb6\" type=\"0\" small_image=\"\" large_image=\"\">"
            + "<floor id=\"2\" name=\"31e6a5bc\" type=\"0\" small_image=\"\" large_image=\"\">"
            + "<room id=\"3\" name=\"e5aea2e58e85\" type=\"0\" small_image=\"\" large_image=\"\">"
            + "<device id=\"10\" name=\"e781af\" type=\"101\" macaddress=\"00124B0001A2B3C4\" endpoint=\"1\" host=\"0\" state=\"1\" value=\"0\">"
            + "<fun id=\"0\" name=\"\" endpoint=\"1\" type=\"101\" visible=\"1\" value=\"0\" state=\"1\"/></device>"
            + "</room></floor></building><scenes><scene id=\"1\" name=\"e59b9ee5aeb6\" image=\"0\" roomid=\"3\">"
            + "<set deviceid=\"10\" funid=\"0\" value=\"1\" tick=\"0\"/></scene></scenes></root></read>LUXCON_END";

    @Test
    public void houseConfigBecomesTheTree() throws Exception {
        RootConfigInfo config = (RootConfigInfo) XmlParser.parse(CONFIG);
        assertEquals("7", config.getVersion());
        assertEquals("1楼", HexUtil.fromHex(config.getFloorList().get(0).getName()));
        DeviceInfo light = config.getDeviceMap().get("10");
        assertEquals("灯", HexUtil.fromHex(light.getName()));
        // The device element has no room attribute, so room id 3 must come from the enclosing room
        // element.
        assertEquals("3", light.getRoomId());
        assertEquals("10", config.getSceneById("1").getSetList().get(0).getDeviceid());
    }

    @Test
    public void sceneKeepsItsTriggersBesideASchedule() throws Exception {
        // Replacing the closing scene tag inserts an if trigger and a schedule after the scene's
        // set, which checks that both lists are filled alongside each other.
        RootConfigInfo config = (RootConfigInfo) XmlParser.parse(CONFIG.replace("</scene>",
                "<if deviceid=\"10\" funid=\"0\" op=\"E\" value=\"1\" tick=\"0\"><set deviceid=\"10\" funid=\"0\" value=\"0\" tick=\"0\"/></if>"
                + "<schedule id=\"\" name=\"\" mode=\"0\" week=\"\" date=\"\" time=\"08:00-18:30\"><set deviceid=\"10\" funid=\"0\" value=\"1\" tick=\"0\"/></schedule></scene>"));
        assertEquals("10", config.getSceneById("1").getIfList().get(0).getDeviceid());
        assertEquals("08:00-18:30", config.getSceneById("1").getScheduleList().get(0).getTime());
    }

    @Test
    public void deviceValuesWarningsAndWriteResult() throws Exception {
        // Two fun entries, kept in order, so the second one's value 40 must be at index 1.
        DeviceValueList values = (DeviceValueList) XmlParser.parse(
                "<read func=\"GetDevicesValue\"><fun id=\"10\" value=\"1\" state=\"1\"/><fun id=\"11\" value=\"40\" state=\"1\"/></read>");
        assertEquals("40", values.getFuncList().get(1).getValue());

        // The warning's id attribute becomes its device id, and its room attribute becomes the
        // room id.
        WarningResult warnings = (WarningResult) XmlParser.parse(
                "<read func=\"GetWarning\"><fun tick=\"1700000000\" id=\"20\" floor=\"2\" room=\"3\"/></read>");
        WarningInfo warning = warnings.getWarningList().get(0);
        assertEquals("20", warning.getDeviceId());
        assertEquals("3", warning.getRoomId());

        SetDeviceAttriResult result = (SetDeviceAttriResult) XmlParser.parse(
                "LUXCON_START<write func=\"SetDeviceAttri\" id=\"10\" result=\"OK\"/>LUXCON_END");
        assertEquals("10", result.getDeviceId());
        assertEquals("OK", result.getResult());
    }

    @Test
    public void searchReplyNamesTheGateway() throws Exception {
        // Search replies go through their own parser rather than XmlParser.parse.
        SearchGateway gateway = SearchGatewayParser.parse(
                "LUXCON_START<read func=\"SearchGateway\" ip=\"127.0.0.1\" id=\"00AABBCCDDEE\"/>LUXCON_END");
        assertEquals("00AABBCCDDEE", gateway.getId());
        assertEquals("127.0.0.1", gateway.getIp());
    }

    @Test
    public void storedSongRecordBecomesMusicDetail() throws Exception {
        // The record is a bracketed, comma-separated list of Base64 fields, hex-encoded before it
        // is placed in the data attribute; the assertions expect index 3 and the name Song from
        // it.
        String record = HexUtil.toHex("[Mw==],[U29uZw==],[MzoyMA==],[QW5u]");
        MusicDetailInfo song = (MusicDetailInfo) XmlParser.parse(
                "<read func=\"TransparentData\" deviceid=\"30\" data=\"" + record + "\"/>");
        // getMusicIndex returns an Integer, hence the boxed expected value.
        assertEquals(Integer.valueOf(3), song.getMusicIndex());
        assertEquals("Song", song.getMusicName());
    }
}
