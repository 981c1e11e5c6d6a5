/*
 * Replaces the lower graph with the power spectrum of the trend-free angle signal dif built by the
 * parent. updateData runs the parent chain first, then transforms dif with a fixed FFT length. It
 * then rebuilds the bottom viewer with a fixed power ceiling and frequency limit.
 */
package spirals.data.doubleViewers;

import javax.swing.JPanel;

import mathutil.ComplexVector;
import mathutil.FFT;

import spirals.motol.database.Data;

public class FFTTabletDataViewer extends TimeDifTabletDataViewer {
  // FIXME: hardcoded

  /** výkon kolem nuly */
  final protected static double maxPower = 10000;

  /** do který frekvence dohlížeš v dolníc grafu ?*/
   final protected static int maxFrequency = 100;

  /** velikost FFT, je to moc :) */
   final protected static int fftSize = 65536;


  /** vysledek FFT */
   protected ComplexVector fft;

  public FFTTabletDataViewer(JPanel screen, JPanel controls, Data data,
                             boolean all, boolean showUp) {
    super(screen, controls, data, all, showUp);
  }

  /**
   * The ceiling is divided by the combo box coefficient, and a maxFrequency of 100 makes FFTBottom
   * draw the first tenth of the spectrum array.
   */
  protected void setBottom(double[] vect, double maxPower, int maxFrequency) {
    bottomViewer = new FFTBottom(bottom, vect);
    bottomViewer.setMax(maxPower / dcb.getKoeficient());
    ((FFTBottom) bottomViewer).setMaxFrequency(maxFrequency);
  }

  public void updateData() {
    super.updateData();
    if (dcb != null) {
      // fft is kept in a field because KepsterTabletDataViewer transforms it again.
      fft = FFT.fft(new ComplexVector(dif), fftSize);
      setBottom(fft.getPowerSpectrum().toArray(),
              FFTTabletDataViewer.maxPower,
              FFTTabletDataViewer.maxFrequency);
    }
  }

  public String getDescription() {
    return "Graf FFT délky " + fftSize + " počítané s odstraněním stejnosměrné složky.";
  }
}
