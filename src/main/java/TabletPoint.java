import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class TabletPoint {

	/**
	 * Touch tip status.
	 */
	public static final int BUTTON_TOUCH = 1;
	/**
	 * State of the first stylus button or first bit if the stylus rubber (eraser)..
	 */
	public static final int BUTTON_1 = 1;
	/**
	 * State of the second stylus button or second bit if the stylus rubber (eraser). See param BUTTON_1.
	 */
	public static final int BUTTON_2 = 2;
	/**
	 * State of the third stylus button. See param BUTTON_1.
	 */
	public static final int BUTTON_3 = 4;
	
	/*
     * Packet positions
     */
    public static final int PK_X = 0;

    public static final int PK_Y = PK_X + 1;

    public static final int PK_BUTTONS = PK_X + 2;

    public static final int PK_AZIMUTH = PK_X + 3;

    public static final int PK_ALTITUDE = PK_X + 4;

    public static final int PK_NORMAL_PRESSURE = PK_X + 5;

    public static final int PK_TIME = PK_X + 6;

    public static final int PK_SERIAL_NUMBER = PK_X + 7;

	
	/**
     * Creates copy constructor from packet
     * 
     * @param packet
     */
    public TabletPoint(int[] packet) {
        // Copies the array so later changes by the caller don't reach this point; the length
        // follows the argument, not the default of 8.
        this.packet = new int[packet.length];
        System.arraycopy(packet, 0, this.packet, 0, packet.length);
    }

    /**
     * Creates packet constructor from byte array
     * 
     * @param array
     */
    public TabletPoint(byte[] array) {
        // Record layout (20 bytes, little-endian): X 0-2, Y 3-5, time 6-9, azimuth 10-11, altitude
        // 12-13, pressure 14-15, buttons 16, serial 17-19. This byte order differs from the PK_
        // index order. The array must hold at least 20 bytes.
        packet[PK_X] = toInt(array, 3, 0);
        packet[PK_Y] = toInt(array, 3, 3);
        // Four bytes can exceed int range: FF FF FF FF wraps to -1, which getTime reads back as
        // 4294967295.
        packet[PK_TIME] = toInt(array, 4, 6);
        packet[PK_AZIMUTH] = toInt(array, 2, 10);
        packet[PK_ALTITUDE] = toInt(array, 2, 12);
        packet[PK_NORMAL_PRESSURE] = toInt(array, 2, 14);
        packet[PK_BUTTONS] = toInt(array, 1, 16);
        packet[PK_SERIAL_NUMBER] = toInt(array, 3, 17);
    }

	/**
	 * Packet values, indexed by the PK_ constants
	 */
	private int[] packet = new int[8];

	public int getX() {
		return packet[PK_X];
	}

	public int getY() {
		return packet[PK_Y];
	}

	public int getButtons() {
		return packet[PK_BUTTONS];
	}

	public int getAzimuth() {
		return packet[PK_AZIMUTH];
	}

	public int getAltitude() {
		return packet[PK_ALTITUDE];
	}

	public int getNormalPressure() {
		return packet[PK_NORMAL_PRESSURE];
	}

	/**
	 * 
	 * @return time as an unsigned 32-bit value
	 */
	public long getTime() {
		return packet[PK_TIME] & 0xFFFFFFFFL;
	}

	public int getSerialNumber() {
		return packet[PK_SERIAL_NUMBER];
	}

	public boolean isButtonPressed(int button) {
		return (packet[PK_BUTTONS] & button) != 0;
	}

	public boolean isTouched() {
		// BUTTON_TOUCH and BUTTON_1 are both 1, so this tests the same bit as BUTTON_1.
		return isButtonPressed(BUTTON_TOUCH);
	}

	public static String header() {
		// Column order matches toString.
		return "%         X          Y       Time    Azimuth   Altitude   Pressure    Buttons  SerialNum";
	}

	/**
	 * Prints header to stream
	 * 
	 * @param out
	 * @throws IOException
	 */
	public static void printHeader(PrintStream out) throws IOException {
		out.printf("%s%n", header());
	}

	@Override
	public String toString() {

		return String.format(" %10d %10d %10d %10d %10d %10d %10d %10d",
				packet[PK_X], packet[PK_Y], packet[PK_TIME], packet[PK_AZIMUTH],
				packet[PK_ALTITUDE], packet[PK_NORMAL_PRESSURE],
				packet[PK_BUTTONS], packet[PK_SERIAL_NUMBER]);
	}

	/**
	 * Prints point information to OutputStream
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void print(OutputStream out) throws IOException {
		byte[] pom;

		// Writes the same 20-byte layout that the byte-array constructor reads.
		pom = toByte(packet[PK_X], 3);
		out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_Y], 3);
		out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_TIME], 4);
		out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_AZIMUTH], 2);
		out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_ALTITUDE], 2);
		out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_NORMAL_PRESSURE], 2);
		out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_BUTTONS], 1);
		out.write(pom, 0, pom.length);
		pom = toByte(packet[PK_SERIAL_NUMBER], 3);
		out.write(pom, 0, pom.length);
	}

	/**
	 * Prints point information to PrintStream
	 * 
	 * @param out
	 * @throws IOException 
	 */
	public void print(PrintStream out) throws IOException {
		out.printf("%s%n", toString());
	}

	/**
	 * Splits a number into little-endian bytes
	 * 
	 * @param num
	 * @param bytes
	 * @return
	 */
	private byte[] toByte(int num, int bytes) {
		byte[] res = new byte[bytes];

		for (int i = 0; i < bytes; i++) {
			// Least significant byte first: 70000 gives 0x70, 0x11, 0x01.
			res[i] = (byte) (num & 0xFF);
			num = num >>> 8;
		}

		return res;
	}

	/**
	 * Reads an unsigned little-endian number from the array
	 * 
	 * @param array
	 * @param bytes
	 * @param position
	 * @return
	 */
	private int toInt(byte[] array, int bytes, int position) {
		int res = 0;
		int pow = 1;
		for (int i = 0; i < bytes; i++) {
			int p = array[position + i];
			// Java bytes are signed; this maps -1 to 255 so each byte counts 0..255.
			p = p < 0 ? 256 + p : p;
			res += p * pow;
			pow *= 256;
		}

		return res;
	}

}
