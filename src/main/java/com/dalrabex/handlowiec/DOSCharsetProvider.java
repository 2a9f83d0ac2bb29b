package com.dalrabex.handlowiec;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.spi.CharsetProvider;
import java.util.Arrays;
import java.util.Iterator;

/**
 * DOS code pages for the Bluetooth text printers: "mazovia" (own table below) and "cp-852"
 * (the platform's IBM852).
 */
public class DOSCharsetProvider extends CharsetProvider {

	private static final Charset MAZOVIA = new Mazovia();

	@Override
	public Iterator<Charset> charsets() {
		return Arrays.asList(MAZOVIA, Charset.forName("IBM852")).iterator();
	}

	@Override
	public Charset charsetForName(String nazwa) {
		if ("mazovia".equalsIgnoreCase(nazwa))
			return MAZOVIA;
		if ("cp-852".equalsIgnoreCase(nazwa))
			return Charset.forName("IBM852");
		return null;
	}

	/**
	 * ASCII 0-127 as is and the 18 Polish letters at their Mazovia codes; any other character is
	 * unmappable (getBytes writes '?').
	 */
	static class Mazovia extends Charset {
		// ą ć ę ł ń ó ś ź ż Ą Ć Ę Ł Ń Ó Ś Ź Ż
		private static final String ZNAKI = "\u0105\u0107\u0119\u0142\u0144\u00F3\u015B\u017A\u017C"
				+ "\u0104\u0106\u0118\u0141\u0143\u00D3\u015A\u0179\u017B";
		private static final int[] KODY = {0x86, 0x8D, 0x91, 0x92, 0xA4, 0xA2, 0x9E, 0xA6, 0xA7,
				0x8F, 0x95, 0x90, 0x9C, 0xA5, 0xA3, 0x98, 0xA0, 0xA1};

		Mazovia() {
			super("mazovia", null);
		}

		@Override
		public boolean contains(Charset cs) {
			return cs instanceof Mazovia || "US-ASCII".equals(cs.name());
		}

		@Override
		public CharsetDecoder newDecoder() {
			return new CharsetDecoder(this, 1f, 1f) {
				@Override
				protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
					while (in.hasRemaining()) {
						if (!out.hasRemaining())
							return CoderResult.OVERFLOW;
						int b = in.get(in.position()) & 0xFF;
						char c;
						if (b < 0x80) {
							c = (char) b;
						} else {
							int i = 0;
							while (i < KODY.length && KODY[i] != b)
								i++;
							if (i == KODY.length)
								return CoderResult.unmappableForLength(1);
							c = ZNAKI.charAt(i);
						}
						in.get();
						out.put(c);
					}
					return CoderResult.UNDERFLOW;
				}
			};
		}

		@Override
		public CharsetEncoder newEncoder() {
			return new CharsetEncoder(this, 1f, 1f, new byte[]{'?'}) {
				@Override
				protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
					while (in.hasRemaining()) {
						if (!out.hasRemaining())
							return CoderResult.OVERFLOW;
						char c = in.get(in.position());
						int kod = c < 0x80 ? c : -1;
						int i = ZNAKI.indexOf(c);
						if (i >= 0)
							kod = KODY[i];
						if (kod < 0)
							return CoderResult.unmappableForLength(1);
						in.get();
						out.put((byte) kod);
					}
					return CoderResult.UNDERFLOW;
				}
			};
		}
	}
}
