package fenlanex.danmakudeath.network;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class StreamUtils {

	// reads the whole stream as UTF-8 text, returns null on failure
	public static String readText(InputStream instream) {
		String result = null;
		BufferedReader reader = null;
		try {

			reader=new BufferedReader(new InputStreamReader(instream, "UTF-8"));
			StringBuilder builder=new StringBuilder();
			
		    for (String line=null;(line=reader.readLine())!=null;) {
		        builder.append(line).append("\n");
		    }

			result = builder.toString();
		} catch (UnsupportedEncodingException e) {
			e.getMessage();
		} catch (IOException e) {
			e.toString();
		} finally {
			// Clean up the streams.
			try {
				instream.close();
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
	
		}

		return result;
	}

	// read some bytes from the stream and return them in an array.
	// this works for reading data from a file too
	public static byte[] readBytes(InputStream in) {
	    // this dynamically extends to take the bytes you read
	    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
	 
	    // buffered writer in front of the byte array
	    OutputStream fileOut = new BufferedOutputStream(byteBuffer);
	 
	    try {
			int b = -1;
			while ((b = in.read()) != -1) {
				fileOut.write(b);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Flushing moves bytes still held in the BufferedOutputStream into byteBuffer
				// before toByteArray() reads it.
				fileOut.flush();
				fileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	 
	    return byteBuffer.toByteArray();
	};	
}
