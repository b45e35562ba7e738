/*
 * Returns -1 for a zero level and ratio^10 while level/size is below 1; from 1 upward it returns
 * scale*ratio^exponent+offset. Level 2 of size 4 gives 0.5^10, about 0.00098.
 */
package app.util2;

import app.log.Logger2;

public final class PowerCurve implements Curve{
	private double scale;
	private double exponent;
	private double offset;
	public PowerCurve(double scale,double exponent,double offset){
		this.scale = scale;
		this.exponent = exponent;
		this.offset = offset;
	}
	public double evaluate(int size, double currentLevel){
		if(currentLevel ==0){
			return -1;
		}
		int logLevel = Logger2.level;
		double ratio = currentLevel * 1.0 / size;
		if(ratio < 1.0){
			return Math.pow(ratio, 10.0);
		}
		return scale * Math.pow(ratio, exponent) + offset;
	}
}
