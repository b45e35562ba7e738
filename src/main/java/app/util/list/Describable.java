/*
 * Declares one method that returns a text description of its implementor.
 */
package app.util.list;

public interface Describable {
	String describe();
}
