package mathutil;

public class Spectrogram
{

    private Spectrogram()
    {
    }

     /**
     *
     * @param data  Vector se kterym operujeme
     * @param frequency Pocet frekvencnich slozek, ktere se ulozi do vysledku
     * @param fftLength Delka fftcka
     * @param window    delka okna funkce specgram
     * @param overlap   posun mezi zacatky jednotlivych oken
     * @return matice vykonovych spekter jednotlivych oken
     */
    public static Matrix specgram(ComplexVector data, int frequency, int fftLength, int window, int overlap)
    {
        // One column per window start, taken every overlap samples. Example: 1000 samples with
        // overlap 256 give 4 columns.
        Matrix res = new Matrix((int)Math.ceil((double)data.length()/overlap), frequency);
        int col = 0;
        for(int i = 0; i < data.length(); i += overlap)
        {
            // Windows near the end come out shorter and are zero-padded by the FFT. fftLength must
            // be at least window rounded up to a power of two, or FFT throws Error.
            ComplexVector cv = FFT.fft(data.subVector(i, i+window),fftLength);
            Vektor power = cv.getPowerSpectrum();
            for(int j = 0; j < frequency; j++)
            {
                res.set(col, j, power.get(j));
            }
            col++;
        }
        return res;
    }



}
