/*
 * Holds a sequence of TabletPoint samples while tracking their x and y bounds, and derives
 * resampled copies, a fitted line and smoothed per-point angle and velocity series from it. Points
 * enter through add, which widens the bounds, and trim drops trailing untouched points. The
 * regression and the derivatives are computed on the first getter call and cached in fields, so
 * later getters reuse them. Each resampling method builds a new TabletData on the same Data,
 * adding the first point, then kept or interpolated points, then the last point.
 */
package spirals.data;

import java.util.ArrayList;
import java.util.List;

import mathutil.LinearRegression;
import mathutil.MathUtil;
import mathutil.SavitzkyGolayFilter;

import spirals.motol.database.Data;

import tablet.TabletInfo;
import tablet.TabletPoint;

/**
 * This class makes vector of TabletPoint points and computes some derivatives.
 */

public class TabletData {

	private Data data;
	private List<TabletPoint> vektor;
	
	private int minx, maxx, miny, maxy;
	
	public TabletData(Data data) {
		this.data = data;
		vektor = new ArrayList<TabletPoint>();
		minx = Integer.MAX_VALUE;
		maxx = Integer.MIN_VALUE;
		miny = Integer.MAX_VALUE;
		maxy = Integer.MIN_VALUE;
		TabletInfo ti = data.getTabletInfo();
		// Bounds start inverted at the tablet's extremes, so any point inside the tablet area
		// pulls them onto real coordinates; with no points, getMinX returns the tablet's maximum
		// X.
		maxx = ti.getMinX();
		minx = ti.getMaxX();
		maxy = ti.getMinY();
		miny = ti.getMaxY();
	}

	public void add(TabletPoint tabletPoint) {
		vektor.add(tabletPoint);
		minx = Math.min(minx, tabletPoint.getX());
		maxx = Math.max(maxx, tabletPoint.getX());
		miny = Math.min(miny, tabletPoint.getY());
		maxy = Math.max(maxy, tabletPoint.getY());
	}
	
	public TabletPoint get(int index) {
		return vektor.get(index);
	}
	
	public int size() {
		return vektor.size();
	}

	/**
	 * Walks back from the end, removing points until one reports isTouched; if none does, the list
	 * ends up empty.
	 */
	public void trim() {
		for (int i = vektor.size()-1; i>=0; i--) {
			if (vektor.get(i).isTouched()) break;
			vektor.remove(i);
		}
	}

	public int getMinX() {
		return minx;
	}

	public int getMaxX() {
		return maxx;
	}

	public int getMinY() {
		return miny;
	}

	public int getMaxY() {
		return maxy;
	}
	
	/**
	 * Filled from the last index down, but each slot still matches its list position.
	 */
	public int[] getIntX() {
		int[] x = new int[vektor.size()];
		int i = vektor.size() - 1;
		while (i >= 0) {
			x[i] = vektor.get(i).getX();
			i--;
		}
		return x;
	}

	public int[] getIntY() {
		int[] y = new int[vektor.size()];
		int i = vektor.size() - 1;
		while (i >= 0) {
			y[i] = vektor.get(i).getY();
			i--;
		}
		return y;
	}
	
	public double[] getDoubleX() {
		double[] x = new double[vektor.size()];
		int i = vektor.size() - 1;
		while (i >= 0) {
			x[i] = vektor.get(i).getX();
			i--;
		}
		return x;
	}

	public double[] getDoubleY() {
		double[] y = new double[vektor.size()];
		int i = vektor.size() - 1;
		while (i >= 0) {
			y[i] = vektor.get(i).getY();
			i--;
		}
		return y;
	}
	
	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<TabletPoint> getData() {
		return vektor;
	}
	
	private LinearRegression lr = null;
	
	/**
	 * The regression over x and y is built on the first call of this method or getOffset and
	 * reused afterwards.
	 */
	public double getFi() {
		if (lr == null) {
			lr = new LinearRegression(getDoubleX(), getDoubleY());
		}
		return lr.getFi();
	}
	
