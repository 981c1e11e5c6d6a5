package spirals.motol.database;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import spirals.data.TabletData;
import spirals.motol.loaders.DataLoader;

import tablet.TabletInfo;
import tablet.TabletPoint;

public class Data {

	/** Vysetreni, k jakemu data patri */
	private Visit visit = null;

	/** Loader dat */
	private DataLoader loader = null;

	/** The referenced object cache all points written in a file. */
	private SoftReference dataAll = null;

	/**
	 * Vybrana podmnozina dat (od start do end).
	 */
	private SoftReference data = null;

	/** Udaje o pouzitem tabletu */
	private TabletInfo ti = null;

	/** Datum provedeni testu */
	private Date date = null;

	/** Jakej to byl test */
	private String description = null;

	/**
	 * Poznamky
	 */
	private String memo = null;

	/**
	 * Index zacatku vybrane podmnoziny dat
	 */
	private int start;

	/**
	 * Index konce vybrane podmnoziny dat (bod s timto indexem uz do ni nepatri)
	 */
	private int end;

    // --------------------------------------------- CONSTRUCTOR ----------------------------------------------------      
    public Data(Visit visit) {
		// A newly recorded test uses the current time and the engine's current tablet.
		this(visit, visit.getLoader().getDefaultDataLoader());
		date = new Date();
		ti = Engine.getInstance().getTablet().getTabletInfo();
	}

	protected Data(Visit visit, DataLoader loader) {
		this.visit = visit;
		this.loader = loader;
	}

	/**
	 * Vytvori z uloziste data podle data
	 * @param visit vysetreni
	 * @param date datum testu
	 */
	public Data(Visit visit, Date date) {
		this(visit, visit.getLoader().getDefaultDataLoader(), date);
	}

	/**
	 * Vytvori z uloziste data podle data a pomoci zvoleneho loaderu
	 * @param visit vysetreni
	 * @param loader loader dat
	 * @param date datum testu
	 */
	public Data(Visit visit, DataLoader loader, Date date) {
		this(visit, loader);
		// The date is set before load so the loader can use it to find the stored record.
		this.date = date;
		loader.load(this, visit, date);
	}

    // ----------------------------------------------- PUBLIC  ---------------------------------------------------      
	/**
	 * Vraci informace o pouzitem tabletu.
	 * @return informace o pouzitem tabletu
	 */
	public TabletInfo getTabletInfo() {
		return ti;
	}

	/**
	 * Nastavi tablet info.
	 * @param tabletInfo tablet info
	 */
	public void setTabletInfo(TabletInfo tabletInfo) {
		this.ti = tabletInfo;
	}

	/**
	 * Nastavi poznamky.
	 * @param memo poznamky
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * Vraci poznamky.
	 * @return poznamky
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * Nastavi popis Data.
	 * @param description popis Data
	 */
	public void setDescription(String description) {
		// The history is updated only when a description is being replaced. The first assignment
		// skips it.
		if (this.description != null)
			visit.getTestList().updateHist(this.description, description);
		this.description = description;
	}

	/**
	 * Vraci popis Data.
	 * @return popis Data
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Nastavi index zacatku.
	 * @param start index zacatku
	 */
	public void setStart(int start) {
		// Only the subset cache is dropped. The full data is still valid.
		data = null;
		this.start = start;
	}

	/**
	 * Vraci index zacatku.
	 * @return index zacatku
	 */
	public int getStart() {
		return start;
	}

	/**
	 * Nastavi index konce
	 * @param end index konce
	 */
	public void setEnd(int end) {
		data = null;
		this.end = end;
	}

	/**
	 * Vraci index konce.
	 * @return index konce
	 */
	public int getEnd() {
		return end;
	}

	/**
	 * Nastavi datum vytvoreni.
	 * @param date datum vytvoreni
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Vraci datum vytvoreni
	 * @return datum vytvoreni
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Vrati nadrazene vysetreni.
	 * @return nadrazene vysetreni
	 */
	public Visit getVisit() {
		return visit;
	}

	/**
	 * Nastavi vysetreni
	 * @param visit vysetreni
	 */
	public void setVisit(Visit visit) {
		this.visit = visit;
		// This replaces any loader set by setLoader, so call setLoader after setVisit.
		loader = visit.getLoader().getDefaultDataLoader();
	}

	/**
	 * Nastavi loader dat.
	 */
	public void setLoader(DataLoader loader) {
		this.loader = loader;
	}

	/**
	 * Ulozi data.
	 * @param saveData zda se maji ukladat i samotna data
	 */
	public void save(boolean saveData) {
		visit.addData(this);
		loader.save(this, saveData);
	}

	/**
	 * @param o porovnavany objekt
	 * @return jde o stejna Data, pokud se shoduji jejich datumy
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Data) {
			Data d = (Data) o;
			// Equality depends only on the date, so Data from different visits with the same date
			// are equal.
			return date.equals(d.date);
		} else
			return false;
	}

	/**
	 * Vraci popis a datum testu.
	 * @return popis a datum testu
	 */
	@Override
	public String toString() {
		SimpleDateFormat df = new SimpleDateFormat("dd. MM. yyyy, HH:mm:ss");
		return description + " (" + df.format(date) + ")";
	}

	/**
	 * Vraci cely soubor dat
	 * @return cely soubor dat
	 */
	public TabletData getAllData() {
		// The soft reference may be cleared by the garbage collector. The data is then loaded
		// again from the loader.
		TabletData td = dataAll == null ? null : (TabletData) dataAll.get();

		if (td == null){
			td = loader.getData(this);
			dataAll = new SoftReference(td);
		}
		return td;
	}

	/**
	 * Vraci vybranou podmnozinu dat
	 * @return vybrana podmnozina dat
	 */
	public TabletData getData() {
		TabletData td = data == null ? null : (TabletData) data.get();

		if (td == null) {
			List<TabletPoint> tdl = getAllData().getData();
			td = new TabletData(this);

			// Out-of-range bounds are clamped and written back into the fields. For 100 points,
			// start -5 and end 120 become 0 and 100.
			if (start < 0)
				start = 0;
			if (end > tdl.size())
				end = tdl.size();

			// end is exclusive. If start is not below end, the subset is empty.
			for (int i = start; i < end; i++)
				td.add(tdl.get(i));

			data = new SoftReference(td);
		}

		return td;
	}

	/**
	 * @return velikost vybrane podmnoziny dat
	 */
	public int size() {
		// This builds the subset, and possibly loads all the data, if the cache is empty.
		return getData().size();
	}

}
