/*
 * Downloads images by URL and decodes them to bitmaps. Results are kept in a static table keyed by
 * the URL string, shared by every caller for the life of the process. A cached entry is returned
 * without network access, and loadImages fills the cache ahead of time.
 */
package com.vellavik.singlebook.xyks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class ImageUtil 
{
	public static Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();
	
	
	public static Bitmap getRemoteImage(String aURL, boolean cacheable )
	{
		URL url;
		Bitmap image = null;
		
		try
		{
			// The cache is checked even when cacheable is false, so a non-caching call still
			// reuses bitmaps cached earlier.
			image = cache.get(aURL);
			if(image == null)
			{
				url = new URL(aURL); 
				URLConnection conn = url.openConnection();
				conn.setReadTimeout(20000);    
				conn.setConnectTimeout(10000);    
				conn.connect();
				InputStream is = conn.getInputStream();   
				BufferedInputStream bis = new BufferedInputStream(is);
				image = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close(); 
				// A null decode is not cached, so an undecodable URL is fetched again on each
				// call.
				if( cacheable )
					if( image != null )
						cache.put(aURL, image);
			}
		} catch( SocketException socketexception )
		{		
			// Network and decode errors both give null and add no cache entry.
			image = null;
		} catch(Exception e) 
		{
			image = null;
		}
		return image;
	}
	
	public static final Bitmap getRemoteImage( String aURL )
	{
		return getRemoteImage( aURL, false );
	}
	
	public static final void loadImages( String[] images )
	{
		// Results are dropped here; they are useful only through the cache.
		for( int i = 0; i < images.length; i++ )
		{
			getRemoteImage( images[i], true );
		}
	}
}
