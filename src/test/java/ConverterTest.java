/*
 * Checks the stand-alone converter end to end by writing stored recordings into a folder, running
 * MainClass there in a separate JVM, and comparing the text tables it writes. Each zip holds one
 * .dat entry of TabletPoint records. The converter's output is read back from a file named after
 * that entry, in the same folder. The file must start with TabletPoint.header(), followed by one
 * toString() line per complete record.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ConverterTest {

    @Test
    public void convertsEachStoredRecordingToATextTable() throws Exception {
        // The folder is made absolute because it serves both as the child process's working
        // directory and as the parent of every file the test reads and writes.
        File dir = new File("converter").getAbsoluteFile();
        dir.mkdirs();
        // a recording as the program stores it: one .dat entry of 20-byte records
        TabletPoint[] points = new TabletPoint[300];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "2020_01_01_10_00_00.zip")))) {
            out.putNextEntry(new ZipEntry("2020_01_01_10_00_00.dat"));
            for (int i = 0; i < points.length; i++) {
                points[i] = new TabletPoint(new int[] { 7000 + i, 5000 - i, 1, 900, 600, 400 + i, 100000 + 10 * i, i + 1 });
                points[i].print((java.io.OutputStream) out);
            }
        }
        // a recording whose last record was cut off keeps its complete records
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "2020_01_02_10_00_00.zip")))) {
            out.putNextEntry(new ZipEntry("2020_01_02_10_00_00.dat"));
            for (int i = 0; i < 10; i++) points[i].print((java.io.OutputStream) out);
            out.write(new byte[7]);
        }
        // The child uses the same java executable and classpath as the test, so MainClass sees the
        // same TabletPoint class that wrote the records.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "MainClass").directory(dir).inheritIO().start();
        assertEquals(0, p.waitFor());
        List<String> lines = Files.readAllLines(new File(dir, "2020_01_01_10_00_00.dat").toPath());
        assertEquals(TabletPoint.header(), lines.get(0));
        // One header line plus one line for each of the 300 records.
        assertEquals(301, lines.size());
        for (int i = 0; i < points.length; i++) assertEquals(points[i].toString(), lines.get(i + 1));
        // The columns are reordered relative to the int array. For i = 299 the line is x 7299, y
        // 4701, then the time 102990, then 900, 600, 699, then 1, and last i + 1 = 300.
        assertTrue(lines.get(300).matches(" +7299 +4701 +102990 +900 +600 +699 +1 +300"));
        lines = Files.readAllLines(new File(dir, "2020_01_02_10_00_00.dat").toPath());
        // The 7 trailing bytes are too few for a record, so only the header and the 10 complete
        // records remain.
        assertEquals(11, lines.size());
        assertEquals(points[9].toString(), lines.get(10));
    }
}
