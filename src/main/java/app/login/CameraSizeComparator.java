/*
 * Orders camera sizes by pixel count, largest first, so a sort puts the biggest size at index 0;
 * equal areas compare as 0.
 */
package app.login;

import android.hardware.Camera;

import java.util.Comparator;

public final class CameraSizeComparator implements Comparator {

  @Override
  public int compare(Object firstCandidate, Object secondCandidate) {
    Camera.Size first = (Camera.Size) firstCandidate;
    Camera.Size second = (Camera.Size) secondCandidate;
    int firstOutPixels = first.height * first.width;
    int secondOutPixels = second.height * second.width;
    return secondOutPixels < firstOutPixels ? -1 : (secondOutPixels > firstOutPixels ? 1 : 0);
  }
}
