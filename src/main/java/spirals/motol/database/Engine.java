/*
 * Holds the application-wide singleton that ties the main window, the configuration, the patient
 * database and the tablet device together. It also supplies shared helpers: a hex-string hash,
 * date parsing with one fixed pattern, patient comparators, and a string ordering whose alphabet
 * places č, ř, š and ž after their base letters and the digraph ch after h. The engine must first
 * be created through getInstance(frame, config); the no-argument getInstance() only returns it.
 * The name comparator delegates to AbcComparator for both surname and first name.
 */
package spirals.motol.database;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JOptionPane;

import spirals.motol.gui.MainFrame;

import tablet.Tablet;
import tablet.TabletInfo;

public class Engine {

    /**
     * Assigned only by the two-argument getInstance and null until then.
     */
    private static Engine instance;
    

    private MainFrame mainFrame;
    private Tablet tablet;
    private Database database;
    
    private Configuration config;

    /**
     * One SimpleDateFormat instance serves both getSimpleDate and getSimpleDateFormat;
     * SimpleDateFormat keeps mutable parse state, so it must not be used from several threads at
     * once.
     */
    private final static SimpleDateFormat sdf = new SimpleDateFormat("dd. MM. yyyy");
    private static final int begin = 1128288318 - 2020967796;
    private static final int end = 2020967796 - 1128288319;

