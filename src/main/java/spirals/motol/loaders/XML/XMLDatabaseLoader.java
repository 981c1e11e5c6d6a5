package spirals.motol.loaders.XML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import spirals.motol.database.Data;
import spirals.motol.database.Database;
import spirals.motol.database.Engine;
import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;
import spirals.motol.loaders.DatabaseLoader;
import spirals.motol.loaders.PacientLoader;

/**
 * Načitá databazi jako soubory pacientu.
 * V korenovem adresari databaze je
 * soubor <code>database.xml</code>
 * a adresáře s udaji pacientu.
 *
 */
public class XMLDatabaseLoader extends DatabaseLoader {

    /**
      * Název databazováho tagu
      */
    private static final String databaseTag = "database";

    /**
      * Název atributu se zálohou
      */
    private static final String backupAttr = "backup";

    /**
      * Jmeno souboru s forum databaze
      */
    private static final String file = "database.xml";

    /**
      * Korenový adresař databaze
     * 
      */
    public static File defaultRootFile = new File("data");

    /**
      * Korenový adresař databaze
     * 
      */
    private File root = null;

    /**
      * Soubor pro aktuální databazi
      */
    private File databaseFile = null;

    /**
      * Builder slouzici ke zpracovani XML souboru
      */
    public final static SAXBuilder builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");

    static {
        // Zakazat DOCTYPE a externi entity
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    }

    /**
      * Objekt slouzici k prevodu na string
      */
    public final static XMLOutputter serializer = new XMLOutputter();

    /**
      * Konstruktor
      * @param databaseRoot Korenovy adresar databaze
      */
    public XMLDatabaseLoader(File databaseRoot) {
        // Format vypisu
        serializer.setFormat(Format.getPrettyFormat());
        // The serializer is static, so the pretty format set above applies to every instance.
        root = databaseRoot;
        // Vytvorit soubor pro databazi
        databaseFile = new File(root, file);
    }

    /**
      * Vraci root soubor
      * @return Root soubor
      */
    public File getRootFile() {
        return root;
    }

    /**
      * Vraci soubor databaze
      * @return Soubor databaze
      */
    public File getDatabaseFile() {
        return databaseFile;
    }

    /**
      * @{inheritDoc}
      */
    @Override
    public PacientLoader getDefaultPacientLoader() {
        return XMLPacientLoader.getInstance();
    }

    /**
      * Nacte databazi ze souboru. Pokud soubor neexistuje,
      * zalozi novou databazi.
      */
    @Override
    public void load(Database db) {
        // Zda-li se nacita nova databaze
        if(databaseFile.exists()) {
            try {
                // The builder rejects any DOCTYPE, so such a file fails to parse and is only
                // logged below.
                Document doc = builder.build(databaseFile);
                Element root = doc.getRootElement();
                db.setLastBackup(Engine.getSimpleDate(root.getAttributeValue(backupAttr)));

                // Nacist pacienty
                List<Element> pacients = root.getChildren(XMLPacientLoader.pacientTag);

                // Nastavit pocet pacientu
                db.setSize(pacients.size());

                // The size is set from the element count before any patient is added.
                for(Element e : pacients) {
                    // The cast is needed because only XMLPacientLoader offers load(Database,
                    // Element).
                    db.addPacient( ((XMLPacientLoader)XMLPacientLoader.getInstance()).load(db, e));
                }           
            } catch (JDOMException e ) {
                System.err.println("Chyba parsovani souboru databaze.");
                // If parsing fails midway, the patients already added stay in db.
                System.err.println(e.getMessage());
            } catch( IOException e) {
                System.err.println(e);
            }   
        }
        else {
            // Pripadne zalozit novou databazi
            System.err.println("Zakladam novou databazi");
            // A missing database.xml means a new database. The dialog blocks until it is
            // dismissed.
            JOptionPane.showMessageDialog(db.getEngine().getMainFrame(), "Zakládám novou databázi", "Nová databáze", JOptionPane.INFORMATION_MESSAGE);
            // The root may already exist without database.xml. mkdir creates one level only, so
            // the root's parent must exist. If it fails, the process ends with status 1.
            if(!this.root.exists() && !this.root.mkdir()) {
                System.err.println("Nelze zalozit novou databazi");
                System.exit(1);
            }
            else {
                // Writing an empty database.xml now makes the next load take the parsing branch.
                save(db);
            }
        }
    }


