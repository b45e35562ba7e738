package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A directory group that a groups search returns. Read only from engine notifications; unknown children are skipped.
 */
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "DirectoryGroup", strict = false)
public class DirectoryGroup {
}
