package app.cloudaccess;

import android.content.Context;
import android.content.Intent;

import java.io.InputStream;

import app.call4.CallInfo;
import app.util.XmlMarshaller;

/**
 * Reads the join information of a cloud meeting, an XML document whose elements are named after
 * the fields of CallInfo, from text or from the content that an intent's data points at.
 */
public final class CloudAxisLoader {

	public final Context context;

	public CloudAxisLoader(Context context) {
		this.context = context;
	}

	public static CallInfo parse(String xml) throws Exception {
		return XmlMarshaller.persister.read(CallInfo.class, xml, false);
	}

	public final CallInfo load(Intent intent) throws Exception {
		InputStream in = context.getContentResolver().openInputStream(intent.getData());
		try {
			return XmlMarshaller.persister.read(CallInfo.class, in, false);
		} finally {
			in.close();
		}
	}
}
