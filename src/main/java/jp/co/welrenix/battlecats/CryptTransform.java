package jp.co.welrenix.battlecats;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES（CBC, PKCS5Padding）による暗号化・復号
class CryptTransform implements Transformation {
	private final Cipher mCipher;

	CryptTransform( ByteBuffer key, ByteBuffer iv, boolean encrypt ) {
		try {
			mCipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
			mCipher.init( encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					new SecretKeySpec( bytes( key ), "AES" ), new IvParameterSpec( bytes( iv ) ) );
		} catch( GeneralSecurityException e ) {
			throw new IllegalArgumentException( e );
		}
	}

	// The whole buffer, as HttpRequest reads a body: capacity bytes from the start, whatever its
	// position (randomData hands its buffer back with the position at the end).
	private static byte[] bytes( ByteBuffer buffer ) {
		byte[] b = new byte[ buffer.capacity() ];
		( ( ByteBuffer ) buffer.duplicate().clear() ).get( b );
		return b;
	}

	@Override
	public byte[] update( byte[] input ) {
		byte[] out = mCipher.update( input );
		return out != null ? out : new byte[ 0 ];
	}

	@Override
	public byte[] finish() throws IOException {
		try {
			return mCipher.doFinal();
		} catch( GeneralSecurityException e ) {
			throw new IOException( e );
		}
	}
}
