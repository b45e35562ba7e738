/*
 * Maps a size and a current level to a double value.
 */
package app.util2;

public interface Curve{

	public double evaluate(int size, double currentLevel);
}
