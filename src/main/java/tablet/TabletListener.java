package tablet;

/**
 * Posluchac paketu z tabletu
 */
public interface TabletListener {

    /**
     * Zavola se pro kazdy paket z tabletu
     * @param point Paket se souradnicemi pera
     */
    public void onTabletPacket(TabletPoint point);
}
