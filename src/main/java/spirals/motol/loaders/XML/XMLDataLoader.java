package spirals.motol.loaders.XML;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

import spirals.data.TabletData;
import spirals.motol.database.Data;
import spirals.motol.database.Engine;
import spirals.motol.database.Visit;
import spirals.motol.loaders.DataLoader;

import tablet.TabletInfo;
import tablet.TabletPoint;

/**
 * Trida pro práci s jednotlivymi udaji v databazi
 *
 */
public class XMLDataLoader extends DataLoader {

    /* Jmena tagu a atributu */

    /**
      * Tag, ktery obaluje jeden udaj
      */
    public static final String dataTag = "data";

    /**
      * Atribut s popisem udaju
      */
    public static final String descAttr = "desc";

    /**
      * Tag, ktery obaluje data o tabletu
      */
    public static final String tabletTag = "tablet";

    /**
      * Atribut s nazven zarzeni
      */
    public static final String nameAttr = "name";

    /**
      * Atribut s minimalni x-ovou souradnici tabletu
      */
    public static final String minxAttr = "minx";

    /**
      * Atribut s maximalni x-ovou souradnici tabletu
      */
    public static final String maxxAttr = "maxx";

    /**
      * Atribut s minimalni y-ovou souradnici tabletu
      */
    public static final String minyAttr = "miny";

    /**
      * Atribut s maximalni y-ovou souradnici tabletu
      */
    public static final String maxyAttr = "maxy";

    /**
      * Atribut se zacatkem rozsahu dat
      */
    public static final String startAttr = "start";

    /**
      * Atribut s koncem rozsahu dat
      */
    public static final String endAttr = "end";

    /**
      * Atribut s jmenem souboru s ulozenymi daty
      */
    public static final String fileAttr = "file";

    /**
      * Tag s poznamkami udaje
      */
    public static final String memoTag = "memo";

    /* Konstanty */
    /**
      * Format data v souboru
      */
    public static final String dateFormat = "yyyy_MM_dd_HH_mm_ss";

    /* Konstruktor */

    /**
      * Konstruktor, aby noebylo mozne jej vytvorit mimo 
      * tridu
      */
    protected XMLDataLoader() {}

    /**
      * Vraci instanci nacitace dat
      * @return Nacitac dat
      */
    public static DataLoader getInstance() {
        if (instance == null) {
            // This stores into the field inherited from DataLoader, so DataLoader.getInstance
            // returns this same object afterwards.
            instance = new XMLDataLoader();
        }
        return instance;
    }

    /**
      * @{inheritDoc}
      */
    @Override
    public void load(Data data, Visit visit, Date date) {
        try {
            // Cas aby se rovnal casu ze souboru
            DateFormat df = new SimpleDateFormat(dateFormat);
            // The file name is the only key between a date and its element. It is formatted to the
            // second, so milliseconds are dropped and the date only has to match the stored one to
            // the second.
            String dataFile = df.format(date) + ".zip"; 
            // true asks for the location to read from.
            Document doc = XMLVisitLoader.builder.build(XMLVisitLoader.getFile(visit, true));
            Element root = doc.getRootElement();
            // getDescendants walks the whole tree, text nodes included, hence the instanceof
            // check. The first element with a matching file attribute wins.
            Iterator iterator = root.getDescendants();
            // Najdi udaje s pristihim casem
            while (iterator.hasNext()){
                Object node = iterator.next();
                if (node instanceof Element){
                    Element e = (Element)node;
                    String eFile = e.getAttributeValue(fileAttr);
                    if(eFile != null && eFile.equals(dataFile)) {
                        // Ulozit
                        setData(data, e);
                        // If no element matches, data is left unchanged.
                        break;
                    }
                }
            }
        } catch (JDOMException e ) {
            // Errors are only logged, and data stays as it was.
            System.err.println("Chyba parsovani souboru databaze.");
            System.err.println(e.getMessage());
        } catch( IOException e) {
            System.err.println(e);
        }
    }

    /**
      * Načte udaje z tagu <code>dataTag</code>
      * @param visit Navsteva, ke ktere udaje patri
      * @param e Element, ktery ma hodnotu <code>dataTag</code>
      */
    public Data load(Visit visit, Element e) {
        // This builds a new record bound to the visit, filled from a dataTag element.
        Data data = new Data(visit);
        setData(data, e);
        return data;
    }

