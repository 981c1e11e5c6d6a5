/*
 * Converts each file in the working directory whose name ends in "zip" into a text table. It reads
 * the first zip entry as 20-byte records, parses each into a TabletPoint, then writes a ".dat"
 * file with TabletPoint's header and one formatted line per point. A read error is reported, but
 * points parsed before it are still written.
 */
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

public class MainClass {

	public static void main(String[] args) {
		File root = new File(".");
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File f, String name) {
				// The test is on the bare suffix, so a name such as "backupzip" also matches.
				return name.endsWith("zip");
			}
		};

		for (File file : root.listFiles(filter)) {

			ZipInputStream in = null;
			List<TabletPoint> vektor = new ArrayList<TabletPoint>();
			try {

				in = new ZipInputStream(new FileInputStream(file));
				// Only the first entry is read; later entries in the archive are ignored.
				in.getNextEntry();
				byte[] buff = new byte[20];
				int len = 0;

				// each record is 20 bytes; fill up short reads before parsing
				while ((len = in.read(buff)) > -1) {
					while (len != 20) {
						byte[] array = new byte[20 - len];
						int read = in.read(array);
						// zkraceny posledni zaznam ukonci cteni, cele zaznamy zustanou
						if (read < 0)
							throw new EOFException();
						len += read;
						System.arraycopy(array, 0, buff, 20 - array.length,
								array.length);
					}
					vektor.add(new TabletPoint(buff));

				}

				in.closeEntry();

			} catch (IOException e) {
				System.err.println("Chyba nacitani dat");
				e.printStackTrace();
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
					}
			}

			// For example "pen.zip" becomes "pen.dat", created in the working directory because
			// only the name is kept.
			File out = new File(file.getName().replaceAll("zip$", "dat"));
			PrintStream os = null;
			try {
				out.createNewFile();
				os = new PrintStream(out);
				TabletPoint.printHeader(os);
				for (TabletPoint tp : vektor) {
					tp.print(os);
				}
				System.out.println(file + " preveden");

			} catch (IOException e) {
				System.err.println("Chyba zapisu dat");
				e.printStackTrace();
			} finally {
				if (os != null)
					os.close();

			}

		}

	}

}
