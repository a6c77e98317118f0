/*
 * Runs one HTTP request on its own thread and reports the result to MyActivity through static
 * callbacks, keyed by the handle given at construction. The constructor copies the body and
 * cookies, then run() opens the connection, sends cookies, headers and body, and turns the
 * response headers into a JSON string. In streaming mode the callbacks go onResponseCodeHeaders,
 * then onResponseData for each chunk, then onResponseFinish; otherwise the whole body arrives in
 * one newResponse call. With direct set the callbacks run on the network thread, else they are
 * queued on the GL thread; finish() sends the failure callback when an IOException escapes.
 */
package jp.co.welrenix.battlecats;

import android.opengl.GLSurfaceView;
import android.webkit.CookieManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 通信実行用クラス
class HttpRequest {
	// 以下の変数はインスタンス生成時に外部から与えられる
	private int mHandle;			// 管理番号
	private URL mUrl;			// URL
	private String mMethod;		// リクエストのメソッド
	/**
	 * Used only as the connect timeout; the read timeout is fixed at 10 seconds.
	 */
	private float mTimeout;			// タイムアウト時間（単位：秒）
	private HashMap mHeaders;	// リクエストのヘッダ
	private byte[] mBody = null;		// 送信するBODY

	/**
	 * Each string is given to CookieManager for mUrl before the request is sent.
	 */
	private String[] mCookies = null;

	/**
	 * Set by run() from streamData and read by finish() to pick the failure callback.
	 */
	private boolean mIndividualCallbacks = false;

	HttpRequest( int handle, String method, URL url, float timeout,
			HashMap headers, ByteBuffer body, String[] cookies )
	{
		this.mHandle = handle;
		this.mMethod = method;
		this.mUrl = url;
		this.mTimeout = timeout;
		this.mHeaders = headers;
		if( body != null ) {
			// Sized to the buffer's capacity and filled from its current position, which get()
			// advances.
			mBody = new byte[ body.capacity() ];
			body.get( mBody );
		}
		if( cookies != null && cookies.length > 0 ) {
			// Copied into a new array so that later changes to the caller's array don't affect
			// this request.
			mCookies = new String[ cookies.length ];
			for( int i = 0; i < cookies.length; i++ ) {
				mCookies[ i ] = cookies[ i ];
			}
		}
	}