	public double getOffset() {
		if (lr == null) {
			lr = new LinearRegression(getDoubleX(), getDoubleY());
		}
		return lr.getOffset();
	}
	
	/**
	 * Keeps a point only when it lies more than sample away from the last kept point. With sample
	 * 3 and points at 0, 2, 4 and 5 along a line, 0 and 4 are kept, and then 5 is appended as the
	 * last point regardless.
	 */
	public TabletData resampleWithThrowaway(double sample) {
		TabletData res = new TabletData(data);
		int size = vektor.size();
		if (size > 0) {
			TabletPoint old = vektor.get(0);
			res.add(old);
			for (int i = 1; i<size; i++) {
				TabletPoint tp = vektor.get(i);
				int dx = tp.getX() - old.getX();
				int dy = tp.getY() - old.getY();
				double d = Math.sqrt(dx*dx + dy*dy);
				if (d > sample) {
					old = tp;
					res.add(old);
				}
			}
			res.add(vektor.get(size-1));
		}
		return res;
	}
	
	public TabletData resampleEquidistant(double distance) {
		TabletData res = new TabletData(data);
		int size = vektor.size();
		if (size > 0) {
			TabletPoint old = vektor.get(0);
			res.add(old);
			// ds[i] is half the distance between the two neighbours of point i, a
			// central-difference arc step; ds[0] and ds[size-1] stay 0.
			double[] ds = new double[size];
			for (int i = size - 2; i>0; i--) {
				double dx = (vektor.get(i-1).getX() - vektor.get(i+1).getX())/2.0;
				double dy = (vektor.get(i-1).getY() - vektor.get(i+1).getY())/2.0;
				ds[i] = Math.sqrt(dx*dx + dy*dy);
			}
			double cds = 0;
			int i = 0;
			// Interpolated points get serial numbers counting up from the first point's number.
			int serial = old.getSerialNumber();
			// cds accumulates arc length. Each time it reaches distance, a point is interpolated
			// between i-1 and i so that the leftover cds-distance lies past it. With distance 10,
			// ds[1]=4 and ds[2]=8, cds reaches 12 at i=2, the ratio is 1-2/8=0.75, and 2 carries
			// over.
			while (i < size - 1) {	
				while (cds < distance && i < size -1) {
					i++;
					cds += ds[i];
				}
				while (cds >= distance && i < size) {
					//coeficient <0,1>
					double ratio = 1 - (cds - distance) / ds[i];
					res.add(getLinearCombination(vektor.get(i-1), vektor.get(i), ratio, ++serial));
					cds -= distance;
				}
			}
			res.add(vektor.get(size-1));
		}
		return res;
	}
	
	public TabletData resampleEquidistantWithThrowaway(double distance) {
		TabletData res = new TabletData(data);
		int size = vektor.size();
		if (size > 0) {
			TabletPoint old = vektor.get(0);
			res.add(old);
			double cds = 0;
			double dx, dy;
			double oldcds = 0;
			int i = 0;
			int j = 0;
			int serial = old.getSerialNumber();
			// Measures straight-line distance from anchor i to candidate j, plus what carried over
			// from the previous anchor, and after emitting makes j the new anchor, so skipped
			// points are never revisited. With distance 5, no carry and j 7 units from i, the
			// ratio is 1-2/7, the new point sits 5 units along, and 2 carries over.
			while (j < size - 1) {	
				while (cds < distance && j < size - 1) {
					j++;
					dx = vektor.get(j).getX() - vektor.get(i).getX();
					dy = vektor.get(j).getY() - vektor.get(i).getY();
					cds = oldcds + Math.sqrt(dx*dx+dy*dy);
				}
				double dist = cds;
				while (cds >= distance && j < size) {
					//coeficient <0,1>
					double ratio = 1 - (cds - distance) / dist;
					res.add(getLinearCombination(vektor.get(i), vektor.get(j), ratio, ++serial));
					cds -= distance;
				}
				oldcds = cds;
				i = j;
			}
			res.add(vektor.get(size-1));
		}
		return res;
	}
	
