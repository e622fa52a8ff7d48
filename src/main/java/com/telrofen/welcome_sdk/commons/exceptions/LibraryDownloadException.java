/*
 * A checked Exception whose message is built when it is constructed. buildMessage makes an integer
 * key from a fixed ExpandableListView call, and decode XORs each character of a literal with its
 * index times that key and with a constant derived from keyMask. The text is then interned.
 * keyMask is set by initKey from the static initializer, so it is ready before any instance is
 * made. The counters stepped inside decode do not change its output.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

import android.widget.ExpandableListView;

import androidx.annotation.Keep;

import com.decoder.state.DecoderState;

@Keep
public final class LibraryDownloadException extends Exception
{
	private static int decodeCount;
	private static int decodeState = 1;
	public static final int $stable = 0;
	private static int initCount;
	private static long keyMask;
	private static int initState;

	static
	{
		initState = 1;
		initKey();
		int step = initCount + 77;
		initState = step % 128;
		int parity = step % 2;
	}

	// Decodes an XOR-obfuscated string into out[0].
	private static void decode(String text, int key, Object[] out)
	{
		int step = decodeState + 99;
		decodeCount = step % 128;
		int parity = step % 2;
		// A null text leaves chars null, and chars.length then throws NullPointerException, so
		// callers must pass a string.
		char[] chars = (char[]) (text != null ? text.toCharArray() : text);
		DecoderState state = new DecoderState();
		state.key = key;
		int length = chars.length;
		long[] mixed = new long[length];
		state.index = 0;
		while (true)
		{
			int index = state.index;
			if (index >= chars.length)
			{
				break;
			}
			int loopStep = decodeState + 37;
			int counter = decodeCount = loopStep % 128;
			int loopParity = loopStep % 2;
			// The mask is applied in 64 bits, and the index*key term makes it differ at each
			// position.
			mixed[index] = chars[index] ^ (long) index * state.key ^ (keyMask ^ 0x3a5b442c04987b3eL);
			index++;
			state.index = index;
			int nextStep = counter + 31;
			decodeState = nextStep % 128;
			int nextParity = nextStep % 2;
		}
		char[] result = new char[length];
		state.index = 0;
		while (true)
		{
			int index = state.index;
			if (index >= chars.length)
			{
				break;
			}
			int loopStep = decodeCount + 81;
			decodeState = loopStep % 128;
			int loopParity = loopStep % 2;
			// The char cast keeps the low 16 bits of each mixed value.
			result[index] = (char) (int) mixed[index];
			index++;
			state.index = index;
		}
		out[0] = new String(result);
	}

	public LibraryDownloadException()
	{
		super(buildMessage());
	}

	private static String buildMessage()
	{
		// A packed position of 0 has group 0, so key is 64919.
		int key = ExpandableListView.getPackedPositionGroup(0L) + 64919;
		Object[] out = new Object[1];
		decode("",
				key, out);
		return ((String) out[0]).intern();
	}

	static void initKey()
	{
		// Combined with a fixed constant for each character that decode processes.
		keyMask = 928794476200806929L;
	}
}
