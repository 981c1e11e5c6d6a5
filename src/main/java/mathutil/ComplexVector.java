package mathutil;

/**
 * Fixed-length vector of Complex elements. The length field always equals the array length, and no
 * method here changes either.
 */
public class ComplexVector
{
    private Complex[] num;
    private int length;

    /**
     * Vytvori vektor dane delky, jehoz prvky zatim nejsou nastaveny (null)
     * @param length delka vektoru
     */
    public ComplexVector(int length)
    {
        this.length = length;
        num = new Complex[length];
    }

    /**
     * Vytvori kopii daneho komplexniho vektoru
     * @param cv
     */
    public ComplexVector(ComplexVector cv)
    {
        this.length = cv.length;
        num = new Complex[length];
        for(int i = length-1; i >= 0; i--)
        {
            // Each element gets its own Complex object built from the source element, so the two
            // vectors share no element objects.
            this.num[i] = new Complex(cv.num[i]);
        }
    }

    /**
     * Vytvori komplexni vektor s imaginarni casti nulovou
     * @param v realny vektor
     */
    public ComplexVector(Vektor v)
    {
        this.length = v.getLength();
        num = new Complex[length];
        for(int i = length-1; i >= 0; i--)
        {
            this.num[i] = new Complex(v.get(i));
        }
    }

    /**
     * Vrati z daneho indexu komplexni cislo
     * @param i Index cisla
     * @return komplexni cislo na i-tem indexu
     */
    public Complex get(int i)
    {
        return num[i];
    }

    /**
     * Nastavi na i-ty index dane komplexni cislo
     * @param i Index komlexniho cisla
     * @param c Komplexni cislo
     */
    public void set(int i, Complex c)
    {
        // Stores the given reference as is, so the caller and this vector share that object.
        this.num[i] = c;
    }

    /**
     * Vrati delku komplexniho vektoru
     * @return delka vektoru
     */
    public int length()
    {
        return length;
    }

    /**
     * Vrati cast komplexniho vektoru
     * @param start Index, kde zacina
     * @param end   Index, kde konci (uz nepatri do vysledku)
     * @return  komplexni vektor
     */
    public ComplexVector subVector(int start, int end)
    {
        // Bounds are clamped to 0 and length, and an empty or reversed range gives an empty
        // vector. Example: subVector(-2, 3) on length 5 gives elements 0, 1 and 2.
        if(end > start)
        {
            if(start < 0)
            {
                start = 0;
            }
            if(end > length)
            {
                end = length;
            }
            if(start > end)
            {
                start = end;
            }
            ComplexVector res = new ComplexVector(end-start);
            for(int i = start; i < end; i++)
            {
                res.num[i-start] = new Complex(this.get(i));
            }
            return res;
        }

        return new ComplexVector(0);
    }

    /**
     * Vrati powerSpektrum komplexniho vektoru
     * @return realny vektor spektra
     */
    public Vektor getPowerSpectrum()
    {
        Vektor res = new Vektor(length);
        for(int i = length-1; i >= 0; i--)
        {
            // Power is re*re + im*im. Example: 3+4i gives 25. Every element must be set first,
            // because a null element throws here.
            res.set(i, num[i].getIm()*num[i].getIm()
                    +num[i].getReal()*num[i].getReal());
        }

        return res;
    }

    @Override
    public String toString()
    {
        // One element per line. Unset elements print as "null".
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < length; i++)
        {
            buf.append(num[i]);
            buf.append('\n');
        }

        return buf.toString();
    }
}
