/*
 * A checked Exception whose message comes from a rolling key stream. buildMessage derives a seed
 * char and an int offset from ViewConfiguration values and passes them, with the text, a
 * four-character state seed and a key seed, to decode. decode copies the key and state arrays,
 * perturbs key[0] with the seed and stat[2] with the offset, then at each position rewrites one
 * key slot and one state slot from earlier values and XORs the text character with the new key
 * value and a fixed mask. Because each step feeds the next, characters must be produced strictly
 * in order.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import com.decoder.state.CharCipherState2;

@Keep
public final class ExistingSessionException extends Exception
{
	private static int decodeCount;
	private static int decodeState = 1;
	public static final int $stable = 0;
	private static int initCount = 1;
	private static long longMask;
	private static int intMask;
	private static char charMask;
	private static int initState;

	static
	{
		initKeys();
		int step = initCount + 53;
		initState = step % 128;
		if (step % 2 != 0)
		{
			throw new NullPointerException();
		}
	}

	// Decodes a string with a rolling key stream into out[0].
	private static void decode(String text, char seed, String stateSeed, String keySeed, int offset, Object[] out)
	{
		char[] keyChars = (char[]) (keySeed != null ? keySeed.toCharArray() : keySeed);
		Object stateSource;
		if (stateSeed != null)
		{
			int step = decodeState + 19;
			decodeCount = step % 128;
			int parity = step % 2;
			stateSource = stateSeed.toCharArray();
		}
		else
		{
			stateSource = stateSeed;
		}
		char[] stateChars = (char[]) stateSource;
		Object textSource;
		if (text == null)
		{
			textSource = text;
		}
		else
		{
			textSource = text.toCharArray();
			int step = decodeState + 77;
			decodeCount = step % 128;
			int parity = step % 2;
		}
		char[] textChars = (char[]) textSource;
		CharCipherState2 state = new CharCipherState2();
		int keyLength = keyChars.length;
		char[] key = new char[keyLength];
		int statLength = stateChars.length;
		char[] stat = new char[statLength];
		// Working copies are changed in place below. Both seeds need at least four characters,
		// since slots 0 to 3 are indexed.
		System.arraycopy(keyChars, 0, key, 0, keyLength);
		System.arraycopy(stateChars, 0, stat, 0, statLength);
		key[0] ^= seed;
		// The offset is cast to char before the add, so only its low 16 bits change stat[2].
		stat[2] += (char) offset;
		int length = textChars.length;
		char[] result = new char[length];
		state.index = 0;
		int step = decodeState + 65;
		decodeCount = step % 128;
		int parity = step % 2;
		while (true)
		{
			int index = state.index;
			if (index >= length)
			{
				out[0] = new String(result);
				return;
			}
			int loopStep = decodeState + 19;
			decodeCount = loopStep % 128;
			int loopParity = loopStep % 2;
			// For index 0, next is 2 and target is 3, so current comes from key[0] and stat[2] and
			// is stored in key[3]. For index 1, next is 3 and target is 0, so it reads the stat[3]
			// written one step earlier.
			int next = (index + 2) % 4;
			int target = (index + 3) % 4;
			char current = state.current = (char) ((key[index % 4] * 32718 + stat[next]) % 65535);
			stat[target] = (char) ((key[target] * 32718 + stat[next]) / 65535);
			key[target] = current;
			// The three masks collapse to one fixed value. The int and char casts keep only the
			// low bits of their XORs, and the outer char cast keeps 16 bits of the result.
			result[index] = (char) (int) (textChars[index] ^ key[target] ^ (longMask ^ 0xd1bedac66ffe73ceL)
					^ (int) (intMask ^ 0xd1bedac66ffe73ceL)
					^ (char) (int) (charMask ^ 0xd1bedac66ffe73ceL));
			index++;
			state.index = index;
		}
	}

	public ExistingSessionException()
	{
		super(buildMessage());
	}

	private static String buildMessage()
	{
		// The shifted terms are 0 while the jump-tap timeout is under 65536 and the touch slop
		// under 256, which gives seed 36521 and offset -757338602.
		char seed = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 36521);
		int offset = (ViewConfiguration.getTouchSlop() >> 8) - 757338602;
		Object[] out = new Object[1];
		decode("",
				seed, "\0\0\0\0", "", offset, out);
		return ((String) out[0]).intern();
	}

	static void initKeys()
	{
		charMask = '\ua134';
		// All three masks are combined with the same constant inside decode's loop.
		longMask = -3332986128390261810L;
		intMask = 1878946766;
	}
}
