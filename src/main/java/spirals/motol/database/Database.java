package spirals.motol.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import spirals.motol.loaders.DatabaseLoader;

/**
 * Databaze pacientu.
 */
public class Database {

	//--------------------------------------------- ENUMERATION -------------------------------------------------------      
	
    /**
	 * Zpusoby trideni pacientu.
	 */
	public enum SORT {
		byName,
		byBornDate,
		byLastVisit
	};
	
    // ---------------------------------------------- FIELDS --------------------------------------------------------
	
	/** Aktualni loader databaze */
	private DatabaseLoader loader;

	/** Databaze */
	private HashMap<Long, Pacient> database = null;

	/** Vsichni pacienti */
	private List<Pacient> listAll = null;

	/** Restricted list */
	private List<Pacient> listRestricted = null;

	/** Zda se pouziva orezany seznam */
	private boolean restricted = false;

	/** Zpusob trideni */
	private SORT howSort = SORT.byName;

	/** Datum posledni zalohy */
	private Date lastBackup = null;

	/** Vlastnici engine */
	private Engine engine;
    // --------------------------------------------- CONSTRUCTOR ----------------------------------------------------      
	
	public Database(DatabaseLoader loader) {
		this.loader = loader;
		listAll = new ArrayList<Pacient>(0);
		database = new HashMap<Long, Pacient>(0);
		lastBackup = new Date();
		listRestricted = new ArrayList<Pacient>(0);
	}

	/**
	 * Vrati databazi po nacteni dat
	 * @param engine Engine
	 */
	public Database(Engine engine) {
		this(engine, engine.getConfiguration().getDatabaseLoader());
	}
    
	/**
	 * Vrati databazi nactenou zadanym loaderem
	 * @param engine Engine
	 * @param loader loader databaze
	 */
	public Database(Engine engine, DatabaseLoader loader) {
		this(loader);
		this.engine = engine;

		// engine is assigned before load so the loader can reach it through getEngine. Sorting
		// happens after all patients are added.
		loader.load(this);

		sort();
	}

    // ----------------------------------------------- PUBLIC  ---------------------------------------------------      

	/**
	 * Ulozi databazi
	 */
	public void save() {
		loader.save(this);
	}

	//	----------------------------------------------------------------------
	//					Sekce pro spravu stromu
	//	----------------------------------------------------------------------

	/**
     * Vraci vsechny pacienty
	 * @return vsichni pacienti v databazi
	 */
	public List<Pacient> getAll() {
		return listAll;
	}

	/**
	 * Vraci vybrane pacienty
	 */
	public List<Pacient> getRestricted() {
		return listRestricted;
	}

	/** Smaze seznam */
	public void clearRestricted() {
		// Replaces the list rather than clearing it, so lists obtained earlier from getRestricted
		// keep their contents.
		listRestricted = new ArrayList<Pacient>();
	}

	/**
	 * Prida do orezaneho seznamu pacienty, jejichz posledni vysetreni bylo mezi zadanymi datumy.
	 * @param dateBegin odkud
	 * @param dateEnd kam
	 */
	public void setRestrictedVisit(Date dateBegin, Date dateEnd) {
		// Each setRestricted method adds to the current list, so repeated calls build a union.
		// contains prevents duplicates. The result is unsorted until sort or setRestricted runs.
		for (Pacient p : database.values()) {
			// Patients without any visit never match.
			if (p.getLastVisit() != null) {
				// Both date bounds are inclusive.
				if (p.getLastVisit().getVisitDate().compareTo(dateBegin) >= 0
						&& p.getLastVisit().getVisitDate().compareTo(dateEnd) <= 0 && !listRestricted.contains(p)) {

					listRestricted.add(p);
				}
			}
		}
	}

	/**
	 * Prida do orezaneho seznamu pacienty narozene mezi zadanymi datumy.
	 * @param dateBegin odkud
	 * @param dateEnd kam
	 */
	public void setRestrictedBorn(Date dateBegin, Date dateEnd) {
		for (Pacient p : database.values()) {

			if (p.getBornDate().compareTo(dateBegin) >= 0 && p.getBornDate().compareTo(dateEnd) <= 0
					&& !listRestricted.contains(p)) {

				listRestricted.add(p);
			}
		}
	}

	/**
	 * Prida do orezaneho seznamu pacienty, jejichz prijmeni je v zadanem rozsahu.
	 * @param nameBegin Jmeno, kdy zacina
	 * @param nameEnd Jmeno, kdy konci
	 */
	public void setRestrictedName(String nameBegin, String nameEnd) {
		for (Pacient p : database.values()) {
			// Surnames are compared with Engine.AbcComparator, and both bounds are inclusive.
			if (Engine.AbcComparator.getInstance().compare(p.getSurname(), nameBegin) >= 0
					&& Engine.AbcComparator.getInstance().compare(p.getSurname(), nameEnd) <= 0
					&& !listRestricted.contains(p)) {

				listRestricted.add(p);
			}
		}

	}
	/**
	 * Prida do orezaneho seznamu pacienta se zadanym ID.
	 * @param ID ID pacient
	 */
	public void setRestrictedID(String ID) {
		for (Pacient p : database.values()) {
			if (p.getID().equals(ID) && !listRestricted.contains(p))
				listRestricted.add(p);
		}
	}

