package mathutil;

/**
 * Matematicke vzorecky
 */
public class MathUtil
{

    /**
     * Vypocita fazi signalu
     * 
     * @param x realna slozka signalu
     * @param y imaginarni slozka signalu
     * @param unwrap zda fazi rozbalit (korigovat skoky o 2*pi)
     * @return pole fazi
     */
    public static double[] getFi(double[] x, double[] y, boolean unwrap)
    {
        // Works on the shorter of the two arrays. With length 2 or less the result stays all
        // zeros.
        int length = Math.min(x.length, y.length);
        double[] res = new double[length];
        double lastAngle = 0;
        if (length > 2)
        {
            for (int i = 1; i < length; i++)
            {
                double ang = Math.atan2(y[i], x[i]);

                // Maps the (-pi, pi] output of atan2 into [0, 2pi).
                ang = ang < 0 ? ang + Math.PI * 2 : ang;
                if (unwrap)
                {
                    // A step larger than pi is taken as a wrap, so the short step is added
                    // instead. Example: 6.2 followed by 0.1 adds about +0.18.
                    if (ang - lastAngle < -Math.PI)
                    {
                        lastAngle -= (Math.PI * 2);
                    }
                    else if (ang - lastAngle > Math.PI)
                    {
                        lastAngle += (Math.PI * 2);
                    }
                    res[i] = res[i - 1] + ang - lastAngle;
                    lastAngle = ang;
                }
                else
                {
                    res[i] = ang;
                }
            }
            // The loop never computes index 0, so it copies index 1.
            res[0] = res[1];

        }
        return res;
    }
}
