/*
 * A checked Exception whose message is built when it is constructed. buildMessage derives a key
 * from the key-repeat delay, decode combines a literal's characters with that key and a
 * keyMask-derived constant, and the text is interned. initKey, run from the static initializer,
 * loads keyMask before any decode. Inside decode the parity of a shared step counter picks between
 * two branches in each loop, so the counters, unlike in some sibling classes, take part in control
 * flow.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import com.decoder.state.DecoderState;

@Keep
public final class ApprovalForbiddenException extends Exception
{
	private static int decodeCount;
	private static int decodeState = 1;
	public static final int $stable = 0;
	private static long keyMask;
	private static int initCount = 1;
	private static int initState;

	static
	{
		initKey();
		int step = initCount + 91;
		initState = step % 128;
		if (step % 2 != 0)
		{
			int fault = 5 / 0;
		}
	}

	// Decodes an XOR-obfuscated string into out[0].
	private static void decode(String text, int key, Object[] out)
	{
		Object source = text;
		int step = decodeState + 11;
		decodeCount = step % 128;
		if (step % 2 != 0)
		{
			int fault = 97 / 0;
		}
		if (text != null)
		{
			source = text.toCharArray();
			int textStep = decodeState + 21;
			decodeCount = textStep % 128;
			int textParity = textStep % 2;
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
			int loopStep = decodeState + 79;
			decodeCount = loopStep % 128;
			if (loopStep % 2 == 0)
			{
				// On an even step each character is XORed with index*key and with the fixed
				// keyMask constant, and the index then advances by one.
				mixed[index] = chars[index] ^ (long) index * state.key ^ (0x3a5b442c04987b3eL ^ keyMask);
				index++;
			}
			else
			{
				mixed[index] = chars[index] % ((long) index % state.key) & keyMask % 4205029632926841662L;
				index >>>= 1;
			}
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
			int loopStep = decodeState + 101;
			decodeCount = loopStep % 128;
			if (loopStep % 2 != 0)
			{
				result[index] = (char) (int) mixed[index];
				index *= 0;
			}
			else
			{
				// On an even step the low 16 bits of the mixed value are copied and the index
				// moves to the next position.
				result[index] = (char) (int) mixed[index];
				index++;
			}
			state.index = index;
		}
		out[0] = new String(result);
	}

	public ApprovalForbiddenException()
	{
		super(buildMessage());
	}

	private static String buildMessage()
	{
		// The delay is shifted right by 16, so for any delay under 65536 ms that term is 0 and key
		// is 18397.
		int key = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 18397;
		Object[] out = new Object[1];
		decode("",
				key, out);
		return ((String) out[0]).intern();
	}

	static void initKey()
	{
		// Read by decode as part of the per-character constant.
		keyMask = 1237300360686038509L;
	}
}
