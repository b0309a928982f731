// Stand-in for the P2P camera SDK's native calls: LAN search and id lookup over UDP :8609 (to the "smarthome.host"
// setting, else broadcast), a TCP session per camera id (login, CGI commands); replies go to BridgeService.
package vstc2.nativecaller;

import com.ipcamera.demo.BridgeService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeCaller {
    public static final int SEARCH_PORT = 8609;
    private static final Map<String, Socket> SESSIONS = new ConcurrentHashMap<>();
    private static DatagramSocket searchSocket;

    /**
     * This stub's initialisation calls, this one and Init, have empty bodies and ignore the server
     * string, whereas the SDK declares them as native methods that set up its P2P library.
     */
    public static void PPPPInitialOther(String svr) {
    }

    public static void Init() {
    }

    private static DatagramSocket ask(String msg) throws IOException {
        DatagramSocket s = new DatagramSocket();
        s.setBroadcast(true);
        byte[] b = msg.getBytes(StandardCharsets.UTF_8);
        s.send(new DatagramPacket(b, b.length, InetAddress.getByName(System.getProperty("smarthome.host", "255.255.255.255")), SEARCH_PORT));
        return s;
    }

    /** A reply "CAM \t mac \t name \t did \t port" from a camera, or null once the socket times out or closes. */
    private static String[] answer(DatagramSocket s, DatagramPacket p) {
        try {
            s.receive(p);
            String[] f = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\t");
            return f.length == 5 && f[0].equals("CAM") ? f : answer(s, p);
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized void StartSearch() {
        try {
            final DatagramSocket s = ask("SEARCH");
            searchSocket = s;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DatagramPacket p = new DatagramPacket(new byte[512], 512);
                    for (String[] f; (f = answer(s, p)) != null; ) {
                        BridgeService.searchResult(f[1], f[2], f[3], p.getAddress().getHostAddress(), Integer.parseInt(f[4]));
                    }
                }
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void StopSearch() {
        if (searchSocket != null) searchSocket.close();
        searchSocket = null;
    }

    /**
     * The p2pType and server arguments are ignored: this stub finds the camera only through the
     * UDP "WHO" lookup sent to the "smarthome.host" setting or broadcast, and it returns 0 at
     * once, before the login thread has any result.
     */
    public static int StartPPPP(final String did, final String user, final String pwd, int p2pType, String server) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BridgeService.status(did, 0);
                try {
                    DatagramSocket s = ask("WHO\t" + did);
                    s.setSoTimeout(2000);
                    DatagramPacket p = new DatagramPacket(new byte[512], 512);
                    String[] f = answer(s, p);
                    s.close();
                    if (f == null || !f[3].equals(did)) {
                        BridgeService.status(did, 6);
                        return;
                    }
                    Socket socket = new Socket(p.getAddress(), Integer.parseInt(f[4]));
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    out.writeUTF("LOGIN\t" + user + "\t" + pwd);
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    in.readByte();
                    int status = in.readInt();
                    if (status == 2) SESSIONS.put(did, socket); else socket.close();
                    BridgeService.status(did, status);
                    if (status == 2) read(did, in);
                } catch (IOException e) {
                    BridgeService.status(did, 3);
                }
            }
        }).start();
        return 0;
    }

    private static void read(String did, DataInputStream in) {
        try {
            while (true) {
                byte kind = in.readByte();
                int cmd = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (kind == 1) BridgeService.snapshot(did, data);
                else BridgeService.message(did, new String(data, StandardCharsets.UTF_8), cmd);
            }
        } catch (IOException e) {
            if (SESSIONS.remove(did) != null) BridgeService.status(did, 4);
        }
    }

    public static void StopPPPP(String did) {
        Socket s = SESSIONS.remove(did);
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }

    private static int send(String did, int cmd, String cgi) {
        Socket s = SESSIONS.get(did);
        if (s == null) return -1;
        try {
            synchronized (s) {
                new DataOutputStream(s.getOutputStream()).writeUTF("CGI\t" + cmd + "\t" + cgi);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * The len argument is ignored here; only the CGI string is sent, with command 0.
     */
    public static int TransferMessage(String did, String cgi, int len) {
        return send(did, 0, cgi);
    }

    public static int PPPPGetSystemParams(String did, int type) {
        return send(did, type, "get_params.cgi?");
    }
}
