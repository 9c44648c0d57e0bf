package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Replaces the platform's android.net.http.AndroidHttpClient (removed from Android; absent from the Android 15
 * android-all jar) with the three members the game uses: newInstance, execute, close. It hands on to Apache
 * httpclient 4.5 built with useSystemProperties(), so http.proxyHost/http.proxyPort apply.
 *
 * Only plain http is registered, on purpose: httpclient's SSL socket factory needs org.apache.http.conn.ssl
 * classes that android-all also ships in an older form (and that come first under Robolectric), so building
 * the default https support would fail. The game's URLs are all http.
 */
public final class AndroidHttpClient
{
	private final CloseableHttpClient client;
	private boolean closed;

	private AndroidHttpClient(String userAgent)
	{
		client = HttpClientBuilder.create().useSystemProperties().setUserAgent(userAgent)
				.setConnectionManager(new BasicHttpClientConnectionManager(
						RegistryBuilder.<ConnectionSocketFactory>create()
								.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
	}

	public static AndroidHttpClient newInstance(String userAgent)
	{
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException
	{
		return client.execute(request);
	}

	/** Releases the connection; calling it again does nothing. */
	public void close()
	{
		if (closed)
			return;
		closed = true;
		try
		{
			client.close();
		}
		catch (IOException e)
		{
		}
	}
}