	/**
	 * Nastavi, zda se pouziva orezany seznam
	 * @param restricted restricted
	 */
	public void setRestricted(boolean restricted) {
		this.restricted = restricted;

		sort();
	}

	/**
	 * Vraci pocet pacientu ve strome
	 * @return pocet pacientu ve strome
	 */
	public int getTreeCount() {
		if (restricted)
			return listRestricted.size();
		else
			return listAll.size();
	}

	/**
	 * Vrati pacienta
	 * @param index index pacient
	 * @return pacient
	 */
	public Pacient getTreePacient(int index) {
		if (restricted)
			return listRestricted.get(index);
		else
			return listAll.get(index);
	}

	/**
	 * Vrati index pacienta ve strome
	 * @param pacient pacient
	 * @return index pacienta ve strome, pokud tam neni, vrati -1
	 */
	public int getTreeIndex(Pacient pacient) {
		if (restricted)
			return listRestricted.indexOf(pacient);
		else
			return listAll.indexOf(pacient);
	}

	/** Setridi pacienty podle aktualniho klice */
	public void sort() {
		sort(howSort);
	}

	/**
	 * Setridi pacienty podle klice
	 * @param how klic
	 */
	public void sort(SORT how) {
		// The key is stored so that later calls to sort() reuse it.
		howSort = how;
		switch (how) {
			case byName :
				sort(Engine.nameComparator);
				break;

			case byBornDate :
				sort(Engine.bornComparator);
				break;

			case byLastVisit :
				sort(Engine.visitComparator);
				break;
		}

		// engine is null when the loader-only constructor is used, and then the tree is not
		// refreshed.
		if (engine != null && engine.getMainFrame().getTree() != null) {
			engine.getMainFrame().getTree().getTree().updateUI();
		}
	}

	/**
	 * Setridi oba seznamy pomoci komparatoru
	 * @param c comparator
	 */
	private void sort(Comparator c) {
		// Both lists are sorted whichever one is currently in use.
		Collections.sort(listAll, c);
		Collections.sort(listRestricted, c);
	}

	//	----------------------------------------------------------------------
	//					Sekce normalni spravy databaze
	//	----------------------------------------------------------------------

    /**
	 * Prida pacienta do databaze
	 * @param pacient novy pacient
	 */
	public void addPacient(Pacient pacient) {
		long newID = pacient.getLongID();
		// An ID of 0 and a duplicate ID are ignored without notice. New patients are not added to
		// listRestricted.
		if (newID != 0L && !database.containsKey(newID)) {
			database.put(newID, pacient);
			listAll.add(pacient);
		}
		// Runs even when the patient was ignored, which also refreshes the tree.
		sort();
	}

    /**
	 * Vraci pocet pacientu
	 * @return pocet pacientu
	 */
	public long getPacientCount() {
		// Counts the map entries, which may differ from getTreeCount when the restricted list is
		// in use.
		return database.size();
	}

	/**
	 * Vrati pacienta podle jeho ID
	 * @param ID ID pacienta
	 * @return pacient
	 */
	public Pacient getPacient(Long ID) {
		return database.get(ID);
	}

	/**
	 * Vrati datum posledni zalohy databaze
	 * @return datum posledni zalohy; pokud zadna nebyla, datum vytvoreni
	 */
	public Date getLastBackup() {
		return lastBackup;
	}

	/**
	 * @return vlastnici Engine
	 */
	public Engine getEngine() {
		return engine;
	}

	/**
	 * Vraci loader databaze.
	 */
	public DatabaseLoader getLoader() {
		return loader;
	}

	// --------------------------------------------------------------
	//						 Metody pro zalohovani databaze
	// --------------------------------------------------------------

	/**
	 * Nastavi datum posledni zalohy na dnesek a ulozi databazi.
	 */
	public void backuped() {
		lastBackup = new Date();
		save();
	}

	/**
	 * Nastavi datum posledni zalohy.
	 * @param date datum
	 */
	public void setLastBackup(Date date) {
		lastBackup = date;
	}

	/**
	 * Nastavi velikost pole
	 * @param size velikost
	 */
	public void setSize(int size) {
		// Presizing is done only while the database is empty, and it replaces both collections.
		// Calls made after any patient is added do nothing.
		if (database.size() == 0) {
			listAll = new ArrayList<Pacient>(size);
			database = new HashMap<Long, Pacient>(size);
		}
	}

	/**
	 * Exportuje databazi
	 * @param exporter loader pro export
	 */
	public void export(DatabaseLoader exporter) {
		exporter.exportData(this);
	}

	/**
	 * Importuje data do databaze
	 * @param importer Loader
	 */
	public void importData(DatabaseLoader importer) {
		importer.importData(this);
	}

	public long getDatabaseSize() {
		return loader.getDatabaseSize(this);
	}

	public boolean contains(String ID) {
		// parseLong throws NumberFormatException for an ID that is not numeric.
		return database.containsKey(Long.parseLong(ID));
	}

	public void replace(String oldID, String newID) {
		// Only the map key changes. listAll still holds the patient, and an existing entry under
		// newID is overwritten.
		Pacient p = database.remove(Long.parseLong(oldID));
		if (p != null)
			database.put(Long.parseLong(newID), p);
	}
}
