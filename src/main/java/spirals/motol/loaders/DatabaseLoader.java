package spirals.motol.loaders;

import spirals.motol.database.Database;
import spirals.motol.database.Pacient;

/**
 * Abstraktni trida prevadejici databazi do jineho formatu.
 *
 */
public abstract class DatabaseLoader {

    /**
      * Konstruktor
      */
    protected DatabaseLoader() {}

    /**
      * Vraci vychozi typ nacitace pacientu
      * @return Loader pacientu
      */
    public abstract PacientLoader getDefaultPacientLoader();

    /**
      * Nacita udaje z ulozeni do datadaze
      * @param db Databaze
      */
    public abstract void load(Database db);

    /**
      * Uklada udaje databaze do souboru
      * @param db databaze
      */
    public abstract void save(Database db);

    /**
      * Vraci vypocitanou velikost ulozene databaze
      * @param db Databaze
      * @return Velikost v bytech
      */
    public abstract long getDatabaseSize(Database db);

    /**
      * Exportuje databazi bez osoobnich udaju
      * do Zip souboru
      * @param db Databaze ke zpracovani
      */
    public abstract void exportData(Database db);

    /**
      * Prida data ze zazlohy do stavajci databaze
      * @param db Aktualni databaze
      */
    public abstract void importData(Database db);

    /**
      * Sloucuje dve databaze
      * @param database Stavajici databaze, do ktere se
      * pacienti pridavaji
      * @param temp Nove nactena databaze
      */
    public static void merge(Database database, Database temp) {
        // Each newly loaded patient is paired with the existing patient that has the same long ID.
        // PacientLoader.merge treats a null existing patient as a new patient.
        for(Pacient np : temp.getAll()) {
            PacientLoader.merge(database.getLoader().getDefaultPacientLoader().getDefaultVisitLoader(), database.getPacient(np.getLongID()), np);
            // The patient is rebound to the target database only after its visits were merged, and
            // just before it is saved.
            np.setDatabase(database);
            np.save();
        }
        // The database file is written once, after every patient has been merged and saved.
        database.save();
    }
}
