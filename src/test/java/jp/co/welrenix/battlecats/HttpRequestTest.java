/*
 * Runs a JDK HttpServer on a free loopback port and sends MyActivity's HTTP requests to it,
 * checking what the server saw and what reached the engine for whole and streamed responses, a
 * 404, a refused connection and a bad URL. The handler stores the method, the X-Game header, the
 * Cookie header and the body in seen, answers 404 with "not here" for /missing and 200 with
 * "hello" otherwise, and always adds an X-Reply header. Each test starts a fresh server and stops
 * it afterwards.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class HttpRequestTest {
	private final MyActivity activity = Robolectric.buildActivity( MyActivity.class ).setup().get();
	private HttpServer server;
	private String base;
	private final String[] seen = new String[ 4 ];

	@Before
	public void serve() throws Exception {
		EngineStandIn.clear();
		// Port 0 lets the system pick a free port, and base is built from the port it picked.
		server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/", exchange -> {
			seen[ 0 ] = exchange.getRequestMethod();
			seen[ 1 ] = exchange.getRequestHeaders().getFirst( "X-Game" );
			seen[ 2 ] = exchange.getRequestHeaders().getFirst( "Cookie" );
			seen[ 3 ] = new String( exchange.getRequestBody().readAllBytes() );
			boolean missing = exchange.getRequestURI().getPath().equals( "/missing" );
			byte[] body = ( missing ? "not here" : "hello" ).getBytes();
			exchange.getResponseHeaders().add( "X-Reply", "yes" );
			exchange.sendResponseHeaders( missing ? 404 : 200, body.length );
			exchange.getResponseBody().write( body );
			// Closing the exchange ends the response, so the client reads the full body.
			exchange.close();
		} );
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop( 0 );
	}

	/**
	 * Reads the whole buffer from 0 to its capacity through a duplicate with a cleared position
	 * and limit, so the engine's buffer position neither matters nor changes.
	 */
	private static byte[] bytes( Object buffer ) {
		ByteBuffer b = (ByteBuffer) buffer;
		byte[] out = new byte[ b.capacity() ];
		( (ByteBuffer) b.duplicate().clear() ).get( out );
		return out;
	}

	/**
	 * Fails with the call's name as the message if the engine gets no such call within ten
	 * seconds.
	 */
	private static EngineStandIn.Call await( String name ) throws Exception {
		EngineStandIn.Call call = EngineStandIn.await( name, 10000 );
		assertNotNull( name, call );
		return call;
	}

	@Test
	public void aPostReachesTheServerAsSentAndTheWholeResponseComesBack() throws Exception {
		HashMap<String, String> headers = new HashMap<>();
		headers.put( "X-Game", "cats" );
		// Cookies go in as an array of strings and arrive at the server as the Cookie header.
		int handle = activity.newHttpRequest( "POST", base + "/post", 5f, headers, ByteBuffer.wrap( "payload".getBytes() ),
				new String[] { "session=42" }, false, false );
		// newResponse arguments: handle, status, URL at index 2, the response headers as JSON text
		// at 3, the body buffer at 4, and false at 5 for this success.
		Object[] response = await( "newResponse" ).args;
		assertArrayEquals( new String[] { "POST", "cats", "session=42", "payload" }, seen );
		assertEquals( handle, response[ 0 ] );
		assertEquals( 200, response[ 1 ] );
		// The JDK's server sends header names as X-reply.
		assertEquals( "yes", new JSONObject( (String) response[ 3 ] ).getString( "X-reply" ) );
		assertArrayEquals( "hello".getBytes(), bytes( response[ 4 ] ) );
		assertEquals( false, response[ 5 ] );
	}

	@Test
	public void aStreamedGetComesBackAsHeadersDataAndFinish() throws Exception {
		// With the seventh argument true the response arrives in parts: status and headers, then
		// data, then a finish carrying false.
		int handle = activity.newHttpRequest( "GET", base + "/get", 5f, new HashMap<>(), null, null, true, true );
		assertEquals( 200, await( "onResponseCodeHeaders" ).args[ 1 ] );
		assertArrayEquals( "hello".getBytes(), bytes( await( "onResponseData" ).args[ 1 ] ) );
		assertArrayEquals( new Object[] { handle, false }, await( "onResponseFinish" ).args );
	}

	@Test
	public void aMissingPageComesBackWithItsStatusAndBody() throws Exception {
		activity.newHttpRequest( "GET", base + "/missing", 5f, new HashMap<>(), null, null, false, true );
		Object[] response = await( "newResponse" ).args;
		assertEquals( 404, response[ 1 ] );
		assertArrayEquals( "not here".getBytes(), bytes( response[ 4 ] ) );
	}

	@Test
	public void aRefusedConnectionEndsCancelledOrAsAFailedFinishWhenStreamed() throws Exception {
		int port;
		// Binds a free port and then closes the socket, so nothing is listening there when the
		// request runs.
		try( ServerSocket socket = new ServerSocket( 0, 1, java.net.InetAddress.getByName( "127.0.0.1" ) ) ) {
			port = socket.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/";
		int plain = activity.newHttpRequest( "GET", url, 2f, new HashMap<>(), null, null, false, true );
		Object[] response = await( "newResponse" ).args;
		// A failed plain request comes back with status 0, the URL, empty header JSON, no body and
		// true as the last value.
		assertArrayEquals( new Object[] { plain, 0, url, "{}", null, true }, response );

		int streamed = activity.newHttpRequest( "GET", url, 2f, new HashMap<>(), null, null, true, true );
		assertArrayEquals( new Object[] { streamed, true }, await( "onResponseFinish" ).args );
	}

	@Test
	public void aMalformedUrlGivesNoHandle() {
		// A URL that cannot be parsed returns handle 0 straight away, and no response is awaited.
		assertEquals( 0, activity.newHttpRequest( "GET", "not a url", 1f, new HashMap<>(), null, null, false, true ) );
	}
}