    private Engine(MainFrame frame, Configuration config) {
        mainFrame = frame;

        this.config = config;
        
        // The database receives this engine before the static instance field is assigned, because
        // that happens only after the constructor returns, so during this call getInstance() still
        // sees null.
        database = new Database(this);

        try {
            // Looks up the configured tablet by the stored selection index; only an Error is
            // caught, and if Tablet.getInstance throws, the engine is built with tablet left null,
            // which selectTablet tolerates.
            tablet = Tablet.getInstance(config.getAvailableTablets().get(config.getSelectedTabletIndex()), config.getTimeout());
            tablet.open();
        } catch (Error e) {
            System.err.println("Chyba inicializace tabletu");
            JOptionPane.showMessageDialog(mainFrame, "Tablet nelze nalézt!", "Chyba", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the existing engine; if none was created yet it prints a message and ends the JVM
     * with status 1, so it may be called only after the two-argument form.
     */
    public static Engine getInstance() {
        if (instance == null) {
            System.err.println("Chyba inicializace Enginu");
            System.exit(1);            
        }

        return instance;
    }
    
    /**
     * Creates the engine on the first call; later calls must pass a frame and configuration equal
     * to the stored ones, otherwise the process exits with status 1.
     */
    public static Engine getInstance(MainFrame frame, Configuration config) {
        if (instance == null) {
            instance = new Engine(frame, config);
        } else if (!instance.getMainFrame().equals(frame) ||
                   !instance.getConfiguration().equals(config))
        {
            System.err.println("Chyba inicializace Enginu");
            System.exit(1);
        }

        return instance;
    }

    public MainFrame getMainFrame() {
        return mainFrame;
    }

    public Tablet getTablet() {
        return tablet;
    }

    public Database getDatabase() {
        return database;
    }

    public void setRestricted(boolean flag) {
        database.setRestricted(flag);
    }
    
    public Configuration getConfiguration() {
        return config;
    }

    /**
     * Updates the tablet (when one was found) and the stored index together. An unknown info
     * returns false and changes neither.
     */
    public boolean selectTablet(TabletInfo info) {
        if (config.getAvailableTablets().contains(info)) {
            if (tablet != null) tablet.setTabletInfo(info);
            config.setSelectedTabletIndex(config.getAvailableTablets().indexOf(info));
            
            return true;
        }

        return false;
    }

    /**
     * Parses hex as a base-16 long and splits it into a remainder and a quotient by
     * Integer.MAX_VALUE, so "ff" gives rem 255 and quot 0. Both parts are XORed with two fixed
     * masks and with each other, shifted left by 1 to 6 bits and summed. The sum is made
     * non-negative, reduced modulo Long.MAX_VALUE and returned as lowercase hex without leading
     * zeros. Input that is not a valid hex long makes Long.valueOf throw NumberFormatException.
     */
    public final static String hash(String hex) {
        long val = Long.valueOf(hex, 16).longValue();

        int rem = (int) (val % (Integer.MAX_VALUE));
        int quot = (int) (val / (Integer.MAX_VALUE));

        int maskCaRem = rem ^ 0xcacacaca;
        int maskCaQuot = quot ^ 0xcacacaca;
        int mask35Rem = rem ^ 0x35353535;
        int mask35Quot = quot ^ 0x35353535;
        int xorRemQuot = rem ^ quot; //rem xorne quot

        // summed in double precision, so the shifted terms do not overflow as int
        double sum = (double) maskCaRem + (maskCaQuot << 1) + (mask35Rem << 2) + (mask35Quot << 3) + (xorRemQuot << 4) + (xorRemQuot << 5) + (maskCaQuot << 6);
        long res = (long) (java.lang.Math.abs(sum) % java.lang.Long.MAX_VALUE);

        return Long.toHexString(res);
    }

    /**
     * Parses day, month and four-digit year, each separated by a dot and a space; on a
     * ParseException it logs the input and returns null, so callers must check for null.
     */
    public final static Date getSimpleDate(String string) {
        Date res = null;

        try {
            res = sdf.parse(string);
        } catch (ParseException e) {
            System.out.println("Chyba parsovani dat: " + string);
        }

        return res;
    }

    /**
     * Returns the shared instance itself, so changing its pattern or time zone also changes how
     * getSimpleDate parses.
     */
    public final static DateFormat getSimpleDateFormat() {
        return sdf;
    }

    /**
     * Orders patients by surname using AbcComparator and compares first names only when the
     * surnames tie.
     */
    static final Comparator nameComparator =
            new Comparator<Pacient>() {
                public int compare(Pacient p1, Pacient p2) {
                    int res = AbcComparator.getInstance().compare(p1.getSurname(), p2.getSurname());
                    return (res == 0) ? AbcComparator.getInstance().compare(p1.getFirstname(), p2.getFirstname()) : res;
                }
            };
    static final Comparator bornComparator =
            new Comparator<Pacient>() {

                public int compare(Pacient p1, Pacient p2) {
                    return p1.getBornDate().compareTo(p2.getBornDate());
                }
            };
    /**
     * Patients without any visit come first; otherwise the more recent last visit sorts earlier,
     * because p2's date is compared with p1's, so a patient seen yesterday precedes one seen a
     * year ago.
     */
    static final Comparator visitComparator =
            new Comparator<Pacient>() {

                public int compare(Pacient p1, Pacient p2) {
                    return (p1.getLastVisit() == null && p2.getLastVisit() == null) ? 0 :
                        (p1.getLastVisit() == null) ? -1 :
                        (p2.getLastVisit() == null) ? 1 :
                        p2.getLastVisit().getVisitDate().compareTo(p1.getLastVisit().getVisitDate());
                }
            };

    /**
     * Compares in two passes. The first treats accented letters such as á or é as their base
     * letter, so only č, ř, š, ž and ch tell words apart; on a tie, the second uses the full
     * alphabet with accents as separate positions. For example, "dáma" and "dama" tie in the first
     * pass, and the second puts "dama" first.
     */
    public static class AbcComparator implements Comparator<String> {

        /**
         * Parallel arrays: a character at some index of the first array is replaced by the one at
         * the same index of the second whenever it is missing from the alphabet in use.
         */
        private static final char[] translateTableFrom = {'á', 'ä', 'ď', 'é', 'ě', 'ë', 'í', 'ň', 'ó', 'ö', 'š', 'ß', 'ť', 'ú', 'ů', 'ü', 'ý'};
        private static final char[] translateTableTo = {'a', 'a', 'd', 'e', 'e', 'e', 'i', 'n', 'o', 'o', 's', 's', 't', 'u', 'u', 'u', 'y'};

        private static final AbcComparator instance = new AbcComparator();

        private AbcComparator() {
        }

        public static final AbcComparator getInstance() {
            return instance;
        }
        private static final String abcFirst = "abcčdefghijklmnopqrřsštuvwxyzž0123456789";
        private static final String abcSecond = "aáäbcčdďeéěëfghiíjklmnňoóöpqrřsšßtťuúůüvwxyýÿzž0123456789";
        // position at which "ch" sorts in each alphabet (right after 'h')
        private static final int chF = 9;
        private static final int chS = 15;

        @Override
        public int compare(String str1, String str2) {
            int res = comp(str1, str2, abcFirst, chF);

            if (res == 0) {
                res = comp(str1, str2, abcSecond, chS);
            }

            return res;
        }

        /**
         * Lowercases each pair of characters and compares their positions in abc. A character
         * absent from abc is translated through toChar; if it is still absent it gets -1, so it
         * sorts before every listed character and ties with any other unlisted one. When one
         * string is a prefix of the other, the shorter one sorts first.
         */
        private int comp(String str1, String str2, String abc, int chPos) {

            int str1len = str1.length();
            int str2len = str2.length();

            for (int i = 0; i < str1len && i < str2len; i++) {

                char ch1 = str1.charAt(i);
                char ch2 = str2.charAt(i);

                ch1 = Character.toLowerCase(ch1);
                ch2 = Character.toLowerCase(ch2);

                // A ch in str1 against another letter is placed by comparing that letter's
                // position with chPos: against "hora", h sits at 8 in abcFirst, below 9, so
                // "chata" sorts after it; against "ivan" it sorts before.
                if (ch1 == 'c' && i < str1len - 1 && Character.toLowerCase(str1.charAt(i + 1)) == 'h') {
                    if (ch2 != 'c') {
                        int pos2 = abc.indexOf(ch2);
                        
                        if (pos2 < 0) {
                            pos2 = abc.indexOf(toChar(ch2));
                        }

                        return (pos2 < chPos) ? 1 : -1;
                    } else if (i < str2len - 1 && Character.toLowerCase(str2.charAt(i + 1)) == 'h') {
                        // Both strings have ch here, so the loop moves on and the two h characters
                        // compare equal on the next step.
                        continue;
                    } else {
                        // A plain c not followed by h in str2 sorts before ch.
                        return 1;
                    }
                } else if (ch2 == 'c' && i < str2len - 1 && Character.toLowerCase(str2.charAt(i + 1)) == 'h') {
                    int pos1 = abc.indexOf(ch1);
                    
                    if (pos1 < 0) {
                        pos1 = abc.indexOf(toChar(ch1));
                    }

                    return (pos1 < chPos) ? -1 : 1;
                }

                int pos1 = abc.indexOf(ch1);
                int pos2 = abc.indexOf(ch2);
                
                if (pos1 < 0) {
                        pos1 = abc.indexOf(toChar(ch1));
                }
                if (pos2 < 0) {
                        pos2 = abc.indexOf(toChar(ch2));
                }

                if (pos1 != pos2) {
                    return (pos1 < pos2) ? -1 : 1;
                }
            }

            return (str1len < str2len) ? -1 : (str1len > str2len) ? 1 : 0;
        }

        private char toChar(char ch) {
            for (int i = 0; i < translateTableFrom.length; i++) {
                if (ch == translateTableFrom[i]) return translateTableTo[i];
            }

            return ch;
        }
        
    }
}