    /**
      * Ulozi atributy z elementu do dat
     * @param d Data
     * @param e Eleemnt jmenem <code>dataTag</code> s `daty`
      */
    private void setData(Data d, Element e) {
        // Tablet data
        d.setTabletInfo(getTabletInfoFromTag(e.getChild(tabletTag)));
        // Ostatni data
        d.setDescription(e.getAttributeValue(descAttr));
        // getChildTextTrim gives null when there is no memo child.
        d.setMemo(e.getChildTextTrim(memoTag));
        // A missing or non-numeric start or end becomes 0.
        d.setStart(getInteger(e.getAttributeValue(startAttr)));
        d.setEnd(getInteger(e.getAttributeValue(endAttr)));
        // Cas aby se rovnal casu ze souboru
        DateFormat df = new SimpleDateFormat(dateFormat + "'.zip'");
        try {
        // The pattern ends with a quoted '.zip' literal, so the file attribute parses straight
        // back into the date. On a parse failure, the date is left as it was.
        d.setDate(df.parse(e.getAttributeValue(fileAttr)));
        } catch (ParseException ex) {
            System.err.println("Chyba parsovani dat");
        }
    }

    /**
      * Načtě data z tagu <code>tabletTag</code>
      * @param tabEl Element, ktery ma hodnotu <code>tabletTag</code>
      * @return Informace o tabletuk jsou ulozeny v elementu
      */
    private static final TabletInfo getTabletInfoFromTag(Element tabEl) {
        // The tablet element and all four bounds must be present and numeric. Unlike start and
        // end, a missing one throws here instead of defaulting.
        int minx = Integer.parseInt(tabEl.getAttributeValue(minxAttr));
        int maxx = Integer.parseInt(tabEl.getAttributeValue(maxxAttr));
        int miny = Integer.parseInt(tabEl.getAttributeValue(minyAttr));
        int maxy = Integer.parseInt(tabEl.getAttributeValue(maxyAttr));
        return new TabletInfo(tabEl.getAttributeValue(nameAttr), minx, maxx, miny, maxy);
    }

    /**
      * Pokus o format Stringu na cele cislo
      * @param value Hodnota k parsovani
      * @return Naparsovane cislo nebo nula pokud hodnota nebyla
      * naparsovatelna
      */
    private static int getInteger(String value) {
        // 0 stands both for absent and for malformed input, so a stored 0 cannot be told apart
        // from either.
        int res = 0;
        try {
            if(value == null)
                return res;
            res = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            System.err.println("Chyba parsovani rozsahu dat");
            return res;
        }
        return res;
    }

    /**
      * @inheritDoc
      */
    @Override
    public void save(Data data, boolean saveData) {
        // Ulozit navstevu
        XMLVisitLoader.getInstance().save(data.getVisit());
        // Ulozit data
        if(saveData)
            saveData(data);
    }

    /**
      * Vraci element s datovymi udaji
      * @param data Data k reprezentaci v XML
      * @return Element ve tvaru 
      * <data file="soubor" desc="popis">
      * 	<tablet name="jmeno" ...>
      * 	<memo>Poznamky k datum</memo>
      * </data>
      */
    public static Element getElement(Data data) {
        // Atributy
        Element dataEl = new Element(dataTag);
        dataEl.setAttribute(descAttr, data.getDescription());
        // This is the same string that getFileName produces and that load(Data, Visit, Date)
        // searches for.
        dataEl.setAttribute(fileAttr, getFileName(data));
        // Written as decimal text and read back by getInteger.
        dataEl.setAttribute(startAttr, ""+data.getStart());
        dataEl.setAttribute(endAttr, ""+data.getEnd());
        // Jmeno tabletu
        Element tabEl = new Element(tabletTag);
        TabletInfo ti = data.getTabletInfo();
        // Every bound is written, because getTabletInfoFromTag requires all of them when reading.
        tabEl.setAttribute(nameAttr, ti.getTabletName());
        tabEl.setAttribute(minxAttr, ""+ti.getMinX());
        tabEl.setAttribute(maxxAttr, ""+ti.getMaxX());
        tabEl.setAttribute(minyAttr, ""+ti.getMinY());
        tabEl.setAttribute(maxyAttr, ""+ti.getMaxY());
        // Jejich poznamky
        Element memoEl = new Element(memoTag);
        memoEl.setText(data.getMemo());
        dataEl.addContent(memoEl);
        // Readers look children up by name, so the memo/tablet order is not relied on.
        dataEl.addContent(tabEl);
        return dataEl;
    }

