package spirals.motol.loaders;

import java.util.Date;

import spirals.data.TabletData;
import spirals.motol.database.Data;
import spirals.motol.database.Visit;

/**
 * Abstraktni trida prevadejici data  v databazi
 * do jinych formatu.
 *
 */
public abstract class DataLoader {

    /**
      * Singleton. Aktualni instance nacitace nebo
      * <code>null</code>
      */
    protected static DataLoader instance = null;

    /**
      * Konstruktor zajistujici singleton
      */
    protected DataLoader() {}

    /**
      * Vraci aktualni instanci nacitace
      * @return Aktualni instance nacitace
      */
    public static DataLoader getInstance() {
        // XMLDataLoader.getInstance fills this field the first time it is called. Until then, this
        // returns null.
        return instance;
    }

    /**
      * Nacita do danneho zaznamu dane udaje
      * @param data zaznam k naplneni
      * @param visit Navsteva, ke ktere data pacineta patri
      * @param date Datum, ke kteremu chceme nacitat uloziste
      */
    public abstract void load(Data data, Visit visit, Date date);

    /**
      * Uklada dana data daneho zaznamu
      * @param data Udaje ke uozireni
      * @param saveData <code>true</code> pokud se maji ulozit
      * i samotna data, <code>false</code> pro ulozeni jen navstevy
      */
    public abstract void save(Data data, boolean saveData);

    /**
      * Vraci data z nacitace
      * @param data Udaje, data ktereho chceme ziskat
      * @return Data
      */
    public abstract TabletData getData(Data data);
}
