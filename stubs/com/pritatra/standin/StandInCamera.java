// Stand-in for a P2P network camera (plain Java, run on loopback): answers search and id lookup on UDP :8609, takes
// logins (user admin, its password) on TCP and answers CGI commands as "var k=v;" text, snapshots as JPEG frames.
package com.pritatra.standin;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInCamera {
    private final String did, name, mac;
    private final String pwd;
    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private final Map<String, String> params = new HashMap<>();
    private int frame;

    public StandInCamera(String host, String did, String name, String mac, String pwd) throws IOException {
        this.did = did;
        this.name = name;
        this.mac = mac;
        this.pwd = pwd;
        params.put("wifi_ssid", "");
        params.put("wifi_key", "");
        params.put("sdtotal", "7580");
        params.put("sdfree", "5210");
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), 8609));
        tcp = new ServerSocket(0, 5, InetAddress.getByName(host));
        thread(this::search);
        thread(this::accept);
    }

    public void stop() {
        udp.close();
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private void search() {
        byte[] buf = new byte[512];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String q = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (q.equals("SEARCH") || q.equals("WHO\t" + did)) {
                    byte[] a = ("CAM\t" + mac + "\t" + name + "\t" + did + "\t" + tcp.getLocalPort()).getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(a, a.length, p.getSocketAddress()));
                }
            } catch (IOException ignored) {
            }
        }
    }

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                final Socket s = tcp.accept();
                thread(() -> session(s));
            } catch (IOException ignored) {
            }
        }
    }

    private void session(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            String[] login = in.readUTF().split("\t", -1);
            boolean ok = login.length == 3 && login[1].equals("admin") && login[2].equals(pwd);
            out.writeByte(2);
            out.writeInt(ok ? 2 : 8);
            out.flush();
            while (ok) {
                String[] req = in.readUTF().split("\t", 3);
                byte[] reply;
                boolean jpeg = req[2].startsWith("snapshot.cgi");
                synchronized (this) {
                    reply = jpeg ? snapshot() : cgi(req[2]).getBytes(StandardCharsets.UTF_8);
                }
                out.writeByte(jpeg ? 1 : 0);
                out.writeInt(Integer.parseInt(req[1]));
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    private String cgi(String cgi) {
        String cmd = cgi.split("\\?")[0];
        Map<String, String> q = new HashMap<>();
        for (String kv : cgi.substring(cgi.indexOf('?') + 1).split("&")) {
            String[] p = kv.split("=", 2);
            q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        switch (cmd) {
            case "get_status.cgi":
                return "var id=\"" + did + "\";\nvar alias=\"" + name + "\";\nvar mac=\"" + mac + "\";\n";
            case "get_params.cgi":
                return "var alias=\"" + name + "\";\nvar wifi_ssid=\"" + params.get("wifi_ssid") + "\";\n";
            case "set_wifi.cgi":
                params.put("wifi_ssid", q.get("ssid"));
                params.put("wifi_key", q.get("wifikey"));
                return "var result=\"ok\";\n";
            case "get_record.cgi":
                return "var record_sd_status=1;\nvar sdtotal=" + params.get("sdtotal") + ";\nvar sdfree=" + params.get("sdfree") + ";\n";
            case "set_formatsd.cgi":
                params.put("sdfree", params.get("sdtotal"));
                return "var result=\"ok\";\n";
            default:
                return "var result=\"error\";\n";
        }
    }

    private byte[] snapshot() throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x37474f));
        g.fillRect(0, 0, 160, 120);
        g.setColor(new Color(0xffca28));
        g.fillRect((frame++ * 8) % 160, 50, 20, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** args: host did name mac password */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        new StandInCamera(args[0], args[1], args[2], args[3], args[4]);
        System.out.println("camera " + args[1] + " on " + args[0]);
    }
}
