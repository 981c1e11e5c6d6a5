package spirals.motol.database;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import spirals.motol.loaders.DatabaseLoader;
import spirals.motol.loaders.XML.XMLDatabaseLoader;

import tablet.TabletInfo;

public class Configuration {

    // --------------------------------------------- STATIC -------------------------------------------------------      

	/** Aktualni loader databaze */
	private static DatabaseLoader databaseLoader = null;

 // ---------------------------------------------- FIELDS --------------------------------------------------------

	/** Seznam dostupnych tabletu */
	private List<TabletInfo> tablets;

	/** Index vybraneho tabletu */
	private int selectedTabletIndex = -1;

	/** Ulozene testy */
	private List<Test> tests;

	/** Soubor s konfiguraci */
	private File config = new File("config.xml");

	/** Kam se uklada databaze */
	private File database;

	/** Trida vybraneho look and feel */
	private String lafClass;

	/** Doba cekani */
	private int timeout;

 // ------------------------------------------- XML  CONSTS ------------------------------------------------------      

	/** SAXBuilder */
	public static final SAXBuilder builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");

	/** XMLOutputer */
	public static final XMLOutputter serializer = new XMLOutputter();

	/** Korenovy tag */
	public static final String configurationTag = "configuration";

	/** Tablet tag */
	public static final String tabletTag = "tablet";

	/** Atribut s nazvem tabletu */
	public static final String tabletNameAttr = "name";

	/** 1. atribut s udaji o tabletu */
	public static final String tabletMinXAttr = "minx";

	/** 2. atribut s udaji o tabletu */
	public static final String tabletMaxXAttr = "maxx";

	/** 3. atribut s udaji o tabletu */
	public static final String tabletMinYAttr = "miny";

	/** 4. atribut s udaji o tabletu */
	public static final String tabletMaxYAttr = "maxy";

	/** Tag pro ulozeni default tabletu */
	public static final String defaultTabletTag = "defTablet";

	/** Hodnota defaultniho tabletu */
	public static final String defTabletValueAttr = "value";

    /**
     * Tag pro ulozeni typu testu.
     * @see Test
     */
    public static final String typeTag = "type";

	/** Tag pro ulozeni cekaci doby */
	public static final String timeoutTag = "timeout";

	/** Hodnota cekaci doby */
	public static final String timeoutValueAttr = "value";

	/** Tag pro ulozeni korenoveho adresare databaze */
	public static final String databaseRootTag = "databaseRoot";

	/** Hodnota korenoveho adresare databaze */
	public static final String databaseRootValueAttr = "value";

	/** Tag pro look and feel */
	public static final String lafClassTag = "lafClass";

    // --------------------------------------------- CONSTRUCTOR ----------------------------------------------------      

	/** Vytvori konfiguraci a nacte ji ze souboru "config.xml". */
	public Configuration() {
		// serializer is static, so this format setting applies to every user of it.
		serializer.setFormat(Format.getPrettyFormat());

		try {
			// config.xml is a relative path, so it is resolved against the working directory.
			Document doc = builder.build(config);
			Element root = doc.getRootElement();

			// Tablets keep their file order, and selectedTabletIndex indexes into this list. The
			// index is not checked against its size.
			List<Element> tabs = root.getChildren(tabletTag);
			tablets = new ArrayList<TabletInfo>(tabs.size());
			for (int i = 0; i < tabs.size(); i++) {
				String name = tabs.get(i).getAttributeValue(tabletNameAttr);
				int minx = Integer.parseInt(tabs.get(i).getAttributeValue(tabletMinXAttr));
				int maxx = Integer.parseInt(tabs.get(i).getAttributeValue(tabletMaxXAttr));
				int miny = Integer.parseInt(tabs.get(i).getAttributeValue(tabletMinYAttr));
				int maxy = Integer.parseInt(tabs.get(i).getAttributeValue(tabletMaxYAttr));

				tablets.add(new TabletInfo(name, minx, maxx, miny, maxy));
			}

			// A missing element or a non-numeric value throws an unchecked exception. Only
			// JDOMException and IOException are caught below.
			selectedTabletIndex = Integer.parseInt(root.getChild(defaultTabletTag).getAttributeValue(defTabletValueAttr));

			List<Element> strTypes = root.getChildren(typeTag);
			tests = new ArrayList<Test>(strTypes.size());
			for (Element e : strTypes) {
				tests.add(new Test(e));
			}

			// Elements are read by tag name, so their order in the file does not matter.
			lafClass = root.getChildText(lafClassTag);

			timeout = Integer.parseInt(root.getChildText(timeoutTag));

			database = new File(root.getChildText(databaseRootTag));

		} catch (JDOMException e) {
			System.err.println("Chyba parsovani souboru databaze.");
			System.err.println(e.getMessage());
			// A file that cannot be parsed or read ends the JVM with status 1, so no half-loaded
			// Configuration is returned.
			System.exit(1);
		} catch (IOException e) {
			System.err.println(e);
			System.exit(1);
		}
	}

