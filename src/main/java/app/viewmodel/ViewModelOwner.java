/*
 * Implemented by whatever can hand out the ActivityHandle through which the bound service is
 * reached.
 */
package app.viewmodel;

public interface ViewModelOwner {

    ActivityHandle getActivityHandle();
}
