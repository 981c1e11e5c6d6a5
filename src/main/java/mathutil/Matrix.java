package mathutil;

/**
 * Realna matice. Prvni index (i) bezi pres sirku, druhy (j) pres vysku.
 */
public class Matrix
{
    private int width;
    private int height;
    private double[][] m;

    /**
     * Vytvori ctvercovou nulovou matici
     * @param n rozmer matice
     */
    public Matrix(int n)
    {
        this(n, n);
    }

    /**
     * Vytvori nulovou matici
     * @param width sirka
     * @param height vyska
     */
    public Matrix(int width, int height)
    {
        this.width = width;
        this.height = height;
        m = new double[width][height];
    }

    public double get(int i, int j)
    {
        return m[i][j];
    }

    public void set(int i, int j, double value)
    {
        m[i][j] = value;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * Vypocita inverzni matici Gauss-Jordanovou eliminaci (s vyberem hlavniho prvku)
     * @return inverzni matice
     */
    public Matrix inverse()
    {
        int n = width;
        if(n != height)
        {
            throw new Error("Matice neni ctvercova");
        }
        double[][] a = new double[n][];
        Matrix res = new Matrix(n);
        for(int i = 0; i < n; i++)
        {
            a[i] = m[i].clone();
            res.m[i][i] = 1;
        }
        for(int col = 0; col < n; col++)
        {
            // radek s nejvetsim prvkem ve sloupci
            int piv = col;
            for(int r = col + 1; r < n; r++)
            {
                if(Math.abs(a[r][col]) > Math.abs(a[piv][col])) piv = r;
            }
            if(a[piv][col] == 0)
            {
                throw new Error("Matice je singularni");
            }
            double[] t = a[piv]; a[piv] = a[col]; a[col] = t;
            t = res.m[piv]; res.m[piv] = res.m[col]; res.m[col] = t;

            double p = a[col][col];
            for(int k = 0; k < n; k++)
            {
                a[col][k] /= p;
                res.m[col][k] /= p;
            }
            for(int r = 0; r < n; r++)
            {
                double f = a[r][col];
                if(r != col && f != 0)
                {
                    for(int k = 0; k < n; k++)
                    {
                        a[r][k] -= f*a[col][k];
                        res.m[r][k] -= f*res.m[col][k];
                    }
                }
            }
        }
        return res;
    }
}
