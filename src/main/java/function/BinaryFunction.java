/*
 * Generic two-argument function that returns a result of type R.
 */
package function;

public interface BinaryFunction<P1, P2, R>
{
    R apply(P1 p1, P2 p2);
}
