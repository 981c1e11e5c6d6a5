package spirals.motol.loaders.XML;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

import spirals.motol.database.Database;
import spirals.motol.database.Engine;
import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;
import spirals.motol.loaders.PacientLoader;
import spirals.motol.loaders.VisitLoader;

/**
 * Trida <code>XMLPacientLoader</code> implementuje rozhrani {@link PacientLoader} a pouziva pro ukladani a nacitani dat format XML.
 * Pro ukladani jednotlivych navstev se pouziva trida {@link XMLVisitLoader}.
 */
public class XMLPacientLoader extends PacientLoader {
	/**
	 * Uzel XML elementu, v kterem jsou obsazeny konkretni udaje pacienta. 
	 */
	public static final String pacientTag = "pacient";
	/**
	 * Jmeno atributu, v kterem je ulozeno ID pacienta.
	 */
	public static final String IDAttr = "ID";
	/**
	 * Jmeno atributu, v kterem je ulozeno jmeno (firstname) pacienta.
	 */
	public static final String firstnameAttr = "firstname";
	/**
	 * Jmeno atributu, v kterem je ulozeno prijmeni (surname) pacienta.
	 */
	public static final String surnameAttr = "surname";
	/**
	 * Jmeno atributu, v kterem je ulozeno datum narozeni (born) pacienta.
	 */
	public static final String bornAttr = "born";
	/**
	 * Jmeno atributu, v kterem je ulozeno, zda je pacient praworuky (rightHanded).
	 */
	public static final String rhpAttr = "rhp";
	
	protected XMLPacientLoader() {
		super();
	}

	/**
	 * 
	 * @return jedina instance objektu <code>XMLPacientLoader</code>
	 */
	public static PacientLoader getInstance() {
		if(instance == null)
			instance = new XMLPacientLoader();
		return instance;
	}

	/**
	 * 
	 * @return Defaultni loader pro pacienty je {@link XMLVisitLoader}.
	 */
	@Override
	public VisitLoader getDefaultVisitLoader() {
		return XMLVisitLoader.getInstance();
	}

