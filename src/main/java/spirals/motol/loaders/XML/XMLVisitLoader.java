package spirals.motol.loaders.XML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import spirals.motol.database.Data;
import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;
import spirals.motol.loaders.DataLoader;
import spirals.motol.loaders.DatabaseLoader;
import spirals.motol.loaders.VisitLoader;

/**
 * Tato trida je nactena ve tride <code>XMLPacientLoader</code> a komunikuje s tridou <code>DataLoader</code>. Objekty teto tridy obsahuji
 * metody pro ukladani a nacitani konkretni navstevy pacienta do XML souboru.
 *
 */
public class XMLVisitLoader extends VisitLoader {
	/**
	 * Tento format je pouzivan k formatovani data navsteny a zaroven je tento udaj ulozen v nazvu XML souboru.
	 */
	public static final String fileFormat = "yyyy_MM_dd_HH_mm";
	
	public static final String visitTag = "visit";
	public static final String memoTag = "memo";
	public static final String diagnoseTag = "diagnose";
	
	public static final String validAttr = "valid";
	public static final String restLeftAttr = "restLeft";
	public static final String restRightAttr = "restRight";
	public static final String postLeftAttr = "postLeft";
	public static final String postRightAttr = "postRight";
	public static final String actionLeftAttr = "actionLeft";
	public static final String actionRightAttr = "actionRight";
	public static final String openLeftAttr = "openLeft";
	public static final String openRightAttr = "openRight";
	public static final String tapLeftAttr = "tapLeft";
	public static final String tapRightAttr = "tapRight";
	
	/**
	 * One parser is shared by all loaders in this package. It requires the Xerces SAX parser on
	 * the classpath.
	 */
	public static final SAXBuilder builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
	
