/*
 * Fetches a URL over HTTP and parses the response body as XML. It returns the document element, or
 * null when the request fails, the status is not 200 or the body does not parse. Along the way it
 * sets the shared Home.HANDLER_TEST flag to 0 at the start of each call and to 1 when a socket
 * error ends it. A caller can read that flag to tell a network failure apart from other nulls.
 */
package com.vellavik.singlebook.xyks;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HttpUtil 
{
	public static Element getElement( String urlstr )
	{
		Element docEle = null;
		// Reset first so the flag reflects only this call.
		Home.HANDLER_TEST = 0;
		try
		{			
			URL url = new URL(urlstr); 
			Log.i("[HttpUtil]", "---- Start  HANDLER_TEST--: " + Home.HANDLER_TEST);  
			Log.i("[HttpUtil]", "----HttpUtil 111111--: ");  
			URLConnection conn = url.openConnection();
			// A URL of another scheme fails this cast and ends in the generic catch with null.
			HttpURLConnection httpConn = (HttpURLConnection)conn;
			// Timeouts are in milliseconds: 10 s to connect, 20 s between reads.
			conn.setReadTimeout(20000);    
			conn.setConnectTimeout(10000); 
			Log.i("[HttpUtil]", "----HttpUtil 22222--: ");  
			
			if( httpConn.getResponseCode() == HttpURLConnection.HTTP_OK )
			{
				Log.i("[HttpUtil]", "----HttpUtil 3333333--: ");  
				InputStream in = httpConn.getInputStream();
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();   
				// refuse DOCTYPE declarations where the parser supports it
				try {
					// Feature names are parser-specific; a parser that lacks this one throws,
					// which is ignored and leaves DOCTYPEs allowed.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				dbf.setExpandEntityReferences(false);
			    DocumentBuilder db = dbf.newDocumentBuilder();   
			    Document dom = db.parse(in); 
			    docEle = dom.getDocumentElement();  
			    in.close();
			} 
			// Also reached for non-200 answers, which leave docEle null.
			httpConn.disconnect();
		    Log.i("[HttpUtil]", "----HttpUtil 444444444-: ");  

		}
		catch( SocketException socketexception )
		{			
			// Only socket errors set the flag; other exceptions leave it at 0.
			Home.HANDLER_TEST = 1;
			Log.i("[market]", "----ImageUtil HANDLER_TEST--: " + Home.HANDLER_TEST);  
			Log.i("[market]", "----e.getMessage()--: " + socketexception.getMessage());
			Log.i("[market]", "----e.getClass().getName()--: " + socketexception.getClass().getName());
			docEle = null;
		}catch(Exception e)
		{
			Log.i("[market]", "----ImageUtil HANDLER_TEST--: " + Home.HANDLER_TEST);  
			Log.i("[market]", "----e.getMessage()--: " + e.getMessage());
			Log.i("[market]", "----e.getClass().getName()--: " + e.getClass().getName());
			docEle = null;
		}
		return docEle;		
	}
}
