package mathutil;

/**
 * Savitzky-Golay coefficients obtained from a least-squares polynomial fit.
 */
public class SavitzkyGolayFilter
{

    private SavitzkyGolayFilter()
    {
    }

    /**
     * Vytvori vektor koeficientu pro Savitzky-Golay filtraci v danem indexu
     *
     * @param window 2*nl + 1
     * @param M stupen mnohoclenu
     * @return vektor koeficientu
     */
    public static Vektor getVector(int window, int M)
    {
        // Each side gets window/2 points, so an even window acts as the next odd one. Example: 6
        // gives nl=nr=3, which is 7 points.
        return getVector(window / 2, window / 2, M);
    }

    /**
     * Vytvori vektor koeficientu pro Savitzky-Golay filtraci v danem indexu
     *
     * @param nl pocet leveych bodu k dipose
     * @param nr pocet pravych bodu k dispose
     * @param M stupen aproximovaneho polynomu
     * @return vektor koeficientu pro danou pozici
     */
    public static Vektor getVector(int nl, int nr, int M)
    {
        int length = nl + nr + 1;
        Vektor res = new Vektor(length);
        // a is the normal matrix, a[i][j] = sum of k^(i+j) for k from -nl to nr. It is invertible
        // only if nl+nr+1 > M. Math.pow(0, 0) is 1, so k=0 counts in the [0][0] entry.
        Matrix a = new Matrix(M + 1);
        for (int i = 0; i <= M; i++)
        {
            for (int j = 0; j <= M; j++)
            {
                double s = 0;
                for (int k = -nl; k <= nr; k++)
                {
                    s += Math.pow(k, i + j);
                }
                a.set(i, j, s);
            }
        }
        Matrix ai = a.inverse();
        // The weight of offset i is row 0 of the inverse times (1, i, i^2, ...). Example: nl=nr=1
        // with M=1 gives 1/3 for each point.
        for (int i = -nl; i <= nr; i++)
        {
            double s = 0;
            for (int j = 0; j <= M; j++)
            {
                s += ai.get(0, j) * Math.pow(i, j);
            }
            // Shifted by nl so that res[0] holds the leftmost point.
            res.set(i + nl, s);
        }
        return res;
    }

    /**
     * Vytvori matici koeficientu (pro kazdy bod matice sloupec oken) s parametry okolnich bodu
     *
     * @param window velikost jaka je pouzita pro funkci
     * @param M stupen mnohoclenu
     * @return matice koeficientu pro vstupni matici
     */
    public static Matrix getMatrix(int window, int M)
    {
        return getMatrix(window / 2, window / 2, M);
    }

    /**
     * Vytvori matici koeficientu (pro kazdy bod matice sloupec oken) s parametry okolnich bodu
     *
     * @param nl pocet leveych bodu k dipose
     * @param nr pocet pravych bodu k dispose
     * @param M stupen mnohoclenu
     * @return matice koeficientu pro vstupni matici
     */
    public static Matrix getMatrix(int nl, int nr, int M)
    {
        int len = nl + nr + 1;
        Matrix m = new Matrix(len);
        for (int i = 0; i < len; i++)
        {
            // Column i fits the same window for a point with i neighbours on its left. Column nl
            // is the centred filter.
            Vektor v = getVector(i, nl + nr - i, M);
            for (int j = 0; j < len; j++)
            {
                m.set(j, i, v.get(j));
            }
        }

        return m;
    }

    /**
     * Vyfiltruje vektor Savitzky-Golay filtrem
     *
     * @param row Vektor ktery se filtruje
     * @param nl pocet levych bodu okna
     * @param nr pocet pravych bodu okna
     * @param M Stupen rovnice
     * @return Vyfiltrovana data
     */
    public static double[] filter(double[] row, int nl, int nr, int M)
    {
        // Passing begin = nl makes Filter use column nl for interior points and the off-centre
        // columns at the edges.
        return Filter.filter(row, getMatrix(nl, nr, M), nl);
    }

    /**
     *
     * @param row Vektor kteri se filtruje
     * @param M Stupen rovnice
     * @param window Delka okna(umi jen lichea cisla, vsechna ostatni znamenaji predes)
     * @return Vyfiltrovana data
     */
    public static double[] filter(double[] row, int M, int window)
    {
        // Parameter order differs from the four-argument overload: M comes before window.
        return filter(row, window / 2, window / 2, M);
    }

    /**
     * Gives an odd window length per point. It ramps up over the first fifth, holds at l, then
     * falls over the last fortieth. Example: size 400 with l 25 gives 5 at index 0, 25 from index
     * 79, 23 at index 390 and 13 at index 399.
     */
    private static int[] getLength(int size, int l)
    {
        int[] len = new int[size];
        int brk1 = size / 5;
        int brk2 = size - size / 40;
        // Capped so that no window is longer than the data.
        if (l >= size)
        {
            l = size - 1;
        }

        int start = 2 * (l / 12) + 1;
        int top = 2 * (l / 2) + 1;
        int stop = 2 * (l / 4) + 1;

        double k1 = (top - start) / (double) brk1;
        double k2 = (stop - top) / (double) (size - brk2);
        for (int i = 0; i < brk1; i++)
        {
            len[i] = 2 * ((int) (start + i * k1) / 2) + 1;
        }
        for (int i = brk1; i < brk2; i++)
        {
            len[i] = top;
        }
        for (int i = brk2; i < size; i++)
        {
            len[i] = 2 * ((int) (top + (k2 * (i - brk2 + 1))) / 2) + 1;
        }
        return len;
    }

    /**
     * Vyfiltruje Data adaptivnim Savitzky-Golay filtrem kde by se nemelo odehrat zasuvani krajovych pixelu
     * @param data Vstupni data
     * @param M stupen rovnice
     * @param len minimalni sirka okna
     * @return Vyfiltrovana data sans krajove efekty
     */
    public static double[] filterAdaptive(double[] data, int M, int len)
    {
        int size = data.length;
        double[] res = new double[size];

        int[] length = getLength(size, len);

        int lastnl = 0, lastnr = 0;
        Vektor sg = null;
        for (int i = 0; i < size; i++)
        {
            int nl = (length[i] - 1) / 2;
            // The window start is clamped so the whole window stays inside the data.
            int start = Math.max(0, Math.min(i - nl, size - length[i]));

            // Near the edges the window shifts instead of shrinking, and nl becomes the count of
            // window points left of i. Example: size 10, i=9 and length 5 give nl=4, nr=0.
            if (i < nl)
            {
                nl = i;
            }
            else if (i + nl >= size)
            {
                nl = length[i] - (size - i);
            }
            int nr = length[i] - nl - 1;
            // Coefficients are rebuilt only when the left/right split changes, so the middle
            // section reuses them.
            if (sg == null || nl != lastnl || nr != lastnr)
            {
                sg = SavitzkyGolayFilter.getVector(nl, nr, M);
            }
            double c = 0;
            for (int j = 0; j < length[i]; j++)
            {
                c += sg.get(j) * data[start + j];
            }
            res[i] = c;
            lastnl = nl;
            lastnr = nr;
        }

        return res;
    }
}
