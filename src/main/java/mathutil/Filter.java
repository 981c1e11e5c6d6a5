package mathutil;

/**
 * Applies FIR coefficients to a row of samples, with separate handling for the two edges.
 */
public class Filter
{
    private Filter()
    {
    }

    /**
     * Aplikuje vektor koeficientu na realny vektor
     * @param row Vektor, ktery se filtruje
     * @param koefs koeficienty filtrace(row index)
     * @param begin Kolikaty index koeficientu je mozno pocitat bez krajovych efektu
     * @return  VySledny zfiltrovany vektor
     */
    public static double[] filter(double[] row, Vektor koefs, int begin)
    {

        // Output i uses the window row[i-begin .. i-begin+len-1], where len is the number of
        // coefficients.
        double res[] = new double[row.length];
        for(int i=0; i < begin; i++)
        {
            double sum = 0;
            for(int j = 0; j < koefs.getLength(); j++)
            {
                // Before the start, samples are reflected oddly through row[0] as 2*row[0]-row[k].
                // This keeps the local slope. Example: with begin 2, i=0 and j=0, this uses
                // 2*row[0]-row[2].
                if(i+j < begin)
                {
                    sum += koefs.get(j)*(2*row[0]-row[begin-(i+j)]);
                }
                else
                {
                    sum += koefs.get(j)*row[i+j-begin];
                }
            }
            res[i] = sum;
        }

        // The middle part stays inside row only when koefs has at most 2*begin+1 entries.
        int length = row.length-begin;
        for(int i=begin; i<length; i++)
        {
            double sum = 0;
            for(int j = 0; j< koefs.getLength(); j++)
            {
                sum += row[i+j-begin] * koefs.get(j);
            }
            res[i] = sum;
        }
        for(int i=length; i<row.length; i++)
        {
            double sum = 0;
            for(int j = 0; j < koefs.getLength(); j++)
            {
                if(i+j-begin >= row.length)
                {
                    // Past the end, position n+d is reflected oddly through the last sample, which
                    // gives 2*row[n-1]-row[n-2-d].
                    sum += koefs.get(j)*(2*row[row.length-1]-row[(2*row.length)-i-j+begin-2]);
                }
                else
                {
                    sum += koefs.get(j) * row[i+j-begin];
                }
            }
            System.out.println("");
            res[i] = sum;
        }
        return res;
    }

     /**
     * Aplikuje matice koeficientu na realny vektor
     * @param row Vektor, ktery se filtruje
     * @param koefs koeficienty filtrace(vektory columns)
     * @param begin Kolikaty index koeficientu je mozno pocitat bez krajovych efektu
     * @return  VySledny zfiltrovany vektor
     */
    public static double[] filter(double[] row, Matrix koefs, int begin)
    {
        double res[] = new double[row.length];
        // A row that is not longer than the matrix width gets an all-zero result.
        if(row.length > koefs.getWidth())
        {
            for(int i=0; i < begin; i++)
            {
                double sum = 0;
                for(int j = 0; j < koefs.getWidth(); j++)
                {
                    // The first begin outputs all use the first width samples. Each of them uses
                    // its own column i.
                    sum += row[j]*koefs.get(j,i);
                }
                res[i] = sum;
            }
            
            // This uses the height where the other loops use the width. The two agree for a square
            // coefficient matrix.
            int length = row.length-koefs.getHeight()+begin;
            for(int i=begin; i<length; i++)
            {
                double sum = 0;
                for(int j = 0; j < koefs.getWidth();j++)
                {
                    sum+= row[i+j-begin] * koefs.get(j,begin);
                }
                res[i] = sum;
            }

            for(int i=length; i<row.length; i++)
            {
                double sum = 0;
                for(int j=0; j < koefs.getWidth();j++)
                {
                    // The last outputs use the last width samples. The column is chosen by the
                    // distance from the end.
                    sum+= row[row.length-koefs.getWidth()+j] * koefs.get(j,i-length+begin);
                }
                res[i] = sum;
            }
        }
        else
            System.out.println(row.length+" : "+koefs.getWidth());
        return res;
    }
}
