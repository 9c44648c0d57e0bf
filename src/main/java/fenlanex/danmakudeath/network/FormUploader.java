/*
 * Builds a multipart/form-data POST body from queued text fields and byte-array files, sends it to
 * the URL given at construction and returns the reply as text. Callers queue entries with addField
 * and addFile, then call post, which writes every text part first, then every file part, then the
 * closing delimiter, and reads the response through readText. Entries keep insertion order and are
 * never cleared, so calling post again resends all of them.
 */
package fenlanex.danmakudeath.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class FormUploader {

	/**
	 * Every file part is sent with the fixed filename file.dat and type application/octet-stream,
	 * whatever its name field holds.
	 */
	static final class FileEntry {
		public String name = null;
		public byte[] data = null;
		public FileEntry(String aName, byte[] someData) {
			this.name = aName;
			this.data = someData;
		}
	}

	static final class FieldEntry {
		public String name = null;
		public String value = null;
		public FieldEntry(String aName, String someValue) {
			this.name = aName;
			this.value = someValue;
		}
	}
	
	private String url;
	private ArrayList<FieldEntry> textFields;
	private ArrayList<FileEntry> fileFields;

	// constructor - which takes the script url
	public FormUploader(String url) {
		this.url = url;
		textFields = new ArrayList<FieldEntry>();
		fileFields = new ArrayList<FileEntry>();
	}

	// reads the whole stream as UTF-8 text, returns null on failure
	private static String readText(InputStream instream) {
		// Stays null when decoding or reading throws, so callers get null rather than an
		// exception.
		String result = null;
		BufferedReader reader = null;
		try {
			reader=new BufferedReader(new InputStreamReader(instream, "UTF-8"));
			StringBuilder builder=new StringBuilder();

		    // readLine drops each line terminator and a newline is appended instead, so "a\r\nb"
		    // becomes "a\nb\n" and an empty stream gives "".
		    for (String line=null;(line=reader.readLine())!=null;) {
		        builder.append(line).append("\n");
		    }

			result = builder.toString();
		} catch (UnsupportedEncodingException e) {
			e.getMessage();
		} catch (IOException e) {
			e.toString();
		} finally {
			// Both streams are closed even on failure, and errors from closing are ignored.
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

	/**
	 * This function "posts" the request to the url defined in the constructor
	 * @throws IOException
	 */
	public final String post() throws IOException
	{
		URLConnection connection = null;
		InputStream instream = null;

		try {
			connection = new URL(this.url).openConnection();

			// Each delimiter line in the body is two dashes followed by this boundary value, as
			// multipart framing requires.
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=----------V2ymHFg03ehbqgZCaKO6jy");
			((HttpURLConnection)connection).setRequestMethod("POST");
			// Set the appopriate HTTP parameters.
			connection.setDoOutput(true);
			connection.connect();


			// This creates the outer stream that is posted.
			OutputStream os = connection.getOutputStream();

			StringBuffer fieldBuf = new StringBuffer();
			// Each text part ends with a delimiter, so the next part, text or file, starts right
			// after it.
			fieldBuf.append("------------V2ymHFg03ehbqgZCaKO6jy\r\n");
			int fieldCount = textFields.size();
			for (int i = 0; i < fieldCount; ++i) {
				fieldBuf.append("Content-Disposition: form-data; name=\"").append(textFields.get(i).name).append("\"\r\n\r\n");
				fieldBuf.append(textFields.get(i).value).append("\r\n");
				fieldBuf.append("------------V2ymHFg03ehbqgZCaKO6jy\r\n");
			}			
			// getBytes with no argument encodes names and values in the platform default charset.
			os.write(fieldBuf.toString().getBytes());

			fieldCount = fileFields.size();
			for (int i = 0; i < fieldCount; ++i) {
				StringBuffer buf = new StringBuffer();
				buf.append("Content-Disposition: form-data; name=\"").append(fileFields.get(i).name).append("\"; filename=\"file.dat\"\r\n");
				buf.append("Content-Type: application/octet-stream\r\n\r\n");
				os.write(buf.toString().getBytes());
	
				// print out the whole file...
				os.write(fileFields.get(i).data);
				// Only files after the first get a leading delimiter; the last file is followed by
				// the closing delimiter below.
				if (i + 1 < fieldCount) {
					os.write("\r\n------------V2ymHFg03ehbqgZCaKO6jy\r\n".getBytes());
				}
			}

			os.write("\r\n------------V2ymHFg03ehbqgZCaKO6jy--\r\n".getBytes());
			os.close();


			// Read the response text.
			return readText(instream = connection.getInputStream());
		} catch (Exception e) {
			// The finally block still disconnects before the exception reaches the caller.
			throw e;
		} finally {
			// Clean up the streams and the connection.
			if (connection != null) {
				((HttpURLConnection)connection).disconnect();
			}
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
				}
			}
		}
		
	}

	/**
	 * Duplicate keys are not merged; each call adds one more part.
	 */
	public final void addField(final String key, final String value)
	{
		textFields.add(new FieldEntry(key, value));
	}

	public final void addFile(final String key, final byte[] value)
	{
		fileFields.add(new FileEntry(key, value));
	}
}
