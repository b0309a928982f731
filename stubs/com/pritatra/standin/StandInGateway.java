// Stand-in for the home gateway (UDP search, TCP session on :5000) and the remote relay (TCP :35100 in, UDP :45000 out); plain Java, run on loopback.
package com.pritatra.standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One gateway with its house (house.xml: the config tree, warnings, devices waiting to join, music
 * tracks), reached on the LAN or through the relay. Commands change that state; replies and
 * GetDeviceValue pushes are built from it.
 */
public class StandInGateway {
    public static final int SEARCH_PORT = 6001, TCP_PORT = 5000, RELAY_TCP_PORT = 35100, RELAY_UDP_PORT = 45000;
    private static final String START = "LUXCON_START", END = "LUXCON_END";
    private static final List<String> SECURITY = Arrays.asList("20", "21", "22", "24", "25", "26", "27", "46", "491", "492", "493", "494", "495", "70");

    /** Where replies of one session go: a LAN socket, or the phone's UDP address through the relay. */
    private interface Sink { void write(String text) throws IOException; }

    private final InetAddress addr;
    private final Document doc;
    private final Element gw, root;
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private final List<Sink> sinks = new CopyOnWriteArrayList<>();
    private final Map<String, SocketAddress> phones = new ConcurrentHashMap<>();
    private final Set<String> enabledScenes = new LinkedHashSet<>();
    private final Map<String, int[]> players = new HashMap<>(), airs = new HashMap<>();
    private final Map<String, Long> acOffAt = new HashMap<>();
    private List<String> chunks = new ArrayList<>();
    private DatagramSocket relayUdp;
    private long clockOffset;
    private int sn;
    private volatile boolean stopped;
    public volatile int heartbeats;
    /** The device last told to identify itself (SelectDevice), as MAC/endpoint. */
    public volatile String identified;
    /** Every message the phone sent, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public StandInGateway(String host, InputStream house) throws Exception {
        addr = InetAddress.getByName(host);
        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(house);
        gw = doc.getDocumentElement();
        root = (Element) gw.getElementsByTagName("root").item(0);
    }

    public static void main(String[] args) throws Exception {
        new StandInGateway(args.length > 0 ? args[0] : "127.0.0.1", StandInGateway.class.getResourceAsStream("house.xml")).start();
        System.out.println("stand-in gateway on " + (args.length > 0 ? args[0] : "127.0.0.1"));
        Thread.currentThread().join();
    }

    public String getId() { return gw.getAttribute("id"); }

    public synchronized String getPassword() { return gw.getAttribute("pwd"); }

    public StandInGateway start() throws IOException {
        final DatagramSocket search = keep(new DatagramSocket(new InetSocketAddress(addr, SEARCH_PORT)));
        final ServerSocket lan = keep(new ServerSocket(TCP_PORT, 5, addr));
        final ServerSocket relay = keep(new ServerSocket(RELAY_TCP_PORT, 5, addr));
        relayUdp = keep(new DatagramSocket(new InetSocketAddress(addr, RELAY_UDP_PORT)));
        loop(() -> {
            DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
            search.receive(p);
            String id = parse(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).replace(START, "").replace(END, "")).getAttribute("id");
            if (id.isEmpty() || id.equalsIgnoreCase(getId())) {
                byte[] b = (START + "<read func=\"SearchGateway\" ip=\"" + addr.getHostAddress() + "\" id=\"" + getId() + "\"/>" + END).getBytes(StandardCharsets.US_ASCII);
                search.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
            }
        });
        loop(() -> {
            final Socket s = keep(lan.accept());
            s.setTcpNoDelay(true);
            final OutputStream os = s.getOutputStream();
            final Sink sink = text -> {
                synchronized (os) {
                    os.write(text.getBytes(StandardCharsets.US_ASCII));
                    os.flush();
                    pause(60);
                }
            };
            daemon(() -> lanSession(s, sink));
        });
        loop(() -> {
            final Socket s = keep(relay.accept());
            daemon(() -> relaySession(s));
        });
        loop(() -> {
            // Registration from the phone's receive socket: AA55, cmd, id, reserve, serial(6), MAC(6), app id.
            DatagramPacket p = new DatagramPacket(new byte[256], 256);
            relayUdp.receive(p);
            byte[] b = p.getData();
            if (p.getLength() >= 18 && ((b[0] & 0xff) == 0xaa || (b[0] & 0xff) == 0x55) && hex(b, 12, 6).equalsIgnoreCase(getId())) {
                phones.put(hex(b, 6, 6), p.getSocketAddress());
            }
        });
        return this;
    }

    public void stop() {
        stopped = true;
        for (Closeable c : open) {
            try { c.close(); } catch (IOException ignored) { }
        }
    }

    /** A sensor event on the device itself: a new value, a warning when an armed security device alarms. */
    public synchronized void sense(String deviceId, String value) throws IOException {
        Element d = find("device", deviceId);
        d.setAttribute("value", value);
        if (SECURITY.contains(d.getAttribute("type")) && "1".equals(d.getAttribute("state")) && (Integer.parseInt(value) & 3) == 3) {
            Element w = doc.createElement("warning");
            w.setAttribute("tick", "" + (System.currentTimeMillis() / 1000 + clockOffset));
            w.setAttribute("id", deviceId);
            gw.appendChild(w);
        }
        pushValue(d);
    }

