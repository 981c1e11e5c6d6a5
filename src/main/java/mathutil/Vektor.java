package mathutil;

/**
 * Real vector. length always equals the array length, and resize updates both.
 */
public class Vektor
{

    private int length;
    private double[] vector;

    /**
     * Vytvori prazdny realny vektor delky 0
     */
    public Vektor()
    {
        this(0);
    }

    /**
     * Vytvori vektor dane delky naplneny nulami
     * @param length delka vektoru
     */
    public Vektor(int length)
    {
        this.length = length;
        vector = new double[length];
    }

    /**
     * Vytvori vektor, ktery je kopii daneho vektoru
     * @param vector vektor
     */
    public Vektor(Vektor vector)
    {
        // Copies the values, so later changes to the source do not reach this vector.
        this.length = vector.length;
        this.vector = new double[length];
        for(int i = 0; i < length; i++)
        {
            this.vector[i] = vector.vector[i];
        }
    }

    /**
     * Vytvori vektor, ktery je kopii daneho vektorui
     * @param vector pole realnych cisel, ktera se zkopiruji
     */
    public Vektor(double[] vector)
    {
        // Copies the values, so the caller's array is not shared.
        this.length = vector.length;
        this.vector = new double[length];
        for(int i =length-1; i >= 0; i--)
        {
            this.vector[i] = vector[i];
        }
    }

    /**
     * Vrati delku vektoru
     * @return delka vektoru
     */
    public int getLength()
    {
        return length;
    }

    /**
     * Vypocita skalarni soucin s danym vektorem
     * @param vector vektor, se kterym je skalarni soucin
     * @return skalarni soucin
     */
    public double scalarProduct(Vektor vector)
    {
        // A length mismatch throws Error, not an exception. The same rule applies in
        // divideBy(Vektor), add(Vektor) and substract(Vektor).
        if(length != vector.length)
        {
            throw new Error("Delky vektoru musi souhlasit");
        }
        double res = 0;
        for(int i = 0; i < length; i++)
        {
            res += this.vector[i]*vector.vector[i];
        }

        return res;
    }

    /**
     * Vymnozi koeficienty vektoru danou konstantou
     * @param coef konstanta kterou vymnozuje
     */
    public void multipleBy(double coef)
    {
        // Changes this vector in place, as do divideBy(double), add(double) and substract(double).
        // add(Vektor), substract(Vektor) and negated return new vectors instead.
        for(int i = 0; i < length; i++)
        {
            vector[i]*=coef;
        }
    }

    /**
     * Vydeli vektor po prvcich jinym vektorem a podily secte
     * @param vector delici vektor
     * @return  soucet podilu
     */
    public double divideBy(Vektor vector)
    {
        if(length != vector.length)
        {
            throw new Error("Delky vektoru musi souhlasit");
        }
        double res = 0;
        for(int i = 0; i < length; i++)
        {
            // A zero divisor does not throw. Under IEEE double rules it gives infinity or NaN,
            // which then spreads into the sum.
            res += this.vector[i]/vector.vector[i];
        }

        return res;
    }

    /**
     * Vydeli kazdy prvek vektoru konstantou
     * @param coef delitel
     */
    public void divideBy(double coef)
    {
        for(int i = 0; i<length; i++)
        {
            vector[i] /= coef;
        }
    }

    /**
     * Secte po prvcich dany vektor a vrati jej
     * @param vector vektor ke secteni
     * @return soucet vektoru
     */
    public Vektor add(Vektor vector)
    {
        if(length != vector.length)
        {
            throw new Error("Delky vektoru musi souhlasit");
        }
        Vektor res = new Vektor(length);
        for(int i = 0; i<length; i++)
        {
            res.vector[i] = this.vector[i] + vector.vector[i];
        }

        return res;
    }

    /**
     * Pricte ke kazdemu prvku vektoru danou konstantu
     * @param coef pricitana konstanta
     */
    public void add(double coef)
    {
        for(int i = 0; i < length; i++)
        {
            vector[i] += coef;
        }
    }

    /**
     * Vrati vektor s opacnym znamenkem jednotlivych koeficientu
     * @return negovany vektor
     */
    public Vektor negated()
    {
        Vektor res = new Vektor(length);
        for(int i = 0; i < length; i++)
        {
            res.vector[i] = -vector[i];
        }

        return res;
    }

     /**
     * Odecte po prvcich dany vektor a vrati jej
     * @param vector vektor kterym aktualni vektor snizujeme
     * @return rozdil vektoru
     */
    public Vektor substract(Vektor vector)
    {
        if(length != vector.length)
        {
            throw new Error("Delky vektoru musi souhlasit");
        }
        Vektor res = new Vektor(length);
        for(int i = 0; i<length; i++)
        {
            res.vector[i] = this.vector[i] - vector.vector[i];
        }

        return res;
    }

    /**
     * Odecte kazdemu prvku vektoru danou konstantou
     * @param coef subtrahenda
     */
    public void substract(double coef)
    {
        for(int i = 0; i < length; i++)
        {
            vector[i] -= coef;
        }
    }

    /**
     * Vrati v danes indexu prvek vektoru
     * @param i Index
     * @return  Prvek vektoru
     */
    public double get(int i)
    {
        return vector[i];
    }

    /**
     * Nastavi v danem indexu novy prvek
     * @param i index
     * @param value konstanta
     */
    public void set(int i, double value)
    {
        vector[i] = value;
    }

    /**
     * Vytvori pole s daty vektoru
     * @return Pole se stejnymi koeficienty jako vektor
     */
    public double[] toArray()
    {
        // Returns a copy, so changes to the array do not reach the vector.
        return vector.clone();
    }

    @Override
    public String toString()
    {
        // The capacity is only a hint for the buffer size.
        StringBuffer buf = new StringBuffer(length*3);
        if(length > 0)
        {
            buf.append(vector[0]);
        }
        for(int i = 1; i < length; i++)
        {
            buf.append(", ");
            buf.append(vector[i]);
        }
        // The trailing newline is added even for an empty vector.
        buf.append("\n");
        return buf.toString();
    }

    @Override
    public boolean equals(Object o)
    {
        if(o instanceof Vektor)
        {
            Vektor v = (Vektor)o;
            if(length != v.length)
            {
                return false;
            }
            for(int i = 0; i < length; i++)
            {
                // Compares with !=, so a vector containing NaN is unequal to itself, while 0.0 and
                // -0.0 compare equal.
                if(vector[i] != v.vector[i])
                {
                    return false;
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Zmeni delku vektoru, puvodni prvky zachova a nove doplni nulami
     * @param length nova delka vektoru
     */
    public void resize(int length)
    {
        // Shrinking drops the tail and growing pads with zeros. Example: [1, 2, 3] resized to 5
        // gives [1, 2, 3, 0, 0].
        double[] newVector = new double[length];
        int nl = Math.min(this.length, length);
        for(int i = 0; i < nl; i++)
        {
            newVector[i] = vector[i];
        }
        vector = newVector;
        this.length = length;
    }
}
