package mathutil;

/**
 * Static in-place radix-2 FFT. The transform length is a power of two.
 */
public class FFT
{

     private FFT() {
     }

    /**
     *  Vypocita fft z daneho vektoru
     * @param data  Vektor se kterym operujeme
     * @return  Vektor fft
     */
    public static ComplexVector fft(ComplexVector data)
      {
      // 1 << bits = 2^bits. Example: length 5 needs 3 bits and gives 8, length 1 gives 1.
      int numSamples = 1<<numberOfBitsNeeded(data.length());
     return fft(data, numSamples, false);
   }

    /**
     * Vypocita fft z daneho vektoru
     * @param data  Vektor se kterym operujeme
     * @param numSamples Delka fft
     * @return  Vektor fft
     */
    public static ComplexVector fft(ComplexVector data, int numSamples)
      {
              // numSamples should be a power of two, because the bit reversal and the butterfly
              // loops assume it.
              return fft(data,numSamples, false);
    }

    /**
     *  Provede zpetnou fft
     * @param data  Vektor se kterym operujeme
     * @return  Vektor fft
     */
    public static ComplexVector ifft (ComplexVector data)
      {
     int numSamples = 1<<numberOfBitsNeeded(data.length());
     return fft(data,numSamples,true);
    }

    /**
     * Provede fft nebo zpetnou fft nad danym vektorem
     * @param data  Vektor se kterym operujeme
     * @param numSamples Delka fft (pocet prvku vysledku)
     * @param inverseTransform  Nastavuje koeficient fft nebo zpetne fft
     * @return  Vektor fft
     */
    public static ComplexVector fft(ComplexVector data, int numSamples, boolean inverseTransform)
      {
          // A length below the input rounded up to a power of two is refused, so input is never
          // truncated. This throws Error, not an exception.
          if(numSamples < (1<<numberOfBitsNeeded(data.length())))
          {
              throw new Error("Delka fft mensi nez pocet vzorku");
          }

          ComplexVector res = new ComplexVector(numSamples);

      int numBits = numberOfBitsNeeded(numSamples);
      double angle_numerator = 2.0*Math.PI;
      if (inverseTransform)
         angle_numerator = -angle_numerator;

//    preusporadani vstupnich dat kvuli prepoji-motylkove strukture
      for (int i=0; i<numSamples;i++) {
           // Inputs go to bit-reversed slots and the remaining slots are zero-padded, so the
           // butterflies can work in place and leave the output in natural order.
           int j = reverseBits(i, numBits);
           if(i <(data.length()))
           {
                   res.set(j,new Complex(data.get(i)));
           }
           else
           {
                res.set(j,new Complex());
           }
      }
      int blockEnd = 1;
      for (int blockSize = 2; blockSize <= numSamples; blockSize <<= 1)
         {
         // The twiddles use the recurrence A0 = 2cos(d)*A1 - A2, seeded at angles -d and -2d. The
         // first A0 works out to exactly 1, and butterfly n uses e^(i*n*d), so each stage needs
         // only four trig calls.
         double delta_angle = angle_numerator/blockSize;
         double sm2 = Math.sin(-2 * delta_angle);
         double sm1 = Math.sin(-delta_angle);
         double cm2 = Math.cos(-2 * delta_angle);
         double cm1 = Math.cos(-delta_angle);
         double w = 2*cm1;
         for (int i=0; i<numSamples; i+=blockSize) {
            // Reseeded for every block, so rounding in the recurrence does not build up across
            // blocks.
            Complex A1 = new Complex(cm1,sm1);
            Complex A2 = new Complex(cm2,sm2);
            int j = i;
            for (int n=0; n<blockEnd; n++)
               {
               Complex A0 = new Complex(w*A1.getReal()-A2.getReal(),w*A1.getIm()-A2.getIm());
               A2 = A1;
               A1 = A0;
               // blockEnd is half of blockSize, and element j pairs with element j + blockEnd.
               int k = j + blockEnd;
               Complex temp = A0.multiple(res.get(k));
               // Slot k must be written from the old res[j] before res[j] is overwritten.
               res.set(k,(res.get(j).substract(temp)));
               res.set(j,res.get(j).add(temp));
               j++;
               }
            }
         blockEnd = blockSize;
         }
//    nutne pro INVERZI, zda vysledek delit poctem vzorku
      if (inverseTransform) {
         // Only the inverse is scaled by 1/numSamples. The forward transform is unscaled.
         for (int i=0; i<numSamples; i++)
        res.get(i).divide(numSamples);
   }

   return res;
    }

    /**
     * Vrati pocet bitu potrebnych pro index do pole dane delky
     * @param num delka pole
     * @return horni cela cast log2(num)
     */
    static int numberOfBitsNeeded( int num )
     {
        // Ceiling of log2. Example: 5 gives 3 and 8 gives 3.
        return (int)Math.ceil(Math.log(num)/Math.log(2));
     }

    /**
     * Reverses the low numBits bits of index and drops any higher bits. Example: 1 with 3 bits
     * gives 4.
     */
    private static int reverseBits(int index, int numBits)
    {
       int rev = 0;
       for (int i=0; i < numBits; i++) {
           rev <<= 1;
           rev |= (index & 1);
           index >>= 1;
       }
       return rev;
    }


}