	/**
	 * Buttons come from tp1 and the serial number is given. a=0 gives tp1 and a=1 gives tp2; the
	 * int casts truncate.
	 */
	private TabletPoint getLinearCombination(TabletPoint tp1, TabletPoint tp2, double a, int serialNumber) {
		// Any packet slot not assigned below stays 0.
		int[] packet = new int[TabletPoint.paket_length];
		packet[TabletPoint.PK_X] = (int)(tp1.getX() + a*(tp2.getX() - tp1.getX()));
		packet[TabletPoint.PK_Y] = (int)(tp1.getY() + a*(tp2.getY() - tp1.getY()));
		packet[TabletPoint.PK_TIME] = (int)(tp1.getTime() + a*(tp2.getTime() - tp1.getTime()));
		packet[TabletPoint.PK_AZIMUTH] = (int)(tp1.getAzimuth() + a*(tp2.getAzimuth() - tp1.getAzimuth()));
		packet[TabletPoint.PK_ALTITUDE] = (int)(tp1.getAltitude() + a*(tp2.getAltitude() - tp1.getAltitude()));
		packet[TabletPoint.PK_NORMAL_PRESSURE] = (int)(tp1.getNormalPressure() + a*(tp2.getNormalPressure() - tp1.getNormalPressure()));
		packet[TabletPoint.PK_BUTTONS] = tp1.getButtons();
		packet[TabletPoint.PK_SERIAL_NUMBER] = serialNumber;
		return new TabletPoint(packet);
	}
	
	private double[] dx = null;
	private double[] dy = null;
	private double[] v = null;
	private double[] vx = null;
	private double[] vy = null;
	private Double mv = null;
	private Double mvu = null;
	
	/**
	 * Smooths x and y with SavitzkyGolayFilter, then takes central differences on interior points
	 * as previous minus next, halved, and divides velocities by 5. End points copy their
	 * neighbour's velocities, while dx and dy at the ends stay 0. mv first sums the interior
	 * speeds and only later becomes a mean.
	 */
	private void computDerivatives() {
		int size = vektor.size();
		double[] nx = SavitzkyGolayFilter.filter(getDoubleX(), 3, 5);
		double[] ny = SavitzkyGolayFilter.filter(getDoubleY(), 3, 5);
		dx = new double[size];
		dy = new double[size];
		v = new double[size];
		vx = new double[size];
		vy = new double[size];
		mv = new Double(0.0);
		for (int i = size - 2; i>0; i--) {
			dx[i] = (nx[i-1] - nx[i+1])/2;
			dy[i] = (ny[i-1] - ny[i+1])/2;
			vx[i] = Math.abs(dx[i])/5;
			vy[i] = Math.abs(dy[i])/5;
			v[i] = Math.sqrt(dx[i]*dx[i] + dy[i]*dy[i])/5;
			mv = mv + v[i];
		}
		if (size > 1) {
			v[0] = v[1];
			vx[0] = vx[1];
			vy[0] = vy[1];
			v[size - 1] = v[size - 2];
			vx[size - 1] = vx[size - 2];
			vy[size - 1] = vy[size - 2];
		}
		// mvu averages as if one extra sample of 10000 were added: a sum of 200 over 9 points
		// gives 10200/10 = 1020. For an empty list mv becomes 0/0, which is NaN.
		mvu = (mv + 10000)/(size + 1); 
		mv = mv / size;
	}
	
	public double[] getAngle() {
		// Recomputes only when the cached differences are absent.
		if (dx == null || dy == null) computDerivatives();
		return MathUtil.getFi(dx,dy,true);
	}
	
	public double getMeanVelocityUpdated() {
		if (mvu == null) computDerivatives();
		return mvu;
	}
	
	public double[] getVelocity() {
		if (v == null) computDerivatives();
		return v;
	}
	
	public double[] getVelocityX() {
		if (vx == null) computDerivatives();
		return vx;
	}
	
	public double[] getVelocityY() {
		if (vy == null) computDerivatives();
		return vy;
	}
	
}