    // ---------------------------------------------------------------- sessions

    private void lanSession(Socket s, Sink sink) {
        sinks.add(sink);
        try {
            InputStream in = s.getInputStream();
            StringBuilder sb = new StringBuilder();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                sb.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                feed(sb, sink);
            }
        } catch (Exception ignored) {
        } finally {
            sinks.remove(sink);
        }
    }

    /** Relay: 266-byte records (51A1, cmd, id, MAC(6), serial(6), seq(2), payload(247), 8+length). */
    private void relaySession(Socket s) {
        StringBuilder sb = new StringBuilder();
        final String[] serial = new String[1];
        final byte[] seq = new byte[2];
        Sink sink = text -> {
            // A long text is cut into 237-byte pieces, the end marker on the last (a multi-datagram reply).
            List<String> parts = new ArrayList<>();
            if (serial[0] == null) return;
            if (text.length() <= 247) {
                parts.add(text);
            } else {
                String body = text.substring(0, text.length() - END.length());
                for (int i = 0; i < body.length(); i += 237) {
                    parts.add(body.substring(i, Math.min(body.length(), i + 237)) + (i + 237 >= body.length() ? END : ""));
                }
            }
            // The phone registers its receive address on UDP just before its first record.
            for (int i = 0; i < 20 && !phones.containsKey(serial[0]); i++) pause(50);
            SocketAddress to = phones.get(serial[0]);
            for (String part : parts) {
                byte[] b = new byte[266], payload = part.getBytes(StandardCharsets.US_ASCII);
                b[0] = (byte) 0x51; b[1] = (byte) 0xA1; b[2] = 1;
                unhex(getId(), b, 4);
                unhex(serial[0], b, 10);
                b[16] = seq[0]; b[17] = seq[1];
                System.arraycopy(payload, 0, b, 18, payload.length);
                b[265] = (byte) (8 + payload.length);
                if (to != null) relayUdp.send(new DatagramPacket(b, 266, to));
            }
        };
        sinks.add(sink);
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] r = new byte[266];
            while (true) {
                in.readFully(r);
                int len = (r[265] & 0xff) - 8;
                if (!hex(r, 4, 6).equalsIgnoreCase(getId()) || len < 0 || len > 247) continue;
                serial[0] = hex(r, 10, 6);
                seq[0] = r[16]; seq[1] = r[17];
                sb.append(new String(r, 18, len, StandardCharsets.UTF_8));
                feed(sb, sink);
            }
        } catch (Exception ignored) {
        } finally {
            sinks.remove(sink);
        }
    }

    /** Takes each complete message out of the stream, with or without the LUXCON markers. */
    private void feed(StringBuilder sb, Sink sink) throws Exception {
        while (true) {
            String s = sb.toString().replace(START, "").replace(END, "");
            sb.setLength(0);
            sb.append(s);
            int lt = s.indexOf('<'), end = lt < 0 ? -1 : elementEnd(s, lt);
            if (end < 0) return;
            sb.delete(0, end);
            try {
                received.add(s.substring(lt, end));
                handle(parse(s.substring(lt, end)), sink);
            } catch (IOException e) {
                throw e;
            } catch (Exception ignored) {
                // not a message this gateway understands
            }
        }
    }

    private static int elementEnd(String s, int i) {
        int depth = 0;
        while (i < s.length()) {
            int lt = s.indexOf('<', i), gt = lt;
            boolean quoted = false;
            if (lt < 0) return -1;
            while (++gt < s.length() && (quoted || s.charAt(gt) != '>')) {
                if (s.charAt(gt) == '"') quoted = !quoted;
            }
            if (gt >= s.length()) return -1;
            if (s.charAt(lt + 1) == '/') depth--;
            else if (s.charAt(gt - 1) != '/') depth++;
            i = gt + 1;
            if (depth == 0) return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- commands

    private synchronized void handle(Element m, Sink out) throws IOException {
        String f = m.getAttribute("func"), id = m.getAttribute("id");
        Element d = find("device", m.getAttribute("deviceid").isEmpty() ? id : m.getAttribute("deviceid"));
        switch (f) {
            case "HeartBeat":
                heartbeats++;
                break;
            case "GetVersion":
                reply(out, m.getAttribute("pwd").equals(getPassword())
                        ? "<read func=\"GetVersion\" result=\"OK\" version=\"" + version().getAttribute("value") + "\"/>"
                        : "<read func=\"GetVersion\" result=\"ERROR\"/>");
                break;
            case "GetRootConfig":
                String current = m.getAttribute("current");
                if (current.isEmpty()) {
                    reply(out, config());
                } else if ("?".equals(current)) {
                    chunks = new ArrayList<>();
                    String c = config();
                    for (int i = 0; i < c.length(); i += 247) chunks.add(c.substring(i, Math.min(c.length(), i + 247)));
                    reply(out, "<read func=\"GetRootConfig\" total=\"" + chunks.size() + "\" sn=\"" + (++sn) + "\"/>");
                } else {
                    out.write(chunks.get(Integer.parseInt(current) - 1));
                }
                break;
            case "GetWarning":
                StringBuilder w = new StringBuilder("<read func=\"GetWarning\">");
                for (Element e : list(gw, "warning")) {
                    Element dev = find("device", e.getAttribute("id")), room = dev == null ? null : (Element) dev.getParentNode();
                    w.append("<fun tick=\"").append(e.getAttribute("tick")).append("\" id=\"").append(e.getAttribute("id"))
                            .append("\" floor=\"").append(room == null ? "" : ((Element) room.getParentNode()).getAttribute("id"))
                            .append("\" room=\"").append(room == null ? "" : room.getAttribute("id")).append("\"/>");
                }
                reply(out, w + "</read>");
                break;
            case "GetDevicesValue":
                StringBuilder v = new StringBuilder("<read func=\"GetDevicesValue\">");
                for (Element e : list(root, "device")) {
                    if (category(e.getAttribute("type")).equals(m.getAttribute("type"))) {
                        v.append("<fun id=\"").append(e.getAttribute("id")).append("\" value=\"").append(e.getAttribute("value"))
                                .append("\" state=\"").append(e.getAttribute("state")).append("\"/>");
                    }
                }
                reply(out, v + "</read>");
                break;
            case "GetEnabledScenes":
                reply(out, "<read func=\"GetEnabledScenes\" ids=\"" + String.join(",", enabledScenes) + "\"/>");
                break;
            case "SetDeviceValue":
                if (d != null) setValue(d, m.getAttribute("value"));
                break;
            case "SetColor":
                if (d != null) setValue(d, m.getAttribute("color"));
                break;
            case "SelectDevice":
                // The device named by its id, or by MAC and endpoint (joined or waiting to join), blinks.
                String mac = d != null ? d.getAttribute("macaddress") : m.getAttribute("macaddress"), ep = d != null ? d.getAttribute("endpoint") : m.getAttribute("endpoint");
                for (Element j : list(gw, "*")) {
                    if (!mac.isEmpty() && mac.equals(j.getAttribute("macaddress")) && ep.equals(j.getAttribute("endpoint"))) identified = mac + "/" + ep;
                }
                break;
            case "OpenDoor":
                if (d != null && m.getAttribute("pwd").equals(d.getAttribute("pwd"))) {
                    d.setAttribute("value", "1");
                    pushValue(d);
                }
                break;
            case "DoorPwd":
                if (d != null && m.getAttribute("old").equals(d.getAttribute("pwd"))) d.setAttribute("pwd", m.getAttribute("new"));
                break;
            case "PermitJoinNet":
                reply(out, "<write func=\"PermitJoinNet\" result=\"OK\"/>");
                int next = maxId("device");
                for (Element j : list(gw, "join")) {
                    reply(out, "<notify func=\"NewDevice\" macaddress=\"" + j.getAttribute("macaddress") + "\" id=\"" + j.getAttribute("endpoint")
                            + "\" type=\"" + j.getAttribute("type") + "\" exist=\"0\" deviceid=\"" + ++next + "\"/>");
                }
                break;
            case "AddDevice":
                Element room = find("room", m.getAttribute("roomid"));
                Element nd = (Element) doc.importNode(list(m, "device").get(0), true);
                if (room == null) {
                    reply(out, "<write func=\"AddDevice\" id=\"" + nd.getAttribute("id") + "\" result=\"ERROR\"/>");
                    break;
                }
                if (nd.getAttribute("id").isEmpty() || find("device", nd.getAttribute("id")) != null) nd.setAttribute("id", "" + (maxId("device") + 1));
                nd.setAttribute("host", "0");
                nd.setAttribute("state", "1");
                room.appendChild(nd);
                for (Element j : list(gw, "join")) {
                    if (j.getAttribute("macaddress").equals(nd.getAttribute("macaddress")) && j.getAttribute("endpoint").equals(nd.getAttribute("endpoint"))) gw.removeChild(j);
                }
                changed(out, "<write func=\"AddDevice\" id=\"" + nd.getAttribute("id") + "\" result=\"OK\"/>");
                break;
            case "DeleteDevice":
                changed(out, remove(d, "DeleteDevice", id));
                break;
            case "SetDeviceAttri":
                if (d != null) d.setAttribute("name", m.getAttribute("name"));
                changed(out, result("SetDeviceAttri", id, d != null));
                break;
            case "SetDeviceRoom":
                Element to = find("room", m.getAttribute("roomid"));
                if (d != null && to != null) to.appendChild(d);
                changed(out, result("SetDeviceRoom", id, d != null && to != null));
                break;
            case "SetBuildingAttri":
            case "SetFloorAttri":
            case "SetRoomAttri":
                String tag = f.substring(3, f.length() - 5).toLowerCase();
                Element e = find(tag, id);
                Element parent = "floor".equals(tag) ? list(root, "building").get(0) : "room".equals(tag) ? find("floor", m.getAttribute("floorid")) : null;
                if (e == null && parent != null) {
                    e = doc.createElement(tag);
                    e.setAttribute("id", id.isEmpty() ? "" + (Math.max(maxId("building"), Math.max(maxId("floor"), maxId("room"))) + 1) : id);
                    e.setAttribute("type", "0");
                    e.setAttribute("small_image", "");
                    e.setAttribute("large_image", "");
                    parent.appendChild(e);
                }
                if (e != null) e.setAttribute("name", m.getAttribute("name"));
                changed(out, e == null ? result(f, id, false) : "<write func=\"" + f + "\" id=\"" + e.getAttribute("id") + "\""
                        + ("room".equals(tag) ? " floorid=\"" + m.getAttribute("floorid") + "\"" : "") + " result=\"OK\"/>");
                break;
            case "DeleteFloor":
            case "DeleteRoom":
                changed(out, remove(find(f.substring(6).toLowerCase(), id), f, id));
                break;
            case "SyncTime":
                clockOffset = Long.parseLong(m.getAttribute("ticks")) - System.currentTimeMillis() / 1000;
                reply(out, "<write func=\"SyncTime\" result=\"OK\"/>");
                break;
            case "SetPassword":
                boolean ok = m.getAttribute("old").equals(getPassword());
                if (ok) gw.setAttribute("pwd", m.getAttribute("new"));
                reply(out, "<write func=\"SetPassword\" result=\"" + (ok ? "OK" : "ERROR") + "\"/>");
                break;
            case "ResetPassword":
                gw.setAttribute("pwd", getId().substring(getId().length() - 6));
                reply(out, "<write func=\"ResetPassword\" result=\"OK\"/>");
                break;
            case "Infrared":
                // 1 starts learning: the remote's key is taken at once. 2 stops, 3 sends a learnt key.
                if ("1".equals(m.getAttribute("value"))) {
                    reply(out, "<write func=\"Infrared\" id=\"" + m.getAttribute("deviceid") + "\" button=\"OK\"/>");
                }
                break;
            case "ExecScene":
                Element scene = find("scene", id);
                if (scene == null) break;
                enabledScenes.add(id);
                push("<read func=\"GetEnabledScene\" sceneid=\"" + id + "\"/>");
                for (Element set : list(scene, "set")) {
                    Element target = find("device", set.getAttribute("deviceid"));
                    Node at = set.getParentNode(); // sets under <if> wait for their trigger
                    if (target != null && (at == scene || "schedule".equals(at.getNodeName()))) setValue(target, set.getAttribute("value"));
                }
                break;
            case "CloseScene":
                enabledScenes.remove(id);
                reply(out, result(f, id, true));
                break;
            case "DeleteScene":
                enabledScenes.remove(id);
                changed(out, remove(find("scene", id), f, id));
                break;
            case "SetScene":
                Element old = find("scene", id), ns = (Element) doc.importNode(list(m, "scene").get(0), true);
                if (old != null) old.getParentNode().replaceChild(ns, old);
                else list(root, "scenes").get(0).appendChild(ns);
                changed(out, result(f, id, true));
                break;
            case "TransparentData":
                transparent(m.getAttribute("id"), m.getAttribute("data").toLowerCase(), out);
                break;
            default:
                // ReportMac: nothing to answer.
                break;
        }
    }

    /** Music player (type byte 00) and central AC (02); other payloads (IR codes, 485) pass through. */
    private void transparent(String id, String data, Sink out) throws IOException {
        int type = Integer.parseInt(data.substring(0, 2), 16), cmd = Integer.parseInt(data.substring(2, 4), 16);
        if (type == 0) {
            int n = list(gw, "track").size();
            int[] p = players.computeIfAbsent(id, k -> new int[]{0, 0, 2, 0, 15}); // power, playing, repeat, track, volume
            if (cmd == 0x12) {
                int i = le(data, 4);
                String name = i < n ? list(gw, "track").get(i).getAttribute("name") : "";
                reply(out, "<read func=\"TransparentData\" data=\"0013" + data.substring(4, 8) + name + "00\"/>");
                return;
            }
            if (cmd == 0x15) {
                // One stored-song record per track: hex of "[b64 index],[b64 name],[b64 time],[b64 artist]".
                for (int i = 0; i < n; i++) {
                    Element t = list(gw, "track").get(i);
                    String r = "[" + Base64.getEncoder().encodeToString(("" + i).getBytes()) + "],[" + b64(t.getAttribute("name")) + "],[" + b64(t.getAttribute("time")) + "],[" + b64(t.getAttribute("artist")) + "]";
                    reply(out, "<read func=\"TransparentData\" deviceid=\"" + id + "\" data=\"" + hex(r.getBytes(), 0, r.length()) + "\"/>");
                }
                return;
            }
            if (cmd == 0x0c || cmd == 0x0d) p[0] = cmd == 0x0c ? 1 : 0;
            if (cmd <= 1) p[1] = 1 - cmd;
            if (cmd == 0x0d) p[1] = 0;
            if (cmd == 3 || cmd == 4) p[3] = (p[3] + (cmd == 4 ? 1 : n - 1)) % Math.max(n, 1);
            if (cmd == 5 || cmd == 6) p[4] = Math.max(0, Math.min(30, p[4] + (cmd == 5 ? 1 : -1)));
            if (cmd == 7) p[4] = le(data, 4);
            if (cmd >= 8 && cmd <= 0x0b) p[2] = new int[]{1, 2, 0, 3}[cmd - 8]; // single, sequence, list, random
            if (cmd == 0x14) { p[3] = le(data, 4); p[1] = 1; }
            reply(out, "<read func=\"TransparentData\" deviceid=\"" + id + "\" data=\"0011" + String.format("%02x00%02x%02x%02x%02x", p[2], p[1], p[3] & 0xff, p[3] >> 8, 30) + "\"/>"); // 30: max volume
        } else if (type == 2) {
            int[] a = airs.computeIfAbsent(id, k -> new int[]{0, 0, 26, 26, 26, 26, 0}); // mode, fan, room, cool, fan, heat temps, power
            if (System.currentTimeMillis() >= acOffAt.getOrDefault(id, Long.MAX_VALUE)) { a[6] = 0; acOffAt.remove(id); }
            if (cmd <= 1) a[6] = cmd;
            else if (cmd <= 6) a[0] = cmd - 2;
            else if (cmd >= 8 && cmd <= 0x0b) a[1] = cmd == 0x0b ? 3 : 10 - cmd;
            else if (cmd == 0x10 || cmd == 0x11) a[cmd == 0x10 ? 3 : 5] = Integer.parseInt(data.substring(4, 6), 16);
            else if (cmd == 0x12) acOffAt.put(id, System.currentTimeMillis() + Integer.parseInt(data.substring(4, 6), 16) * 3600000L); // off timer, hours
            StringBuilder s = new StringBuilder("0223");
            for (int x : a) s.append(String.format("%02x", x));
            reply(out, "<read func=\"TransparentData\" id=\"" + id + "\" data=\"" + s + "\"/>");
        }
    }

    // ---------------------------------------------------------------- state helpers

    /** Security sensors are armed and disarmed through their state; other devices take the value. */
    private void setValue(Element d, String value) throws IOException {
        String type = d.getAttribute("type");
        // The dimmer takes 101 as on (full if it was off) and 102 as off; its value is the level.
        if ("111".equals(type) && ("101".equals(value) || "102".equals(value))) value = "102".equals(value) ? "0" : "0".equals(d.getAttribute("value")) ? "100" : d.getAttribute("value");
        d.setAttribute(SECURITY.contains(type) && !"24".equals(type) && !"26".equals(type) ? "state" : "value", value);
        pushValue(d);
    }

    private void pushValue(Element d) throws IOException {
        push("<read func=\"GetDeviceValue\" deviceid=\"" + d.getAttribute("id") + "\" funid=\"0\" value=\"" + d.getAttribute("value")
                + "\" state=\"" + d.getAttribute("state") + "\"/>");
    }

    private void push(String xml) throws IOException {
        for (Sink s : sinks) reply(s, xml);
    }

    private static void reply(Sink out, String xml) throws IOException {
        out.write(START + xml + END);
    }

    /** A change to the house tree: a new version, so the client fetches the config again. */
    private void changed(Sink out, String xml) throws IOException {
        version().setAttribute("value", "" + (Integer.parseInt(version().getAttribute("value")) + 1));
        reply(out, xml);
    }

    private String remove(Element e, String func, String id) {
        if (e != null) e.getParentNode().removeChild(e);
        return result(func, id, e != null);
    }

    private static String result(String func, String id, boolean ok) {
        return "<write func=\"" + func + "\" id=\"" + id + "\" result=\"" + (ok ? "OK" : "ERROR") + "\"/>";
    }

    private static String category(String type) {
        if (Arrays.asList("101", "111", "121").contains(type)) return "1";
        if (Arrays.asList("42", "43", "44", "45").contains(type)) return "2";
        return SECURITY.contains(type) ? "3" : "50";
    }

    private Element version() {
        return list(root, "version").get(0);
    }

    private String config() {
        StringBuilder sb = new StringBuilder("<read func=\"GetRootConfig\">");
        write(root, sb);
        return sb.append("</read>").toString();
    }

    /** Elements and attributes only; a lock's door password stays on the gateway. */
    private static void write(Element e, StringBuilder sb) {
        sb.append('<').append(e.getTagName());
        NamedNodeMap a = e.getAttributes();
        for (int i = 0; i < a.getLength(); i++) {
            Node n = a.item(i);
            if (!"pwd".equals(n.getNodeName())) {
                sb.append(' ').append(n.getNodeName()).append("=\"")
                        .append(n.getNodeValue().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")).append('"');
            }
        }
        boolean children = false;
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                if (!children) sb.append('>');
                children = true;
                write((Element) c, sb);
            }
        }
        sb.append(children ? "</" + e.getTagName() + ">" : "/>");
    }

    private Element find(String tag, String id) {
        for (Element e : list(root, tag)) {
            if (e.getAttribute("id").equals(id)) return e;
        }
        return null;
    }

    private int maxId(String tag) {
        int max = 0;
        for (Element e : list(root, tag)) max = Math.max(max, Integer.parseInt(e.getAttribute("id")));
        return max;
    }

    private static List<Element> list(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        List<Element> r = new ArrayList<>();
        for (int i = 0; i < l.getLength(); i++) r.add((Element) l.item(i));
        return r;
    }

    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    // ---------------------------------------------------------------- plumbing

    private interface Step { void run() throws Exception; }

    private void loop(final Step step) {
        daemon(() -> {
            while (!stopped) {
                try {
                    step.run();
                } catch (Exception ignored) {
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private <T extends Closeable> T keep(T c) {
        open.add(c);
        return c;
    }

    private static void pause(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException ignored) { }
    }

    private static int le(String data, int at) {
        return Integer.parseInt(data.substring(at + 2, at + 4) + data.substring(at, at + 2), 16);
    }

    private static String b64(String hex) {
        byte[] b = new byte[hex.length() / 2];
        unhex(hex, b, 0);
        return Base64.getEncoder().encodeToString(b);
    }

    private static String hex(byte[] b, int at, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(String.format("%02X", b[at + i]));
        return sb.toString();
    }

    private static void unhex(String s, byte[] b, int at) {
        for (int i = 0; s != null && i < s.length() / 2; i++) b[at + i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    }
}
