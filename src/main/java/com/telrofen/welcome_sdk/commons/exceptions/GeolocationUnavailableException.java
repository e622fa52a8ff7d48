/*
 * A checked Exception whose message is decoded from a static char table. buildMessage computes a
 * seed, a start offset and a length from framework calls, and decode reads that many entries of
 * encodedTable from start. Each entry is XORed with a constant, then with its index times a
 * keyMask-derived value and with the seed, and the low 16 bits form the text. initTable, called
 * from the static initializer, fills the table and keyMask before any decode.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Keep;

import com.decoder.state.ExitPromptState;

@Keep
public final class GeolocationUnavailableException extends Exception
{
	private static int decodeCount;
	private static int decodeState = 1;
	public static final int $stable = 0;
	private static char[] encodedTable;
	private static int initCount;
	private static long keyMask;
	private static int initState;

	static
	{
		initState = 1;
		initTable();
		int step = initCount + 75;
		initState = step % 128;
		if (step % 2 == 0)
		{
			int fault = 28 / 0;
		}
	}

	// Decodes a slice of the encoded table into out[0].
	private static void decode(char seed, int start, int length, Object[] out)
	{
		ExitPromptState state = new ExitPromptState();
		long[] mixed = new long[length];
		state.index = 0;
		while (true)
		{
			int index = state.index;
			if (index >= length)
			{
				// A second pass narrows each mixed long to a char once every entry has been
				// computed.
				char[] result = new char[length];
				state.index = 0;
				while (true)
				{
					int resultIndex = state.index;
					if (resultIndex >= length)
					{
						String text = new String(result);
						int endStep = decodeState + 119;
						decodeCount = endStep % 128;
						int endParity = endStep % 2;
						out[0] = text;
						return;
					}
					result[resultIndex] = (char) (int) mixed[resultIndex];
					resultIndex++;
					state.index = resultIndex;
				}
			}
			int loopStep = decodeCount + 39;
			decodeState = loopStep % 128;
			int loopParity = loopStep % 2;
			// The table character is XORed with the 64-bit constant and cast back to char before
			// the index and seed terms are applied. start+length must not exceed the table size,
			// or the read throws ArrayIndexOutOfBoundsException.
			mixed[index] = (char) (int) (encodedTable[start + index] ^ 0x95a1922cfc81c602L)
					^ index * (0x95a1922cfc81c602L ^ keyMask) ^ seed;
			index++;
			state.index = index;
		}
	}

	public GeolocationUnavailableException()
	{
		super(buildMessage());
	}

	private static String buildMessage()
	{
		// getSize drops the mode bits, and a spec of 0 has size 0, so seed is 0.
		char seed = (char) View.MeasureSpec.getSize(0);
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		// complexToFraction of data 0 is 0.0, so start is 0.
		int start = complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1;
		int length = 41 - TextUtils.indexOf("", '0');
		Object[] out = new Object[1];
		decode(seed, start, length, out);
		return ((String) out[0]).intern();
	}

	static void initTable()
	{
		// decode reads the table and keyMask, so both must be set before the first constructor
		// runs.
		encodedTable = new char[]{};
		keyMask = 2880756354912524758L;
	}
}
