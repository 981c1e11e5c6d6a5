package tablet;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * STAND-IN for the graphics tablet and its driver, which this program cannot reach here.
 * Instead of a device it plays a recording: the text table that MainClass writes (a header line
 * starting with % or #, then X Y Time Azimuth Altitude Pressure Buttons SerialNum per row),
 * named by the system property tablet.replay. Without a readable recording open() fails like
 * a missing tablet.
 */
public class Tablet {

    private static Tablet instance = null;

    private TabletInfo info;
    private List<TabletListener> listeners = new ArrayList<TabletListener>();
    private List<int[]> rows = new ArrayList<int[]>();
    private Thread player = null;

    private Tablet(TabletInfo info) {
        this.info = info;
    }

    /**
     * Vrati jediny tablet. Cekaci doba ovladace se u prehravani nepouziva.
     */
    public static Tablet getInstance(TabletInfo info, int timeout) {
        if (instance == null) {
            instance = new Tablet(info);
        }
        return instance;
    }

    public TabletInfo getTabletInfo() {
        return info;
    }

    public void setTabletInfo(TabletInfo info) {
        this.info = info;
    }

    /**
     * Otevre tablet, tj. nacte zaznam z tablet.replay.
     * @throws Error pokud zaznam nelze precist
     */
    public void open() {
        String file = System.getProperty("tablet.replay");
        if (file == null) {
            throw new Error("Tablet nenalezen");
        }
        List<int[]> res = new ArrayList<int[]>();
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("%") || line.startsWith("#")) continue;
                    StringTokenizer st = new StringTokenizer(line);
                    int[] v = new int[8];
                    for (int i = 0; i < 8; i++) v[i] = Integer.parseInt(st.nextToken());
                    // poradi sloupcu: X Y Time Azimuth Altitude Pressure Buttons SerialNum
                    int[] packet = new int[TabletPoint.paket_length];
                    packet[TabletPoint.PK_X] = v[0];
                    packet[TabletPoint.PK_Y] = v[1];
                    packet[TabletPoint.PK_TIME] = v[2];
                    packet[TabletPoint.PK_AZIMUTH] = v[3];
                    packet[TabletPoint.PK_ALTITUDE] = v[4];
                    packet[TabletPoint.PK_NORMAL_PRESSURE] = v[5];
                    packet[TabletPoint.PK_BUTTONS] = v[6];
                    packet[TabletPoint.PK_SERIAL_NUMBER] = v[7];
                    res.add(packet);
                }
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            throw new Error("Tablet nenalezen: " + e.getMessage());
        }
        rows = res;
    }

    public synchronized void addTabletListener(TabletListener l) {
        listeners.add(l);
    }

    public synchronized void removeTabletListener(TabletListener l) {
        listeners.remove(l);
    }

    /**
     * Zacne predavat pakety posluchacum, v tempu podle sloupce Time.
     * @param startByStart true: od startu; false: az od prvniho doteku pera
     */
    public synchronized void startCapture(final boolean startByStart) {
        stopCapture();
        final List<int[]> play = rows;
        player = new Thread("tablet") {
            public void run() {
                boolean started = startByStart;
                // prvni paket prijde az po jednom vzorkovacim intervalu
                long last = play.isEmpty() ? 0 : play.get(0)[TabletPoint.PK_TIME] - 10;
                for (int[] packet : play) {
                    try {
                        Thread.sleep(Math.max(0, packet[TabletPoint.PK_TIME] - last));
                    } catch (InterruptedException e) {
                        return;
                    }
                    last = packet[TabletPoint.PK_TIME];
                    TabletPoint tp = new TabletPoint(packet);
                    started |= tp.isTouched();
                    if (!started) continue;
                    TabletListener[] ls;
                    synchronized (Tablet.this) {
                        if (player != this) return;
                        ls = listeners.toArray(new TabletListener[0]);
                    }
                    for (TabletListener l : ls) l.onTabletPacket(tp);
                }
            }
        };
        player.setDaemon(true);
        player.start();
    }

    public synchronized void stopCapture() {
        if (player != null) {
            player.interrupt();
            player = null;
        }
    }
}
