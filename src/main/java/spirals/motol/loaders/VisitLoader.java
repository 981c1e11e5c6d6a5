package spirals.motol.loaders;

import java.util.Date;

import spirals.motol.database.Data;
import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;

/**
 * Abstraktni trida prevadejici informace o navstevch
 * do jinych formatu.
 *
 */
public abstract class VisitLoader {

    /**
      * Singleton. Aktualni instance nacitace nebo
      * <code>null</code>
      */
    protected static VisitLoader instance = null;

    /**
      * Konstruktor zajistujici singleton
      */
    protected VisitLoader() {}

    /**
      * Vraci aktualni instanci nacitace
      * @return Aktualni instance nacitace
      */
    public static VisitLoader getInstance() {
        // A subclass must assign this field. Until then, this returns null.
        return instance;
    }

    /**
      * Vraci vychozi typ nacitace dat
      * @return Loader dat
      */
    public abstract DataLoader getDefaultDataLoader();

    /**
      * Nacita navstevu pacienta
      * @param visit Navsteva k nacitani
      * @param pacient Pacient, kterehu
      * patri navsteva
      * @param date Datum, ke kteremu chceme navstevu
      * nacist
      */
    public abstract void load(Visit visit, Pacient pacient, Date date);

    /**
      * Uklada navstevu pacienta
      * @param visit Navsteva k ulozreni
      */
    public abstract void save(Visit visit);

    /**
      * Sloucuje dvě návštěvy
      * Udaje nove navstevy pridava ke stavajici
      * @param loader Loader, ktery se pouzije pro nove nactene udaje
      * @param visit Existujici návštěva ze staré struktury anebo <code>null</code>,
      * pokud se jedna o novou návštěvu
      * @param temp Nově načtená návštěva
      */
    public static void merge(DataLoader loader, Visit visit, Visit temp) {
        for(Data nd : temp.getData()) {
            // Nacist data
            nd.getAllData();
            // The points were read just above, while the record still refers to its original
            // visit. After setVisit, its file path follows the new patient, and save(true)
            // rewrites the points there.
            if(visit == null) {
                nd.setLoader(loader);
            }
            else {
                nd.setVisit(visit);
            }
            // true also writes the point data, not only the visit.
            nd.save(true);
        }
    }
}
