// Stand-in for the PubMatic OpenWrap SDK's error (not served here): its code and message.
package ca;

public class f_2 {
	private final int code;
	private final String message;

	public f_2( int code, String message ) {
		this.code = code;
		this.message = message;
	}

	public int b() {
		return code;
	}

	public String c() {
		return message;
	}
}
