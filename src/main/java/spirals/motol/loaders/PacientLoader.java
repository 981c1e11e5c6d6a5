package spirals.motol.loaders;

import java.util.List;

import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;

/**
 * Abstraktni trida prevadejici objekty pacientu
 * do jinych formatu.
 *
 */
public abstract class PacientLoader {

    /**
      * Singleton. Aktualni instance nacitace nebo
      * <code>null</code>
      */
    protected static PacientLoader instance = null;

    /**
      * Konstruktor zajistujici singleton
      */
    protected PacientLoader() {}

    /**
      * Vraci aktualni instanci nacitace
      * @return Aktualni instance nacitace
      */
    public static PacientLoader getInstance() {
        // A subclass must assign this field, for example in its own getInstance. Until then, this
        // returns null.
        return instance;
    }

    /**
      * Vraci vychozi typ nacitace navsteev
      * @return Loader navsteev
      */
    public abstract VisitLoader getDefaultVisitLoader();

    /**
      * Nacita pacienta
      * Nacita pacienta z daneho zdroje se zadanym ID
      * @param pacient Objekt pacienta k nacitani
      * @param id Identifikator pacienta
      */
    public abstract void load(Pacient pacient, String id);

    /**
      * Uklada data pacienta
      * @param pacient Instance pacienta, ktereho
      * chceme ulozit
      */
    public abstract void save(Pacient pacient);

    /**
      * Mění ID u pacienta
      * @param pacient Pacient, kterého chceme zmenit, jeho ID musi mit
      * hodnotu <code>oldID</code>
      * @param oldID Stare ID do kterého se prepise
      * @param newID Nove ID do kterého se prepise
      */
    public abstract boolean replace(Pacient pacient, String oldID, String newID);

    /**
      * Vraci seznam navstev daneho pacienta
      * @param pacient Pacient, kterého navštěvy
      * chceme Objekt pacienta k nacitani
      * @return Seznam vsech navstev daneho pacienta
      */
    public abstract List<Visit> getVisits(Pacient pacient);

    /**
      * Sloucuje dva pacienty
      * Navstevy noveho pacienta pridava ke stavajicimu
      * @param loader Loader, ktery se pouzije pro nove nactene navstevy
      * @param pacient Existujici pacient ze stare struktury anebo <code>null</code>,
      * pokud se jedna o noveho pacienta
      * @param temp Nove nacteny pacient
      */
    public static void merge(VisitLoader loader, Pacient pacient, Pacient temp) {
        // Each visit's data records go through VisitLoader.merge before the visit itself is saved.
        // So the data is written before the visit that refers to it.
        for (Visit nv : temp.getVisits()) {
            // A new patient has no visits to match, so each visit only switches to the given
            // loader.
            if(pacient == null) {
                VisitLoader.merge(loader.getDefaultDataLoader(), null, nv);
                nv.setLoader(loader);
            }
            else {
                // If visitExists yields null, VisitLoader.merge treats the visit as a new one.
                VisitLoader.merge(loader.getDefaultDataLoader(), pacient.visitExists(nv), nv);
                nv.setPacient(pacient);
            }
            // The visit is saved only after its loader or patient has been reassigned, so it is
            // written to the new place.
            nv.save();
        }
    }
}
