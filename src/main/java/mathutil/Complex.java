package mathutil;

/**
 * Komplexni cislo
 */
public class Complex
{
    private double re;
    private double im;

    /**
     * Vytvori komplexni nulu
     */
    public Complex()
    {
        this(0, 0);
    }

    /**
     * Vytvori realne cislo
     * @param re realna cast
     */
    public Complex(double re)
    {
        this(re, 0);
    }

    /**
     * Vytvori komplexni cislo
     * @param re realna cast
     * @param im imaginarni cast
     */
    public Complex(double re, double im)
    {
        this.re = re;
        this.im = im;
    }

    /**
     * Vytvori kopii komplexniho cisla
     * @param c kopirovane cislo
     */
    public Complex(Complex c)
    {
        this(c.re, c.im);
    }

    /**
     * Vrati realnou cast
     * @return realna cast
     */
    public double getReal()
    {
        return re;
    }

    /**
     * Vrati imaginarni cast
     * @return imaginarni cast
     */
    public double getIm()
    {
        return im;
    }

    /**
     * Secte s danym cislem
     * @param c pricitane cislo
     * @return novy soucet
     */
    public Complex add(Complex c)
    {
        return new Complex(re + c.re, im + c.im);
    }

    /**
     * Odecte dane cislo
     * @param c odcitane cislo
     * @return novy rozdil
     */
    public Complex substract(Complex c)
    {
        return new Complex(re - c.re, im - c.im);
    }

    /**
     * Vynasobi danym komplexnim cislem
     * @param c cinitel
     * @return novy soucin
     */
    public Complex multiple(Complex c)
    {
        return new Complex(re*c.re - im*c.im, re*c.im + im*c.re);
    }

    /**
     * Vydeli toto cislo realnou konstantou (meni toto cislo)
     * @param coef delitel
     */
    public void divide(double coef)
    {
        re /= coef;
        im /= coef;
    }

    @Override
    public String toString()
    {
        return re + (im < 0 ? " - " : " + ") + Math.abs(im) + "i";
    }
}