    // ----------------------------------------------- PUBLIC  ---------------------------------------------------      

	/** Ulozi nastaveni. */
	public void save() {
		Element root = new Element(configurationTag);

		for (TabletInfo ti : tablets) {
			Element tab = new Element(tabletTag);
			tab.setAttribute(tabletNameAttr, ti.getTabletName());
			tab.setAttribute(tabletMinXAttr, "" + ti.getMinX());
			tab.setAttribute(tabletMaxXAttr, "" + ti.getMaxX());
			tab.setAttribute(tabletMinYAttr, "" + ti.getMinY());
			tab.setAttribute(tabletMaxYAttr, "" + ti.getMaxY());
			root.addContent(tab);
		}

		Element defTab = new Element(defaultTabletTag);
		defTab.setAttribute(defTabletValueAttr, "" + selectedTabletIndex);
		root.addContent(defTab);

		for (Test test : tests) {
			root.addContent(test.toElement());
		}

		Element laf = new Element(lafClassTag);
		laf.setText(lafClass);
		root.addContent(laf);

		Element to = new Element(timeoutTag);
		to.setText("" + timeout);
		root.addContent(to);

		Element dr = new Element(databaseRootTag);
		// The database root is always stored as an absolute path.
		dr.setText(database.getAbsolutePath());
		root.addContent(dr);

		Document doc = new Document(root);
		OutputStream os = null;

		try {
			os = new FileOutputStream(config);
			// The XML is pretty-printed because of the format set in the constructor.
			serializer.output(doc, os);
			os.close();

		} catch (IOException e) {
			// Chyba zapisu se vypise a oznami uzivateli.
			System.err.println(e);
			JOptionPane.showMessageDialog(null, "Nastavení nelze uložit!", "Chyba", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (os != null) {
				try {
					// This second close follows the one in the try block. Closing a
					// FileOutputStream that is already closed has no effect.
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Vraci seznam vsech tabletu.
	 * @return seznam vsech tabletu
	 */
	public List<TabletInfo> getAvailableTablets() {
		// This is the internal list itself, so changes made by callers are written by save.
		return tablets;
	}

	/**
	 * Vrati index vybraneho tabletu.
	 * @return index vybraneho tabletu
	 */
	public int getSelectedTabletIndex() {
		return selectedTabletIndex;
	}

	/**
	 * Nastavi index vybraneho tabletu.
	 * @param index novy index
	 */
	public void setSelectedTabletIndex(int index) {
		selectedTabletIndex = index;
	}

	/**
	 * Vraci adresar s databazi.
	 * @return adresar s databazi
	 */
	public File getDatabaseRoot() {
		return database;
	}

	/**
	 * Vraci nactene testy.
	 * @return nactene testy
	 */
	public List<Test> getTests() {
		return tests;
	}

	/**
	 * Nastavi aktualni look and feel.
	 * @param lafClass trida look and feel
	 */
	public void setLafClass(String lafClass) {
		this.lafClass = lafClass;
	}

	/**
	 * Vraci tridu look and feel
	 * @return trida look and feel
	 */
	public String getLafClass() {
		return lafClass;
	}

	/**
	 * Vraci dobu cekani.
	 * @return doba cekani
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Vraci loader databaze.
	 * @return loader databaze.
	 */
	public DatabaseLoader getDatabaseLoader() {
		// The loader is static and created once. The database root of the first Configuration to
		// call this is used for all later calls, even if the root changes afterwards.
		if (databaseLoader == null) {
			databaseLoader = new XMLDatabaseLoader(database);
			XMLDatabaseLoader.defaultRootFile = database;
		}
		return databaseLoader;
	}
}
