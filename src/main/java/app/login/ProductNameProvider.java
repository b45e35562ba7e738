/*
 * Supplies a fixed device name by overriding getDeviceName of AndroidMachineDelegate.
 */
package app.login;

import provision.AndroidMachineDelegate;

public final class ProductNameProvider
  extends AndroidMachineDelegate
{
  public final String getDeviceName()
  {
    return "Rallavex Mobile - Android phone";
  }
}
