/*
 * Stores one directory entry in final fields. It also builds a static list of sample entries when
 * the class loads.
 */
package app.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This entity represents a directory entry.
 * All attributes are set by the constructor and cannot change afterwards.
 */
public final class DirectoryEntry implements Serializable {

  /**
   * Public and mutable, and filled once by the static block with 52 entries: two named entries
   * plus 50 generated ones.
   */
  public static final ArrayList<DirectoryEntry> ENTRIES = new ArrayList<DirectoryEntry>();
  
  // Sample entries; every third generated entry gets one participant.
  static {
    List<DirectoryParticipant> members;
    // Both named samples have a null participant list.
    DirectoryEntry testItem1 = new DirectoryEntry("t1", "title", "location", "phone", "email", "", "", null);
    DirectoryEntry testItem2 = new DirectoryEntry("t2", "title", "", "", "", "", "", null);
    ENTRIES.add(testItem1);
    ENTRIES.add(testItem2);
    final int SIZE = 50;
    for (int i = 0; i < SIZE; ++i) {
      members = new ArrayList<DirectoryParticipant>();
      // The indices 0, 3, ..., 48 give 17 entries with one participant. The other 33 entries get
      // an empty, non-null list.
      if (i % 3 == 0) {
        members.add(new DirectoryParticipant("resourceName", "commonUniqueId", "ipAddr", "e164Ext", "h323Alias", "h323URL", "sipURL"));
      }
      // Ids run from "tt0" to "tt49".
      DirectoryEntry entry = new DirectoryEntry("tt" + i, "title", "", "", "", "", "", members);
      ENTRIES.add(entry);
    }
  }
  
	public final String entryId;
	public final String email;
	public final String location;
	public final String phone;
	public final String title;
	public final String subtitle;
	public final String url;
	public final List<DirectoryParticipant> members; 

	/**
	 * The parameter order is id, title, location, phone, email, subtitle, url, participants, which
	 * differs from the field order. The list reference is stored as passed in, so changes made
	 * through it show here.
	 */
	public DirectoryEntry(String entryID, String title, String location, String phone,
											String email, String subtitle, String url,
											List<DirectoryParticipant> participants) {
	  
		this.entryId = entryID;
		this.title = title;
		
		this.location = location;
		this.phone = phone;
		this.email = email;
		this.subtitle = subtitle;
		this.url = url;
		this.members = participants;
	}
}
