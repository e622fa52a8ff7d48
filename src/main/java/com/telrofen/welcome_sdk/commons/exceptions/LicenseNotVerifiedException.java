/*
 * A checked Exception whose message is rebuilt by shifting each character, rotating the array and
 * optionally reversing it. buildMessage derives length, offset and shift from framework calls with
 * fixed arguments and passes reverse as false. decode adds offset to each of the first length
 * characters and subtracts a keyMask-derived amount, then rotates left by shift, then reverses
 * only when asked. keyMask comes from initKey, which the static initializer runs.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Keep;

import com.decoder.state.CharCipherState;

@Keep
public final class LicenseNotVerifiedException extends Exception
{
	private static int decodeCount;
	private static int decodeState = 1;
	public static final int $stable = 0;
	private static int keyMask;
	private static int initCount = 1;
	private static int initState;

	static
	{
		initKey();
		int step = initCount + 19;
		initState = step % 128;
		int parity = step % 2;
	}

	// Decodes a shifted, rotated and optionally reversed string into out[0].
	private static void decode(String text, int length, boolean reverse, int offset, int shift, Object[] out)
	{
		Object source = text;
		if (text != null)
		{
			int step = decodeCount + 103;
			decodeState = step % 128;
			if (step % 2 == 0)
			{
				source = text.toCharArray();
				int fault = 39 / 0;
			}
			else
			{
				source = text.toCharArray();
			}
		}
		char[] chars = (char[]) source;
		CharCipherState state = new CharCipherState();
		// The text must hold at least length characters, because chars[index] is read for every
		// index below length.
		char[] result = new char[length];
		state.index = 0;
		while (true)
		{
			int index = state.index;
			if (index >= length)
			{
				break;
			}
			result[index] = (char) ((state.current = chars[index]) + offset);
			// keyMask is an int, sign-extended before the XOR, and the (int) cast keeps only the
			// low 32 bits of the result.
			result[index] -= (int) (keyMask ^ 0x2e34ca02f67ae0e4L);
			index++;
			state.index = index;
		}
		// This rotates left by shift, which must not exceed length. With length 5 and shift 2,
		// abcde becomes cdeab: copy[0..1] goes to the tail and copy[2..4] to the front.
		if (shift > 0)
		{
			state.shift = shift;
			char[] copy = new char[length];
			System.arraycopy(result, 0, copy, 0, length);
			int tailShift = state.shift;
			System.arraycopy(copy, 0, result, length - tailShift, tailShift);
			int headShift = state.shift;
			System.arraycopy(copy, headShift, result, 0, length - headShift);
		}
		if (reverse)
		{
			char[] reversed = new char[length];
			state.index = 0;
			int step = decodeCount + 29;
			decodeState = step % 128;
			int parity = step % 2;
			while (true)
			{
				int index = state.index;
				if (index >= length)
				{
					break;
				}
				// Element i takes element length-1-i, so with length 3 the result abc becomes cba.
				reversed[index] = result[length - index - 1];
				index++;
				state.index = index;
			}
			result = reversed;
		}
		out[0] = new String(result);
	}

	public LicenseNotVerifiedException()
	{
		super(buildMessage());
	}

	private static String buildMessage()
	{
		// With size 0 and an unspecified spec, resolveSize returns 0, so length is 115.
		int length = View.resolveSize(0, 0) + 115;
		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		// The offset is 200 when CPU time is positive, 201 when it is zero and 202 when it is
		// negative.
		int offset = 201 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
		// The blue channel of 0 is 0, so shift is 16.
		int shift = Color.blue(0) + 16;
		Object[] out = new Object[1];
		decode("",
				length, false, offset, shift, out);
		return ((String) out[0]).intern();
	}

	static void initKey()
	{
		// decode subtracts the low 32 bits of this value XORed with a fixed constant from every
		// character.
		keyMask = -159719281;
	}
}
