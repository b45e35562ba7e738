package app.model2;

import java.io.Serializable;

/**
 * One device of a directory entry, with the addresses it can be called at. All attributes are set
 * by the constructor and cannot change afterwards.
 */
public final class DirectoryParticipant implements Serializable {

  public final String resourceName;
  public final String commonUniqueId;
  public final String ipAddr;
  public final String e164Ext;
  public final String h323Alias;
  public final String h323URL;
  public final String sipURL;

  public DirectoryParticipant(String resourceName, String commonUniqueId, String ipAddr, String e164Ext,
                              String h323Alias, String h323URL, String sipURL) {
    this.resourceName = resourceName;
    this.commonUniqueId = commonUniqueId;
    this.ipAddr = ipAddr;
    this.e164Ext = e164Ext;
    this.h323Alias = h323Alias;
    this.h323URL = h323URL;
    this.sipURL = sipURL;
  }
}