    /**
      * Ulozi databazi do daneho adresare
      * @param db Databaze
      */
    @Override
    public void save(Database db) {
        // Korenovy element databaze
        Element root = new Element(databaseTag);
        // The last backup date is formatted directly, so it must be set.
        root.setAttribute(backupAttr, Engine.getSimpleDateFormat().format(db.getLastBackup()));
        for(Pacient p : db.getAll()) {
            root.addContent(XMLPacientLoader.getElement(p));
        }
        Document doc = new Document(root);
        FileOutputStream os = null;
        try {
            // Every save rewrites the whole file from the patients held in memory.
            os = new FileOutputStream(databaseFile);
            serializer.output(doc, os);
        } catch (IOException e) {
            System.err.println(e);
        }
        finally {
            if(os != null)
            try {
                os.close();
            } catch (IOException e) {}
        }
    }

    /**
      * @{inheritDoc}
      */
    @Override
    public long getDatabaseSize(Database db) {
        long size = 0;
        // Only top-level files and files one directory deep are counted. Deeper levels add
        // nothing.
        for(File file : root.listFiles()) {
            if(file.isDirectory()) {
                for(File f : file.listFiles()) {
                    size += f.length();
                }
            }
            else {
                size += file.length();
            }

        }
        return size;
    }

    /**
      * Exportuje databazi bez osobnich udaju
      * do Zip souboru
      * @param db Databaze
      */
    @Override
    public void exportData(Database db) {
        JFileChooser fc = new JFileChooser();
        // Vychozi soubor
        fc.setSelectedFile(new File("export.zip"));
        int ret = fc.showSaveDialog(db.getEngine().getMainFrame());
        // Cancelling the dialog exports nothing.
        if(ret == JFileChooser.APPROVE_OPTION) {
            exportData(
                db,
                fc.getSelectedFile()
            );
        }
    }

