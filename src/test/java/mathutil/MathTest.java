/*
 * Checks the numeric helpers against signals with known answers. Savitzky-Golay smoothing must
 * keep a quadratic exactly and change it in a predictable way at lower order. FFT and inverse FFT
 * must recover pure tones, and the spectrogram must track a frequency switch. TabletData must fit
 * a line through noisy points.
 */
package mathutil;

import static org.junit.Assert.*;

import org.junit.Test;

import spirals.data.TabletData;
import spirals.motol.database.Data;
import tablet.TabletInfo;
import tablet.TabletPoint;

public class MathTest {

    @Test
    public void savitzkyGolayKeepsAQuadraticAlsoAtTheEdges() {
        double[] row = new double[40];
        for (int i = 0; i < row.length; i++) row[i] = 0.5 * i * i - 3 * i + 7;
        // A second-order fit over a 7-sample window reproduces a quadratic exactly, including the
        // edge samples.
        double[] f = SavitzkyGolayFilter.filter(row, 2, 7);
        for (int i = 0; i < row.length; i++) assertEquals(row[i], f[i], 1e-6);
        // a first-order filter keeps a line but not the curvature
        double[] lin = SavitzkyGolayFilter.filter(row, 1, 7);
        // A 7-point line fit at the centre returns the window mean. The quadratic term adds 0.5 ·
        // (9+4+1+0+1+4+9)/7 = 0.5 · 4, so the result is 2 above the true value.
        assertEquals(row[20] + 0.5 * 4, lin[20], 1e-6);
        // the adaptive filter with a window longer than the (even) data
        double[] a = SavitzkyGolayFilter.filterAdaptive(row, 2, 50);
        for (int i = 0; i < row.length; i++) assertEquals(row[i], a[i], 1e-6);
    }

    @Test
    public void fftFindsTheFrequencyAndInverts() {
        Vektor x = new Vektor(64);
        for (int i = 0; i < 64; i++) x.set(i, Math.cos(2 * Math.PI * 5 * i / 64) + 0.5 * Math.sin(2 * Math.PI * 12 * i / 64));
        ComplexVector spectrum = FFT.fft(new ComplexVector(x));
        Vektor power = spectrum.getPowerSpectrum();
        // Power is the unnormalised squared magnitude. A unit cosine in bin 5 of 64 samples gives
        // |X| = 64/2 = 32, hence 1024, and the 0.5 sine in bin 12 gives 16, hence 256.
        assertEquals(32 * 32, power.get(5), 1e-6);
        assertEquals(16 * 16, power.get(12), 1e-6);
        assertEquals(0, power.get(7), 1e-6);
        ComplexVector back = FFT.ifft(spectrum);
        for (int i = 0; i < 64; i++) {
            // The inverse transform returns the real input with zero imaginary parts, to 1e-9.
            assertEquals(x.get(i), back.get(i).getReal(), 1e-9);
            assertEquals(0, back.get(i).getIm(), 1e-9);
        }
    }

    @Test
    public void spectrogramFollowsAChangingFrequency() {
        Vektor x = new Vektor(256);
        // The first 128 samples have 4 cycles per 64 samples, and the rest have 10.
        for (int i = 0; i < 256; i++) x.set(i, Math.sin(2 * Math.PI * (i < 128 ? 4 : 10) * i / 64));
        Matrix s = Spectrogram.specgram(new ComplexVector(x), 32, 64, 64, 64);
        assertEquals(4, s.getWidth());
        assertEquals(32, s.getHeight());
        for (int col = 0; col < 4; col++) {
            int best = 0;
            // Ties keep the lower row, so the winning row is the strongest bin of that column.
            for (int j = 0; j < 32; j++) if (s.get(col, j) > s.get(col, best)) best = j;
            // The first two columns cover the 4-cycle half and the last two cover the 10-cycle
            // half.
            assertEquals(col < 2 ? 4 : 10, best);
        }
    }

    @Test
    public void fittedLineThroughTabletData() {
        Data data = new Data(null, (spirals.motol.loaders.DataLoader) null) { };
        data.setTabletInfo(new TabletInfo("A4", 0, 15200, 0, 10000));
        TabletData td = new TabletData(data);
        for (int i = 0; i < 50; i++)
            td.add(new TabletPoint(new int[] { 100 * i, 200 * i + 300 + (i % 2 == 0 ? 5 : -5), 1, 0, 0, 0, i, i }));
        // getFi is expected to give the slope 2 of y against x, and getOffset the intercept 300.
        assertEquals(2, td.getFi(), 1e-3);
        assertEquals(300, td.getOffset(), 1);
    }
}
