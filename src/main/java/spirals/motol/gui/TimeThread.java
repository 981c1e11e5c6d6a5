package spirals.motol.gui;

import javax.swing.SwingUtilities;

import spirals.motol.database.Engine;

/**
 * Hlida maximalni delku snimani. Po uplynuti nastavene doby od frame.startTime
 * zastavi snimani tabletu a zavola frame.onTimeout().
 */
class TimeThread extends Thread
{
    private CaptureFrame frame;

    /** Snimani bylo ukonceno jinak (tlacitkem) */
    private volatile boolean ended = false;

    TimeThread(CaptureFrame frame)
    {
        this.frame = frame;
        setDaemon(true);
    }

    public void run()
    {
        Engine engine = Engine.getInstance();
        long limit = frame.startTime + engine.getConfiguration().getTimeout() * 1000L;
        try {
            while (!ended && System.currentTimeMillis() < limit)
                sleep(Math.min(100, Math.max(1, limit - System.currentTimeMillis())));
        } catch (InterruptedException e) {
            return;
        }
        if (ended) return;
        engine.getTablet().stopCapture();
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                if (!ended) frame.onTimeout();
            }
        });
    }

    /**
     * Ukonci hlidani bez dalsi akce
     */
    public void end()
    {
        ended = true;
        interrupt();
    }
}
