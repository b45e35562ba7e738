/*
 * Converts objects to XML with a Simple XML Persister and writes them to a stream as framed
 * messages: the message id, the payload length, then the XML. It also parses XML back into
 * objects. Before logging, messages of the listed password-carrying types are reduced to their
 * type name. Errors are logged and never thrown, so unmarshal signals failure with null.
 */
package com.rallavex.cmad.mobile.android.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SimpleXmlUtil {
    /**
     * All methods share one serializer. marshal is synchronized on the class, so two threads
     * writing to the same stream cannot interleave their header and payload.
     */
    private static Serializer serializer = new Persister();
    private static Logger LOGGER = Logger.getLogger(SimpleXmlUtil.class.getName());
    
    /**
     * Matches the object's simple class name exactly against the listed request types. obj must be
     * non-null.
     */
    public static boolean checkIncludePasswordFieldWithObject(Object obj){
    	String str=obj.getClass().getSimpleName();
    	if( str.equals("PPCIPConnectReq")
    			||str.equals("SendConfPasswordReq")
    			||str.equals("GDSInitReq")
    			||str.equals("LDAPInitReq")
    			||str.equals("LoginProvisionServerReq")
    			||str.equals("ProvisionResultReq")
    			||str.equals("RetrieveCalendarReq")
    		){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * Returns the first listed name, in array order, that the string contains, and otherwise
     * returns the string unchanged. For example, XML containing "GDSInitReq" is logged as just
     * "GDSInitReq".
     */
    public static String getLogStringFromString(String strName){
    	String[] strDst={
    				"PPCIPConnectReq",
    				"SendConfPasswordReq",
    				"GDSInitReq",
    				"LDAPInitReq",
    				"LoginProvisionServerReq",
    				"ProvisionResultReq",
    				"CalendarListReq",
    				"RetrieveCalendarReq"
    			};
    	for(int i=0;i<strDst.length;i++){
    		if(strName.contains(strDst[i])){
    			strName=strDst[i];
    			break;
    		}
    	}
    	
    	return strName;
    }

    public static synchronized void marshal(Object obj, int messageId, OutputStream out) {
        try {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            // The object is serialized to memory first, so its byte length is known before the
            // header is written.
            serializer.write(obj, content);
            
            // messages carrying passwords are logged by class name only
            if(checkIncludePasswordFieldWithObject(obj)){
            	LOGGER.info(obj.getClass().getName());
            }else{
            	LOGGER.info(content.toString());
            }

            // header: message id, then payload length
            int length = content.size();
            out.write(CMADUtil.intToBytes(messageId));
            System.out.println("msg id "+messageId);
            System.out.println("msg length "+length);
            
            out.write(CMADUtil.intToBytes(length));
            
            content.writeTo(out);
            out.flush();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Fails to marshal the object to xml", e);
        }
    }

    public static Object unmarshal(Class<?> cls, InputStream in) {
        try {            
            return serializer.read(cls, in);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Fails to unmarshal from the stream for CC/MP response", e);
        }

        return null;
    }
    
    public static Object unmarshal(Class<?> cls, String xmlContent) {
        try {
            // Only the masked form of the XML is logged.
            LOGGER.info(getLogStringFromString(xmlContent));
            
            return serializer.read(cls, xmlContent);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Fails to unmarshal from the stream", e);
        }

        return null;
    }
}
