package app.camera;

/** Sink for watched rotations */
public  interface RotationListener {

  /**
   * Whenever the rotation changed.
   * @param rotation - The new rotation
   */
  public void onRotationChanged(int rotation, int activityRotation);
}
