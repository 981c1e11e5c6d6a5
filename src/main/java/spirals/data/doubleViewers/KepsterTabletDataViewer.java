/*
 * Shows the kepstrum, a second FFT taken of the spectrum the parent computed, in the lower graph.
 */
package spirals.data.doubleViewers;

import javax.swing.JPanel;

import mathutil.ComplexVector;
import mathutil.FFT;

import spirals.motol.database.Data;

/**
 * Kepstrum = FFT z vysledku FFT
 * 
 */
public class KepsterTabletDataViewer extends FFTTabletDataViewer {

  protected ComplexVector kepstrum;

  public KepsterTabletDataViewer(JPanel screen, JPanel controls, Data data,
                                 boolean all, boolean showUp) {
    super(screen, controls, data, all, showUp);
    install();
  }

  /**
   * By the time the constructor calls this, TimeTabletDataViewer's install has already run
   * updateData, which fills kepstrum. The fixed ceiling and a limit of 1000 make FFTBottom draw
   * the whole array.
   */
  private void install() {
    bottomViewer = new FFTBottom(bottom, kepstrum.getPowerSpectrum().toArray());
    //ymax je hardcoded
    bottomViewer.setMax(0.000001);
    ((FFTBottom) bottomViewer).setMaxFrequency(1000);
  }

  public void updateData() {
    super.updateData();
    if (dcb != null) {
      kepstrum = FFT.fft(fft, fftSize);
      // dolni graf se postavi znovu z kepstra misto spektra z FFTTabletDataViewer
      install();
    }
  }

  public String getDescription() {
    return "Kepstrum počítané na úhel s odstraněním stejnosměrné složky.";
  }
}
