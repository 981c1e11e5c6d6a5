/*
 * Represents a patient record keyed by a string ID that is expected to be numeric, with names,
 * birth date and handedness. Storage goes through a PacientLoader and registration through a
 * Database. Visits are fetched lazily from the loader, kept sorted by ascending date and cached
 * behind a SoftReference, so the garbage collector may drop them and the next access reloads them.
 * Equality uses the ID alone, hashCode derives from its numeric value, and setID coordinates a
 * change of ID with both the loader and the database.
 */
package spirals.motol.database;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import spirals.motol.loaders.PacientLoader;

public class Pacient {

    private Database database = null;
    private PacientLoader loader = null;
    /**
     * Soft cache of the sorted visit list; null until the first getVisits call.
     */
    private SoftReference visits = null;

    private String ID = "";
    private String firstname = "";
    private String surname = "";
    private Date born = null;

    private boolean rhp = true; //true => right handed

    //zkopiruje vsechny ze se v param, krome params - visits
    public Pacient(Pacient from) {

        // The visit cache is left null, so the copy reloads its visits from the shared loader on
        // first use.
        this.database = from.database;
        this.loader = from.loader;
        this.ID = from.ID;
        this.firstname = from.firstname;
        this.surname = from.surname;
        this.born = from.born;
        this.rhp = from.rhp;
    }

    public Pacient(Database database) {
        this(database, database.getLoader().getDefaultPacientLoader());
    }

    public Pacient(Database database, PacientLoader loader) {
        this.database = database;
        this.loader = loader;

        // A new patient's birth date defaults to the current moment until it is set.
        this.born = new Date();
    }

    public Pacient(Database database, String ID) {
        this(database, database.getLoader().getDefaultPacientLoader(), ID);
    }

    public Pacient(Database database, PacientLoader loader, String ID) {
        this(database, loader);
        this.ID = ID;

        // The ID is assigned first, then the loader fills the remaining fields of this object in
        // place.
        loader.load(this, ID);
    }

    /**
     * Reloads from the loader and re-sorts whenever the reference is unset or was cleared; changes
     * made to the returned list last only while that cache lives.
     */
    public List<Visit> getVisits() {
        List<Visit> v = (visits == null) ? null : (List<Visit>) visits.get();

        if (v == null) {
            v = loader.getVisits(this);
            sortVisits(v);

            visits = new SoftReference(v);
        }

        return v;
    }

    public int visitCount() {
        return this.getVisits().size();
    }

    public Visit getVisit(int i) {
        return this.getVisits().get(i);
    }

    public int getIndex(Visit visit) {
        return this.getVisits().indexOf(visit);
    }

    public String getID() {
        return ID;
    }

    /**
     * An empty current ID is simply overwritten. Otherwise the new ID must be unused in the
     * database; the loader renames the stored record first, and only if it reports success is the
     * database entry moved and the field changed. If the new ID belongs to a different patient, an
     * error is printed and the ID stays unchanged.
     */
    public void setID(String ID) {
        if (this.ID.equals("")) {
            this.ID = ID;
        } else {
            if (database.contains(ID) == false) {
                if (loader.replace(this, this.ID, ID)) {
                    if (database.contains(this.ID)) {
                        database.replace(this.ID, ID);
                    }

                    this.ID = ID;
                }
            } else if (database.getPacient(Long.parseLong(ID)).equals(this) == false) {
                System.err.println("Chyba zmeny ID pacienta - ID je jiz pouzite");
            }
        }
    }

    /**
     * Returns 0 when the ID is empty or not a decimal long, so "0042" gives 42 but "A1" gives 0.
     */
    public long getLongID() {
        long h = 0;

        try {
            h = Long.parseLong(ID);
        } catch (Exception e) {
        }

        return h;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getFirstname() {
        return this.firstname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setRightHanded(boolean rightHanded) {
        this.rhp = rightHanded;
    }

    public String getSurname() {
        return this.surname;
    }

    public void setBornDate(Date bornDate) {
        this.born = bornDate;
    }

    public Date getBornDate() {
        return this.born;
    }

    /**
     * Refuses to save when both names are blank or getLongID yields 0, which includes a
     * non-numeric ID; otherwise it registers the patient with the database before writing through
     * the loader.
     */
    public boolean save() {
        if ((this.surname.trim().compareTo("") == 0 &&
                this.firstname.trim().compareTo("") == 0) ||
                getLongID() == 0) {
            return false;
        } else {
            database.addPacient(this);
            loader.save(this);

            return true;
        }
    }

    /**
     * Visits equal by Visit.equals, meaning the same patient and the same minute, are ignored;
     * after adding, the list is re-sorted to keep ascending date order.
     */
    public void addVisit(Visit visit) {
        if (getVisits().contains(visit) == false) {
            getVisits().add(visit);
            sortVisits(getVisits());
        }
    }

    /**
     * Starts from the first visit and takes each visit dated after that first one, in list order;
     * since the list is sorted ascending, this ends at the last such entry, or at the first visit
     * when all share its date.
     */
    public Visit getLastVisit() {

        Visit res = null;

        if (getVisits().size() > 0) {
            res = getVisits().get(0);
            Date last = getVisits().get(0).getVisitDate();

            for (Visit v : getVisits()) {
                if (v.getVisitDate().compareTo(last) > 0) {
                    res = v;
                }
            }
        }

        return res;
    }

    /**
     * Returns the stored visit equal to the argument, or the argument itself when none matches.
     */
    public Visit visitExists(Visit visit) {
        int i = getIndex(visit);

        if (i > -1) {
            return getVisit(i);
        }

        return visit;
    }

    public String toString() {
        return this.surname + " " + this.firstname;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof Pacient) {
            Pacient p = (Pacient) o;

            return this.ID.equals(p.ID);
        } else {
            return false;
        }
    }

    /**
     * Equal IDs give equal numeric values, so this agrees with equals; every non-numeric ID hashes
     * to 0.
     */
    public int hashCode() {
        return (int) (getLongID() % Integer.MAX_VALUE);
    }

    /**
     * Also swaps in the new database's default loader, replacing any loader set earlier.
     */
    public void setDatabase(Database database) {
        this.database = database;
        loader = database.getLoader().getDefaultPacientLoader();
    }

    public void setLoader(PacientLoader loader) {
        this.loader = loader;
    }

    public Database getDatabase() {
        return this.database;
    }

    public boolean isRightHanded() {
        return rhp;
    }

    public PacientLoader getLoader() {
        return loader;
    }

    private static void sortVisits(List<Visit> v) {
        Collections.sort(v,
                new Comparator<Visit>() {

                    public int compare(Visit v1, Visit v2) {
                        return v1.getVisitDate().compareTo(v2.getVisitDate());
                    }
                });
    }

    /**
     * Copies this patient with forId as both ID and surname and an empty first name; birth date,
     * handedness, database and loader carry over.
     */
    public Pacient getAnonymus(String forId) {
        Pacient res = new Pacient(this);
        res.ID = forId;
        res.surname = forId;
        res.firstname = "";

        return res;
    }
}