    /**
      * Exportuje databazi bez osoobnich udaju
      * do Zip souboru
      * @param db Databaze
      */
    private void exportData(Database db, File outFile) {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(outFile));
            out.setMethod(ZipOutputStream.DEFLATED);
            out.setLevel(6);
            // Root element
            Element root = new Element(databaseTag);
            // The current time is stored as the backup, not the database's own last backup.
            root.setAttribute(backupAttr, Engine.getSimpleDateFormat().format(new Date()));
            // ID pacienta
            long newID = 1;
            List<Pacient> listAll = db.getAll();
            // Shuffling before numbering keeps the new IDs from following the database order. So
            // the order cannot lead back to the patients.
            Collections.shuffle(listAll);
            for(Pacient p : listAll) {
                // Vytvorit pacienta
                String ID = stringID(newID);
                // The patient element comes from p.getAnonymus under the new ID.
                Element pacient = XMLPacientLoader.getElement(p.getAnonymus(ID));
                root.addContent(pacient);
                // Navstevy
                for(Visit v : p.getVisits()) {
                    // The entry name uses the new ID's directory, but the bytes are copied from
                    // the file under the real ID.
                    String visitFile = XMLVisitLoader.getFile(v, ID, true).getParentFile().getName() + File.separator + XMLVisitLoader.getFile(v, ID, true).getName();
                    out.putNextEntry(new ZipEntry(visitFile));
                    try(FileInputStream in = new FileInputStream(XMLVisitLoader.getFile(v, true))) {
                        copy(in, out);
                    }
                    // Udaje
                    for(Data d : v.getData()) {
                        // Same as for visits: the name uses the new ID, and the content comes from
                        // the real ID's file.
                        String dataFile = XMLDataLoader.getFile(d, ID, true).getParentFile().getName() + File.separator + XMLDataLoader.getFile(d, ID, true).getName();
                        out.putNextEntry(new ZipEntry(dataFile));
                        try(FileInputStream in = new FileInputStream(XMLDataLoader.getFile(d, true))) {
                            copy(in, out);
                        }
                    }
                }
                // The counter increments per patient, including patients without visits.
                newID++;
            }
            Document doc = new Document(root);
            // Soubor databaze
            out.putNextEntry(new ZipEntry(file));
            serializer.output(doc, out);
            System.err.println("Databaze exportovana");
            JOptionPane.showMessageDialog(db.getEngine().getMainFrame(), "Export databáze proběhl", "Export databáze", JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException e) {
            System.err.println("Nelze exportovat databazi");
        }
        finally {
            if(out != null)
            try {
                // close finishes the archive. Until then, it lacks its central directory.
                out.close();
            } catch (Exception e) {
                System.err.println("Chyba pri zavirani souboru");
            }
        }
    }

    /**
      * Vraci ID reprezentovane jako string
      * @param ID Cislo ID
      * @return ID jako String
      */
    private static String stringID(long ID) {
        Formatter f = new Formatter();
        // %09d is a minimum width: shorter numbers get leading zeros, and longer ones are kept in
        // full.
        return f.format("%09d", ID).toString();
    }

    /**
      *   Uloži data v adresáři
      * do zip archivu. <strong>Neuzava</strong>
      * vystupni proud!
      * @param zipDir Adresar, ktey se zipuje
      * @param zos Zipovy vystupni proud
      * @param saveDir Adresar, kam se maji
      * soubory v zipu ulozit
      */
    public final static void zipDir(File zipDir, ZipOutputStream zos, File saveDir) throws IOException {
        //pro kazdy soubor ve zipovanem adresari
        for(File f : zipDir.listFiles()) {
            //je-li soubor adresarem
            if (f.isDirectory()) {
                //provede rekurzivni volani teto procedury s nove nastavenym aktualnim adresarem
                zipDir(f, zos, new File(saveDir, f.getName()));
            }
            else {
                //zapise soubor do zipu
                //vytvori proud ze souboru, ktery zipuj
                try(FileInputStream fis = new FileInputStream(f)) {
                    // The entry name is built with the platform separator.
                    ZipEntry anEntry = new ZipEntry(saveDir + File.separator + f.getName());
                    //pridani zaznamu do zipu
                    zos.putNextEntry(anEntry);
                    copy(fis,zos);
                    //proud ze souboru se uzavre i pri chybe
                }
            }
        }
    }

    /**
      * Kopírumě soubory z adresáře do jinního
      * @param copyDir Adresar, ktey se kopíruje
      * @param saveDir Adresar, kam se maji
      * soubory v kopirovany
      */
    public final static void copyDir(File copyDir, File saveDir) throws IOException {
        // mkdir creates one level only. The recursion below creates nested levels one at a time.
        saveDir.mkdir();
        //pro kazdy soubor ve kopirovanem adresari
        for(File f : copyDir.listFiles()) {
            //je-li soubor adresarem
            if (f.isDirectory()) {
                //provede rekurzivni volani teto procedury s nove nastavenym aktualnim adresarem
                copyDir(f, new File(saveDir, f.getName()));
            }
            else {
                //zkopiruje soubor do ciloveho adresare
                //proudy se uzavrou i pri chybe
                try(FileInputStream fis = new FileInputStream(f);
                    FileOutputStream fos = new FileOutputStream(new File(saveDir, f.getName()))) {
                    copy(fis,fos);
                }
            }
        }
    }

    /**
      * Kopiruje vstupni proud nad vystupni
      * prouda
      * @param in Vstupi proud
      * @param out Výstupní proud
      */
    public final static void copy(InputStream in, OutputStream out) throws IOException {
        // copy stops at end of stream, when read returns -1.
        byte[] buf = new byte[2156];
        int len;
        // Neither stream is closed here. The callers close them.
        while ((len = in.read(buf)) > 0)
            out.write(buf, 0, len);
    }

    /**
     * Prida data ze zazlohy do stavajci databaze
     */
    @Override
    public void importData(Database db) {
        JFileChooser fc = new JFileChooser();
        int ret = fc.showOpenDialog(db.getEngine().getMainFrame());
        // Cancelling the dialog imports nothing.
        if(ret == JFileChooser.APPROVE_OPTION) {
            importData(
                db,
                fc.getSelectedFile());
        }
    }

    /**
     * Prida data ze zazlohy do stavajci databaze
     * @param database Databaze, do ktere budou data pridana
     * @param inFile Soubor, ze ktereho maji byt data nactena
     */
    public void importData(Database database, File inFile) {
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(inFile));
            // Vlastni import
            if(deflateZipToTemp(root, in)) {
                // Nacist novou
                Database temp = new Database(this);
                // The extracted files are loaded as a separate Database through this loader, then
                // merged into the current one.
                load(temp);
                merge(database, temp);
            }
            // This runs whether or not extraction succeeded.
            deleteTemp(root);
        } catch (IOException e) {
            System.err.println("Nelze importovat databazi");
        }
        finally {
            if(in != null)
            try {
                in.close();
            } catch (Exception e) {
                System.err.println("Chyba pri zavirani souboru");
            }
        }
    }

    /**
     * Vybali zip soubor do daneho adresare
     * @param temp Adresar kam se maji data
     * nakopirovat
     * @param in Komprimovy soubor
     * @return <code>true</code> pokud nebyla
     * chyba, jinak <code>false</code>
     */
    private boolean deflateZipToTemp(File temp, ZipInputStream in) {
        if(!temp.mkdir()) {
            System.err.println("Import: docasny adresar " + temp.getAbsolutePath() + " nelze vytvorit");
            return false;
        }
        try {
            // The trailing separator means a sibling such as root2 fails the prefix test against
            // root.
            String tempPath = temp.getCanonicalPath() + File.separator;
            ZipEntry ze = in.getNextEntry();
            while(ze != null) {
                // getCanonicalPath resolves ".." segments, so an entry like ../x ends up outside
                // and is rejected below.
                File f = new File(temp, ze.getName());
                // Polozka nesmi smerovat mimo docasny adresar
                if(!f.getCanonicalPath().startsWith(tempPath)) {
                    System.err.println("Import: soubor " + f.getAbsolutePath() + " nelze zkopirovat");
                    return false;
                }
                // Only one missing directory level is created. An entry that needs two new levels
                // fails.
                if(!f.getParentFile().exists()) {
                    if(!f.getParentFile().mkdir()) {
                        System.err.println("Import: adresar " + f.getParentFile().getAbsolutePath() + " nelze vytvorit");
                        return false;
                    }
                }
                try(FileOutputStream fos = new FileOutputStream(f)) {
                    // ZipInputStream reports end of stream at the end of each entry, so this
                    // copies exactly one entry.
                    copy(in, fos);
                } catch (IOException e) {
                    System.err.println("Import: soubor " + f.getAbsolutePath() + " nelze zkopirovat");
                    return false;
                }
                try {
                    ze = in.getNextEntry();
                } catch(IOException e) {
                    System.err.println("Import: vstupni soubor je poskozen");
                    return false;
                }
            }
        } catch (IOException e) {
            // A getCanonicalPath failure also ends the import with false.
            return false;
        }
        return true;
    }

    /**
     * Smaze prislusny soubor
     * @param temp Soubor, ktery ma byt smazan
     */
    private void deleteTemp(File temp) {
        // Depth first: the children go before the directory, since a non-empty directory cannot be
        // deleted. temp itself is removed too.
        if(temp.isDirectory()) {
            for(File f : temp.listFiles()) {
                deleteTemp(f);
            }
            if(!temp.delete()) {
                System.out.println("Import: docasny adresar " + temp.getAbsolutePath() + " se nepodarilo smazat");
            }
        }
        else if(!temp.delete()) {
            System.out.println("Import: docasny soubor " + temp.getAbsolutePath() + " se nepodarilo smazat");
        }
    }
}