    /**
      * Vraci data z nacitace
      * @param data Udaje, data ktereho chceme ziskat
      * @return Data
      */
    @Override
    public TabletData getData(Data data) {
        // If the file is missing, the FileNotFoundException is ignored and an empty TabletData is
        // returned.
        TabletData td = new TabletData(data);
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(getFile(data, true)));
            // Only the first entry is read. saveData writes exactly one entry.
            in.getNextEntry();
            // The stream is consumed in 20-byte blocks, one TabletPoint per block.
            byte[] buff = new byte[20];
            int len = 0;
            while ((len = in.read(buff)) > -1) {
                // Docteni zbytku bloku o 20 bytech
                while(len != 20) {
                    // Example: if a read returns 12 bytes, 8 more are read and copied into
                    // positions 12 to 19.
                    byte[] array = new byte[20 - len];
                    int read = in.read(array);
                    // zkraceny posledni blok ukonci cteni, cele bloky zustanou
                    if(read < 0)
                        throw new EOFException();
                    len += read;
                    System.arraycopy(array, 0, buff, 20 - array.length, array.length);
                }
                td.add(new TabletPoint(buff));
            }
            in.closeEntry();
        } catch (FileNotFoundException e) {
            // Nema data
        } catch (IOException e) {
            System.err.println("Chyba nacitani dat");
            e.printStackTrace();
        } finally {
            if(in != null)
                try {
                    in.close();
                } catch (IOException e) {}
        }
        return td;
    }


    /**
      * Uklada dana data
      * @param data Data k ulozeni
      */
    private void saveData(Data data) {
        ZipOutputStream out = null;
        try {
            // false selects the location to write to.
            File file = getFile(data, false);
            out = new ZipOutputStream(new FileOutputStream(file));
            out.setMethod(ZipOutputStream.DEFLATED);
            out.setLevel(6);
            // The entry has the zip's name with .zip swapped for .dat, so X.zip holds X.dat.
            String name = file.getName().substring(0, file.getName().indexOf(".zip")) + ".dat"; // Dat soubor ma stejny nazev jako zip
            ZipEntry anEntry = new ZipEntry(name);
            out.putNextEntry(anEntry);
            for(TabletPoint tp : data.getAllData().getData()) {
                tp.print(out);
            }
        } catch(IOException e) {
            System.err.println("Nepodarilo se zapsat data");
            e.printStackTrace();
            JOptionPane.showMessageDialog(Engine.getInstance().getMainFrame(), "Data nelze uložit!", "Chyba", JOptionPane.ERROR_MESSAGE);
        }
        finally {
            if(out != null)
            try {
                // close finishes the entry and writes the zip's central directory. Without it, the
                // archive is incomplete.
                out.close();
            } catch (IOException e) {}
        }
    }

    /**
      * Vraci soubor, do ktereho se ukladaji nebo
      * nacitaji udaje
      * @param data Data, ktereho soubor vracime
      * @param ID Identifikator pacienta
      * @param load <code>true</code> ke cteni; jinak <code>flase</code>
      * @return Soubor <code>root/ID/date.zip</code>
      */
    public static File getFile(Data data, String ID, boolean load) {
        // The layout is root/ID/date.zip. Passing the ID separately lets export name entries under
        // another patient ID.
        return new File(new File(getRootFile(data, load), ID), getFileName(data));
    }

    /**
      * Vraci soubor, do ktereho se ukladaji nebo
      * nacitaji udaje
      * @param data Data, ktereho soubor vracime
      * @param load <code>true</code> ke cteni; jinak <code>flase</code>
      * @return Soubor <code>root/ID/date.zip</code>
      */
    public static File getFile(Data data, boolean load) {
        // This uses the real ID of the patient that the record's visit belongs to.
        return getFile(data, data.getVisit().getPacient().getID(), load);
    }

    /**
      * Vraci jmeno souboru s daty
      * @param data Data, ktereho soubor vracime
      * @return date.zip
      */
    public static String getFileName(Data data) {
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        // A new SimpleDateFormat is made per call, since the class is not safe to share between
        // threads.
        return df.format(data.getDate()) + ".zip";
    }

    /**
      * Vraci korenovy soubr pro kazdou
      * navstevu v databazi pacientu
      * @param data Data kteraho navsevata chceme vratit
      * @param load Ke cteni ? jinak k zapisu
      * @return Korenovy soubor navstevy
      */
    public static File getRootFile(Data data, boolean load) {
        return XMLVisitLoader.getRootFile(data.getVisit(), load);
    }
}
