package mathutil;

/**
 * Primka y = a*x + k prolozena body metodou nejmensich ctvercu
 */
public class LinearRegression
{
    private double a;
    private double k;

    /**
     * Prolozi primku body (x[i], y[i])
     * @param x x-ove souradnice
     * @param y y-ove souradnice
     */
    public LinearRegression(double[] x, double[] y)
    {
        int n = Math.min(x.length, y.length);
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        for(int i = 0; i < n; i++)
        {
            sx += x[i];
            sy += y[i];
            sxx += x[i]*x[i];
            sxy += x[i]*y[i];
        }
        a = (n*sxy - sx*sy) / (n*sxx - sx*sx);
        k = (sy - a*sx) / n;
    }

    /**
     * Vrati smernici primky
     * @return smernice a
     */
    public double getFi()
    {
        return a;
    }

    /**
     * Vrati aditivni konstantu primky
     * @return konstanta k
     */
    public double getOffset()
    {
        return k;
    }
}
