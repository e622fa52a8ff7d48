/*
 * An IOException whose message is built when it is constructed. The constructor calls
 * buildMessage, which turns the sign of the thread CPU clock into an integer key and passes a
 * literal and that key to decode. decode XORs each character with its index times the key and with
 * a constant mixed from keyMask, and the resulting string is interned. keyMask must be loaded by
 * initKey, which the static initializer runs before any instance can exist. The static counters
 * are stepped modulo 128 but never change the decoded text.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

import android.os.SystemClock;

import androidx.annotation.Keep;

import com.decoder.state.DecoderState;

import java.io.IOException;

@Keep
public final class ApiKeyRotationException extends IOException
{
	private static int decodeCount;
	private static int decodeState = 1;
	public static final int $stable = 0;
	private static long keyMask;
	private static int initCount;
	private static int initState;

	static
	{
		initState = 1;
		initKey();
		int step = initCount + 33;
		initState = step % 128;
		int parity = step % 2;
	}

	// Decodes an XOR-obfuscated string into out[0].
	private static void decode(String text, int key, Object[] out)
	{
		Object source = text;
		int counter = decodeCount;
		int step = counter + 17;
		decodeState = step % 128;
		int parity = step % 2;
		if (text != null)
		{
			counter += 11;
			decodeState = counter % 128;
			int textParity = counter % 2;
			source = text.toCharArray();
		}
		char[] chars = (char[]) source;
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
			int loopStep = decodeState + 125;
			decodeCount = loopStep % 128;
			int loopParity = loopStep % 2;
			// The value is worked out in 64 bits, and the index*key term makes the mask differ at
			// each position, so the same input character at two indexes gives two different
			// outputs.
			mixed[index] = chars[index] ^ (long) index * state.key ^ (keyMask ^ 0x3a5b442c04987b3eL);
			index++;
			state.index = index;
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
			// Narrowing the long to char keeps only its low 16 bits, which is all the first loop's
			// result can carry.
			result[index] = (char) (int) mixed[index];
			index++;
			state.index = index;
			int loopStep = decodeCount + 33;
			decodeState = loopStep % 128;
			int loopParity = loopStep % 2;
		}
		out[0] = new String(result);
	}

	public ApiKeyRotationException()
	{
		super(buildMessage());
	}

	private static String buildMessage()
	{
		long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
		// The comparison chain gives the sign of the thread time (-1, 0 or 1), so key is 6561,
		// 6562 or 6563; a positive clock gives 6563.
		int key = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 6562;
		Object[] out = new Object[1];
		decode("",
				key, out);
		// intern() returns the pool's single instance of this text, so every exception of this
		// type shares one message String.
		return ((String) out[0]).intern();
	}

	static void initKey()
	{
		// decode reads this mask on every call, so it must be set before the first constructor
		// runs.
		keyMask = 987113913182627160L;
	}
}