	// 通信を開始する
	void run( final GLSurfaceView glView, boolean streamData, final boolean direct ) {
		// Final copy so the worker thread's Runnable can capture it.
		final boolean fstreamData = streamData;
		// finish() ends a failed streamed request with onResponseFinish.
		mIndividualCallbacks = streamData;
		// 通信用スレッドの生成
		new Thread( new Runnable() {
			public void run() {
				HttpURLConnection con = null;
				try {
					// コネクション作成
					con = ( HttpURLConnection ) mUrl.openConnection();
					// タイムアウトを設定
					con.setReadTimeout( 10000 );
					// Seconds to milliseconds, e.g. 2.5 becomes 2500.
					con.setConnectTimeout( (int)( mTimeout * 1000 ) );
					// BODYを送信する場合のみパラメータを追加
					if( mBody != null && mBody.length > 0 ) {
						con.setDoOutput( true );
						// The exact length is sent, so the body goes out without chunked encoding.
						con.setFixedLengthStreamingMode( mBody.length );
					}
					// リクエストのメソッド
					con.setRequestMethod( mMethod );
					// クッキーの設定
					if( mCookies != null && mCookies.length > 0 ) {
						CookieManager cm = CookieManager.getInstance();
						cm.setAcceptCookie( true );
						for( int i = 0; i < mCookies.length; i++ ) {
							cm.setCookie( mUrl.toString(), mCookies[ i ] );
						}
						// The Cookie header carries everything CookieManager holds for this URL,
						// which can include cookies stored earlier as well as mCookies.
						con.addRequestProperty( "Cookie", cm.getCookie( mUrl.toString() ) );
					}
					// リクエストヘッダの追加
					for( Map.Entry<String, String> e : ( ( HashMap<String, String> ) mHeaders ).entrySet() ) {
						con.setRequestProperty( e.getKey(), e.getValue() );
					}
					// キャッシュは使わない
					con.setUseCaches( false );

					// BODYを送信する場合のみBodyを連結
					if( mBody != null && mBody.length > 0 ) {
						OutputStream os = con.getOutputStream();
						// 64KB単位で書き込む
						int size = 64 * 1024;
						// A 150000-byte body goes out as 65536, 65536, then 18928 bytes.
						for( int ofs = 0; ofs < mBody.length; ofs += size ) {
							os.write( mBody, ofs, Math.min( mBody.length - ofs, size ) );
						}
						os.flush();
						os.close();
					}
			
					// The request is completed here if sending the body has not already done it.
					final int responseCode = con.getResponseCode();
					final int handle = mHandle;

					// レスポンスヘッダをJSON文字列に変換
					Map<String, List<String>> compacts = con.getHeaderFields();
					JSONObject headers = new JSONObject();
					try {
						Iterator<Map.Entry<String, List<String>>> it = compacts.entrySet().iterator();
						while( it.hasNext() ) {
							Map.Entry<String, List<String>> e = it.next();
							// Only the first value of each header is kept, and the null key that
							// HttpURLConnection uses for the status line is skipped.
							if( e.getKey() != null && e.getValue() != null && e.getValue().get( 0 ) != null ) {
								headers.put( e.getKey(), e.getValue().get( 0 ) );
							}
						}
					} catch( JSONException ex ) {}
					final String sHeaders = headers.toString();

					final String url = mUrl.toString();

					if( fstreamData ) {
						if( direct ) {
							MyActivity.onResponseCodeHeaders( handle, responseCode, url, sHeaders );
						} else {
							glView.queueEvent( new Runnable() {
								public void run() {
									MyActivity.onResponseCodeHeaders( handle, responseCode, url, sHeaders );
								}
							} );
						}

						boolean error = true;
						try {
							// サービスからInputStreamを直接取得
							InputStream is = con.getInputStream();
							// 取得したデータがある場合のみ、後続の処理を実行
							if( is != null ) {
								final byte[] readBuffer = new byte[ 64 * 1024 ];
								int readLen = 0;
								while( ( readLen = is.read( readBuffer ) ) > 0 ) {
									// 読み込んだデータをByteBufferにコピー
									final ByteBuffer buf = ByteBuffer.allocateDirect( readLen );
									buf.put( readBuffer, 0, readLen );

									if( direct ) {
										MyActivity.onResponseData( handle, buf );
									} else {
										glView.queueEvent(new Runnable() {
											public void run() {
												MyActivity.onResponseData( handle, buf );
											}
										} );
									}
								}
							}
							// Reached only after the whole stream is read. An IOException from
							// read() skips this and goes to the outer catch, where finish()
							// reports failure.
							error = false;
						} catch( FileNotFoundException ex ) {
							// エラーストリームを読み捨てる
							try {
								InputStream is = con.getErrorStream();
								if( is != null ) {
									ByteArrayOutputStream bos = new ByteArrayOutputStream();
									final byte[] readBuffer = new byte[ 64 * 1024 ];
									int readLen = 0;

									while( ( readLen = is.read( readBuffer ) ) > 0 ) {
										bos.write( readBuffer, 0, readLen );
									}
									is.close();

									ByteBuffer.allocateDirect( bos.size() ).put( bos.toByteArray() );
									bos.close();
								}
								// An error status whose error stream is read completely still ends
								// with error false, so the caller must judge it from the response
								// code.
								error = false;
							} catch( IOException ex2 ) {
								ex2.printStackTrace();
							}
						}

						final boolean ferror = error;
						if( direct ) {
							MyActivity.onResponseFinish( handle, ferror );
						} else {
							glView.queueEvent( new Runnable() {
								public void run() {
									MyActivity.onResponseFinish( handle, ferror );
								}
							} );
						}
					} else {
						// Stays null when no stream is available, so newResponse can receive a
						// null body with cancel false.
						ByteBuffer buf = null;
						boolean cancel = false;
						try {
							// サービスからInputStreamを直接取得
							InputStream is = con.getInputStream();
							// 取得したデータがある場合のみ、後続の処理を実行
							if( is != null ) {
								// InputStreamから読み込んだデータを、ByteArrayOutputStream経由でByteBufferに変換
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								final byte[] readBuffer = new byte[ 64 * 1024 ];
								int readLen = 0;

								// InputStreamから読み込み
								while( ( readLen = is.read( readBuffer ) ) > 0 ) {
									// サービスから読み込んだデータを、ByteArrayOutputStreamに書き込み
									bos.write( readBuffer, 0, readLen );
								}
								// InputStreamをクローズ
								is.close();

								// ByteArrayOutputStreamの内容をByteBufferに変換
								buf = ByteBuffer.allocateDirect( bos.size() );
								buf.put( bos.toByteArray() );
								// ByteArrayOutputStreamをクローズ
								bos.close();
							}
						} catch( FileNotFoundException ex ) {
							try {
								// エラーストリームを取得
								InputStream is = con.getErrorStream();
								// 取得したデータがある場合のみ、後続の処理を実行
								if( is != null ) {
									// InputStreamから読み込んだデータを、ByteArrayOutputStream経由でByteBufferに変換
									ByteArrayOutputStream bos = new ByteArrayOutputStream();
									final byte[] readBuffer = new byte[ 64 * 1024 ];
									int readLen = 0;

									// InputStreamから読み込み
									while( ( readLen = is.read( readBuffer ) ) > 0 ) {
										// 読み込んだデータを、ByteArrayOutputStreamに書き込み
										bos.write( readBuffer, 0, readLen );
									}
									// InputStreamをクローズ
									is.close();

									// ByteArrayOutputStreamの内容をByteBufferに変換
									buf = ByteBuffer.allocateDirect( bos.size() );
									buf.put( bos.toByteArray() );
									// ByteArrayOutputStreamをクローズ
									bos.close();
								}
							} catch( IOException ex2 ) {
								ex2.printStackTrace();
								// Cancel is set only when reading the error stream fails.
								cancel = true;
							}
						}

						final boolean fcancel = cancel;
						if( direct ) {
							MyActivity.newResponse( handle, responseCode, url, sHeaders, buf, fcancel );
						} else {
							final ByteBuffer fBuf = buf;
							glView.queueEvent(new Runnable() {
								public void run() {
									MyActivity.newResponse( handle, responseCode, url, sHeaders, fBuf, fcancel );
								}
							} );
						}
					}

					// Queued to the GL thread even in direct mode, and reached only when no
					// IOException escaped.
					glView.queueEvent( new Runnable() {
						public void run() {
							MyActivity.showLog( "通信が終了しました。" );
						}
					} );
				} catch( SocketTimeoutException e ) {
					// SocketTimeoutException is an IOException, so this catch has to come first to
					// get its own message.
					e.printStackTrace();
					glView.queueEvent( new Runnable() {
						public void run() {
							MyActivity.showLog( "通信がタイムアウトしました。" );
						}
					} );
					finish();
				} catch( IOException e ) {
					e.printStackTrace();
					final String message = e.getMessage();
					glView.queueEvent( new Runnable() {
						public void run() {
							MyActivity.showLog( "通信処理でエラーが発生しました。(" + message + ")" );
						}
					} );
					finish();
				} finally {
					if( con != null ) {
						// Runs on success and failure alike.
						con.disconnect();
					}
				}
			}

			// 終了処理
			private void finish() {
				final int handle = mHandle;
				if( mIndividualCallbacks ) {
					if( direct ) {
						MyActivity.onResponseFinish( handle, true );
					} else {
						glView.queueEvent( new Runnable() {
							public void run() {
								MyActivity.onResponseFinish( handle, true );
							}
						} );
					}
				} else {
					// Status 0 and "{}" headers mark a failure with no response.
					final int httpStatusCode = 0;
					final String url = mUrl.toString();
					final String fHeadersStr = new JSONObject().toString();
					if( direct ) {
						MyActivity.newResponse( handle, httpStatusCode, url, fHeadersStr, null, true );
					} else {
						glView.queueEvent( new Runnable() {
							public void run() {
								MyActivity.newResponse( handle, httpStatusCode, url, fHeadersStr, null, true );
							}
						} );
					}
				}
			}
		} ).start();
	}

	/**
	 * Returns the handle passed to the constructor, the same one given to every callback.
	 */
	int getHandle() {
		return mHandle;
	}
}