	/**
	 * Metoda, ktera vyhleda v databazi pacienta s danym ID a nastavi udaje pacienta (ulozene v databazi) pacientovi parametru.
	 * 
	 * @param pacient
	 * @param ID
	 */
	@Override
	public void load(Pacient pacient, String ID) {
		try {
			// The database file is parsed again on every call. The cast requires the patient's
			// database to use an XMLDatabaseLoader.
			Document doc = XMLDatabaseLoader.builder.build(((XMLDatabaseLoader) pacient.getDatabase().getLoader()).getDatabaseFile());
			Element root = doc.getRootElement();
			// getDescendants walks the whole tree in document order. The first element of any tag
			// whose ID attribute equals the given ID is used, not only pacient elements.
			Iterator i = root.getDescendants();
			while(i.hasNext()) {
				Object o = i.next();
				if(o instanceof Element) {
					Element e = (Element) o;
					String eId = e.getAttributeValue(IDAttr);
					if(eId != null) {
						if(eId.equals(ID)) {
							setPacient(pacient, e);
							// Stops at the first match. If nothing matches, or parsing fails
							// below, the patient is left unchanged and only a message is printed.
							return;
						}
					}
				}
			}
		} catch (JDOMException e) {
			System.err.println("Chyba parsovani souboru databaze.");
			System.err.println(e.getMessage());
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	/**
	 * Na zaklade zadaneho DOM elementu zkonstruuje objekt <code>Pacient</code>.
	 * 
	 * @param el
	 * @return
	 */
	public Pacient load(Database database, Element el) {
		Pacient p = new Pacient(database);
		setPacient(p, el);
		return p;
	}
	
	/**
	 * Na zaklade udaju pacienta zapsanych v elementu, nastavi udaje pacientovi.
	 * 
	 * @param p
	 * @param e
	 */
	private void setPacient(Pacient p, Element e) {
		// The born value is read with Engine.getSimpleDate. It must stay paired with
		// Engine.getSimpleDateFormat used in getElement.
		p.setBornDate(Engine.getSimpleDate(e.getAttributeValue(bornAttr)));
		p.setFirstname(e.getAttributeValue(firstnameAttr));
		p.setSurname(e.getAttributeValue(surnameAttr));
		// The rhp attribute must be present. A missing one makes equals throw
		// NullPointerException. Any value other than "1" reads as not right-handed.
		p.setRightHanded(e.getAttributeValue(rhpAttr).equals("1"));
		p.setID(e.getAttributeValue(IDAttr));
	}
	
	/**
	 * Tato metoda zavola metodu <code>save</code> loaderu databaze pacienta, vzdy se uklada cela databaze.
	 * 
	 */
	@Override
	public void save(Pacient pacient) {
		// Even a single patient change rewrites the entire database through its loader.
		pacient.getDatabase().getLoader().save(pacient.getDatabase());
	}
	
	/**
	 * 
	 * @param p
	 * @return DOM Element, obsahujici udaje o pacientovi parametru. (Tento element je vkladan do databaze.)
	 */
	public static Element getElement(Pacient p) {
		Element e = new Element(pacientTag);
		e.setAttribute(IDAttr, p.getID());
		e.setAttribute(firstnameAttr, p.getFirstname());
		e.setAttribute(surnameAttr, p.getSurname());
		e.setAttribute(rhpAttr, p.isRightHanded()? "1" : "0");
		e.setAttribute(bornAttr, Engine.getSimpleDateFormat().format(p.getBornDate()));
		return e;
	}

	/**
	 * Tato metoda projde vsechna XML_navstev, ktere jsou ulozeny v adresari pacienta v korenovem adresari databaze.
	 * Z nazvu souboru je zrekonstruovano datum navstevy pacienta.
	 * @see XMLVisitLoader
	 * @param pacient
	 * @return
	 */
	@Override
	public List<Visit> getVisits(Pacient pacient) {
		List<Visit> visits = new ArrayList<Visit>(0);
		
		// Visit files live in a directory named by the patient ID under the database root.
		File file = new File(((XMLDatabaseLoader) pacient.getDatabase().getLoader()).getRootFile(), pacient.getID());
		File[] list = file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				String name = file.getName();
				int index = name.lastIndexOf(".");
				// A name whose only dot is at index 0 is rejected. The extension test is
				// case-sensitive, so "A.XML" is skipped.
				if(index > 0) {
					if(name.substring(index).equals(".xml"))
						return true;
					else
						return false;
				}
				else {
					return false;
				}
			}
		});
		// listFiles gives null when the directory is missing. An empty ID would list the root
		// itself. Either case yields an empty list.
		if(list != null && pacient.getID().length() > 0) {
			
			visits = new ArrayList<Visit>(list.length);
			
			for (File f : list) {
				Date date = null;
				// The quoted '.xml' lets the whole name parse. For example, "2010_03_15_14_30.xml"
				// becomes 15 March 2010 14:30. Unparsable names are reported and skipped.
				DateFormat df = new SimpleDateFormat(XMLVisitLoader.fileFormat+"'.xml'");
				try {
					date = df.parse(f.getName());
					visits.add(new Visit(pacient, date));
				} catch (ParseException e) {
					System.err.println("Chyba parsovani dat");
				}
			}
		}
		
		return visits;
	}
	
	/**
	 * Prejmenuje adresar navstev pacienta ze stareho ID na nove. Pokud adresar existuje a prejmenovani selze, vrati false.
	 */
	@Override
	public boolean replace(Pacient pacient, String oldID, String newID) {
		// A missing old directory (a patient with no visits) counts as success.
		File dir = new File(((XMLDatabaseLoader) pacient.getDatabase().getLoader()).getRootFile(), oldID);
		if(dir.exists()) {
			if(!dir.renameTo(new File(((XMLDatabaseLoader) pacient.getDatabase().getLoader()).getRootFile(), newID))) {
				System.err.println("Chyba zmeny ID pacienta");
				return false;
			}
		}
		return true;
	}
	
}
