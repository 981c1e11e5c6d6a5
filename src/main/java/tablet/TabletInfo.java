/*
 * Holds a tablet's name and its X and Y coordinate ranges, with width and height as max minus min.
 * Value equality on all five fields lets an instance built elsewhere match one from the configured
 * list.
 */
package tablet;

/**
 * Informace o tabletu: jmeno a rozsah souradnic
 */
public class TabletInfo {

    private String name;
    private int minx, maxx, miny, maxy;

    public TabletInfo(String name, int minx, int maxx, int miny, int maxy) {
        this.name = name;
        this.minx = minx;
        this.maxx = maxx;
        this.miny = miny;
        this.maxy = maxy;
    }

    public String getTabletName() {
        return name;
    }

    public int getMinX() {
        return minx;
    }

    public int getMaxX() {
        return maxx;
    }

    public int getMinY() {
        return miny;
    }

    public int getMaxY() {
        return maxy;
    }

    /**
     * For example minx 0 and maxx 15200 give 15200; the bounds are not checked, so a maxx below
     * minx gives a negative width.
     */
    public int getWidth() {
        return maxx - minx;
    }

    public int getHeight() {
        return maxy - miny;
    }

    /**
     * Tablety se shoduji jmenem a rozsahem (ulozena data se tak najdou mezi nastavenymi tablety).
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TabletInfo)) {
            return false;
        }
        TabletInfo ti = (TabletInfo) o;
        // Two infos with the same name but different ranges are not equal.
        return name.equals(ti.name) && minx == ti.minx && maxx == ti.maxx && miny == ti.miny && maxy == ti.maxy;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields that equals compares, so equal infos get equal hash codes.
        return name.hashCode() + 31 * (minx + 31 * (maxx + 31 * (miny + 31 * maxy)));
    }

    @Override
    public String toString() {
        return name;
    }
}