	// Parser nenacita externi entity ani externi DTD.
	static {
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	
	/**
	 * The serializer is shared and static. Pretty format is set only in the constructor, so output
	 * depends on getInstance having been called.
	 */
	public static final XMLOutputter serializer = new XMLOutputter();
	
	/**
	 * Konstruktor, ktery pouze nastavuje format vypisu XML souboru.
	 */
	private XMLVisitLoader() {
		super();
		serializer.setFormat(Format.getPrettyFormat());
	}

	/**
	 * 
	 * @return jedina isntance objektu teto tridy.
	 */
	public static VisitLoader getInstance() {
		if(instance == null)
			instance = new XMLVisitLoader();
		return instance;
	}

	/**
	 * 
	 * @return Defaultni loader dat navstevy je instance tridy <code>XMLDataLoader</code>.
	 */
	@Override
	public DataLoader getDefaultDataLoader() {
		return XMLDataLoader.getInstance();
	}

	/**
	 * Metoda nastavuje hodnoty objektu navstevy z XML souboru.
	 * 
	 * Pri zachycovani vyjimek se pouze vypise chybova hlaska do standardni chybove vystupove konzole.
	 * 
	 * @param visit
	 * @param pacient
	 * @param date
	 */
	@Override
	public void load(Visit visit, Pacient pacient, Date date) {
		try {
			// The file is located from the visit's own patient ID and visit date.
			Document doc = builder.build(getFile(visit, true));
			setVisit(visit, doc.getRootElement());
		} catch (JDOMException e) {
			System.err.println("Chyba parsovani souboru databaze.");
			System.err.println(e.getMessage());
		} catch (IOException e) {
			System.err.println(e);
		}
	}
	
	/**
	 * Metoda nastavuje navstevu podle elementu.
	 * @param v
	 * @param e
	 */
	private void setVisit(Visit v, Element e) {
		// Every numeric attribute must be present and hold an integer. Otherwise parseInt throws
		// NumberFormatException, which the catch blocks in load do not handle.
		v.setValid(Integer.parseInt(e.getAttributeValue(validAttr))==1);
		v.setRestTremorLeft(Integer.parseInt(e.getAttributeValue(restLeftAttr)));
		v.setRestTremorRight(Integer.parseInt(e.getAttributeValue(restRightAttr)));
		v.setPosturalTremorLeft(Integer.parseInt(e.getAttributeValue(postLeftAttr)));
		v.setPosturalTremorRight(Integer.parseInt(e.getAttributeValue(postRightAttr)));
		v.setActionTremorLeft(Integer.parseInt(e.getAttributeValue(actionLeftAttr)));
		v.setActionTremorRight(Integer.parseInt(e.getAttributeValue(actionRightAttr)));
		v.setOpeningLeft(Integer.parseInt(e.getAttributeValue(openLeftAttr)));
		v.setOpeningRight(Integer.parseInt(e.getAttributeValue(openRightAttr)));
		v.setTappingLeft(Integer.parseInt(e.getAttributeValue(tapLeftAttr)));
		v.setTappingRight(Integer.parseInt(e.getAttributeValue(tapRightAttr)));
		// The memo and diagnose children are required. A missing child gives NullPointerException.
		v.setMemo(e.getChild(memoTag).getText());
		v.setDiagnose(e.getChild(diagnoseTag).getText());

		// Data children are added in document order.
		List<Element> list = e.getChildren(XMLDataLoader.dataTag);
		for(Element el : list) {
			v.addData(((XMLDataLoader) XMLDataLoader.getInstance()).load(v, el));
		}
	}
	
	@Override
	public void save(Visit visit) {
		// With load false, getRootFile always returns the default root, whatever loader the
		// database has. mkdir creates one level only, so that root must already exist.
		File dir = new File(getRootFile(visit, false), visit.getPacient().getID());
		if(!dir.exists()) {
			dir.mkdir();
		}
		Document doc = new Document(getElement(visit));
		OutputStream os = null;
		try {
			// This resolves to the same default-root directory that was created above.
			os = new FileOutputStream(getFile(visit, false));
			serializer.output(doc, os);
		} catch (IOException e) {
			System.err.println(e);
		} finally {
			try {
				// A failure while closing is deliberately ignored.
				if(os != null) os.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * 
	 * @param v
	 * @return element, obsahujici XML strukturu objektu teto navstevy.
	 */
	public static Element getElement(Visit v) {
		Element root = new Element(visitTag);
		// Attribute names and the "1"/"0" encoding must match what setVisit reads back.
		root.setAttribute(validAttr, v.isValid()? "1" : "0");
		root.setAttribute(restLeftAttr, Integer.toString(v.getRestTremorLeft()));
		root.setAttribute(restRightAttr, Integer.toString(v.getRestTremorRight()));
		root.setAttribute(postLeftAttr, Integer.toString(v.getPosturalTremorLeft()));
		root.setAttribute(postRightAttr, Integer.toString(v.getPosturalTremorRight()));
		root.setAttribute(actionLeftAttr, Integer.toString(v.getActionTremorLeft()));
		root.setAttribute(actionRightAttr, Integer.toString(v.getActionTremorRight()));
		root.setAttribute(openLeftAttr, Integer.toString(v.getOpeningLeft()));
		root.setAttribute(openRightAttr, Integer.toString(v.getOpeningRight()));
		root.setAttribute(tapLeftAttr, Integer.toString(v.getTappingLeft()));
		root.setAttribute(tapRightAttr, Integer.toString(v.getTappingRight()));
		
		// Diagnose is written before memo. setVisit looks children up by name, so the order does
		// not matter when reading.
		Element diag = new Element(diagnoseTag);
		diag.setText(v.getDiagnose());
		root.addContent(diag);
		
		Element m = new Element(memoTag);
		m.setText(v.getMemo());
		root.addContent(m);
		
		for(Data d : v.getData()) {
			root.addContent(XMLDataLoader.getElement(d));
		}
		
		return root;
	}
	
	/**
	 * 
	 * @param visit
	 * @param ID
	 * @param load
	 * @return XML soubor, kde je ulozena navsteva daneho pacienta.
	 */
	public static File getFile(Visit visit, String ID, boolean load) {
		DateFormat df = new SimpleDateFormat(fileFormat);
		// A visit on 15 March 2010 at 14:30 maps to root/ID/2010_03_15_14_30.xml. The resolution
		// is one minute, so two visits in the same minute share a file.
		return new File(new File(getRootFile(visit, load), ID), df.format(visit.getVisitDate())+".xml");
	}
	
	/**
	 * 
	 * @param visit
	 * @param load
	 * @return XML soubor navstevy v adresari pacienta, ktery je dan ID pacienta navstevy.
	 */
	public static File getFile(Visit visit, boolean load) {
		return getFile(visit, visit.getPacient().getID(), load);
	}

	/**
	 * 
	 * @param visit
	 * @param load
	 * @return Korenovy adresar je ziskan ze serializovane databaze. V pripade nacitani s databaze, ktera nebyla z XML, je nacten defaultni
	 * 		XML adresar, ktery je nastaven v tride <code>XMLDatabaseLoader</code>.
	 */
	public static File getRootFile(Visit visit, boolean load) {
		DatabaseLoader dl = visit.getPacient().getDatabase().getLoader();
		// Only when loading from an XML database is its own root used. Otherwise the default XML
		// root is used.
		if(load && dl instanceof XMLDatabaseLoader) {
			return ((XMLDatabaseLoader) dl).getRootFile();
		}
		else {
			return XMLDatabaseLoader.defaultRootFile;
		}
	}
}
