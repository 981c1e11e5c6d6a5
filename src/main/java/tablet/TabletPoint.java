/*
 * Holds one tablet sample as eight ints indexed by the PK_ constants, either copied from an int
 * array or decoded from a 20-byte little-endian record. print(OutputStream) writes the same
 * 20-byte layout, so written records read back with equal values. toString and header give a
 * fixed-width text row with Time placed after Y.
 */
package tablet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * This class is desired for saving movement report (x,y) and other
 *
 */
public class TabletPoint {
  /**
   * Same bit as BUTTON_1, so isTouched and isButtonPressed(BUTTON_1) always agree.
   */
  public static final int BUTTON_TOUCH = 1;
  
  /**
   * Button values are single bits of the PK_BUTTONS mask.
   */
  public static final int BUTTON_1 = 1;
  public static final int BUTTON_2 = 2;
	public static final int BUTTON_3 = 4;
	
  public static final int PK_X = 0;
  public static final int PK_Y = 1;
  public static final int PK_BUTTONS = 2;
  public static final int PK_AZIMUTH = 3;
  public static final int PK_ALTITUDE = 4;
  public static final int PK_NORMAL_PRESSURE = 5;
  public static final int PK_TIME = 6;
  public static final int PK_SERIAL_NUMBER = 7;
  
  /**
   * Number of packet fields, not the 20-byte record length.
   */
  public static final int paket_length = 8;

  private int[] packet = null;

  public TabletPoint(int[] packet) {
	  // The array is copied and needs at least paket_length entries for every getter to work.
	  this.packet = new int[packet.length];
	  System.arraycopy(packet, 0, this.packet, 0, packet.length);
  }

  /**
   * array must hold at least 20 bytes; the fields sit back to back, e.g. time at offsets 6 to 9
   * and serial at 17 to 19.
   */
  public TabletPoint(byte[] array){
	  this.packet = new int[paket_length];
	  packet[PK_X] = toInt(array, 3, 0);
	  packet[PK_Y] = toInt(array, 3, 3);
	  packet[PK_TIME] = toInt(array, 4, 6);
	  packet[PK_AZIMUTH] = toInt(array, 2, 10);
	  packet[PK_ALTITUDE] = toInt(array, 2, 12);
	  packet[PK_NORMAL_PRESSURE] = toInt(array, 2, 14);
	  packet[PK_BUTTONS] = toInt(array, 1, 16);
	  packet[PK_SERIAL_NUMBER] = toInt(array, 3, 17);
  }
  
  public int getX(){
	  return packet[PK_X];
  }
  
  public int getY(){
	  return packet[PK_Y];
  }

  public int getButtons(){
	  return packet[PK_BUTTONS];
  }
  
  public int getAzimuth(){
	  return packet[PK_AZIMUTH];
  }

  public int getAltitude(){
	  return packet[PK_ALTITUDE];
  }

  public int getNormalPressure(){
	  return packet[PK_NORMAL_PRESSURE];
  }

  public long getTime(){
	  // Masking reads the stored bits as unsigned, so a 4-byte time with its top bit set stays
	  // positive.
	  return packet[PK_TIME] & 0xFFFFFFFFL;
  }
  
  public int getSerialNumber(){
	  return packet[PK_SERIAL_NUMBER];
  }
  
  public boolean isButtonPressed(int button){
	  // True if any bit of the given mask is set.
	  return (packet[PK_BUTTONS] & button) != 0;
  }

  public boolean isTouched(){
	  return isButtonPressed(BUTTON_TOUCH);
  }
  
  public static String header(){
    return "#         X          Y       Time    Azimuth   Altitude   Pressure    Buttons  SerialNum";
  }
  
  @Override
  public String toString(){
    return String.format(" %10d %10d %10d %10d %10d %10d %10d %10d" ,
        packet[PK_X],packet[PK_Y],packet[PK_TIME],packet[PK_AZIMUTH],packet[PK_ALTITUDE],
        packet[PK_NORMAL_PRESSURE],packet[PK_BUTTONS],packet[PK_SERIAL_NUMBER]);
    
  }
  
	public void print(OutputStream out) throws IOException{
		byte[] pom;
		pom = toByte(packet[PK_X], 3); out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_Y], 3); out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_TIME], 4); out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_AZIMUTH], 2); out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_ALTITUDE], 2); out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_NORMAL_PRESSURE], 2); out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_BUTTONS], 1); out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_SERIAL_NUMBER], 3); out.write(pom, 0, pom.length);
	}
	
	public void print(PrintStream out) throws IOException{
		out.printf("%s%n", toString());
	}
	
	/**
	 * Low byte first; e.g. 4660 with 3 bytes gives 0x34, 0x12, 0x00.
	 */
	private byte[] toByte(int num, int bytes){
		byte[] res = new byte[bytes];
		for(int i = 0; i < bytes; ++i){
			res[i] = (byte) (num & 0xFF);
			num >>>= 8;
		}
		return res;
	}
	
	/**
	 * Reads low byte first, each as unsigned 0..255; 0x34, 0x12, 0x00 give 52 + 18*256 = 4660.
	 */
	private int toInt(byte[] array, int bytes, int position){
		int res = 0; int pow = 1;
		for(int i = 0; i < bytes; ++i, pow *= 256){
			int p = array[position + i];
			p = p < 0 ? 256 + p : p;
			res += p * pow;
		}
		return res;
	}
}
