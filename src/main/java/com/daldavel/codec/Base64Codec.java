/*
 * Converts byte arrays to and from standard Base64 text using the 64-character ALPHABET with '='
 * padding. encode packs every three input bytes into four characters and pads the last group.
 * decode checks the length and the characters, sizes its output from the trailing padding, then
 * unpacks four characters at a time.
 */
package com.daldavel.codec;

public final class Base64Codec
{
	
	private static final char PAD_CHAR = '=';
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	
	private Base64Codec()
    {
		// Prevents the class from being instantiated
    }
	
	public static String encode(byte[] _input)
    {
		if (_input == null || _input.length == 0)
		{
			return "";
		}
		
		// Four characters per full or partial three-byte group, e.g. 5 bytes gives 5/3*4 + 4 = 8
		// characters.
		char[] output = new char[_input.length / 3 * 4 + (_input.length % 3 > 0 ? 4 : 0)];
		int[] group = new int[3];
		int index = 0;
		int count = 0;
		
		for (int i = 0; i < _input.length; i++)
		{
			// Masking with 0xFF turns negative Java bytes into 0..255, so the right shifts below
			// bring in no sign bits.
			group[index++] = _input[i] & 0xFF;
			if (index == 3 || i == _input.length - 1)
			{
				output[count++] = ALPHABET.charAt(group[0] >>> 2);
				output[count++] = ALPHABET.charAt(((group[0] & 0x03) << 4) | (group[1] >>> 4));
				output[count++] = (index > 1) ? ALPHABET.charAt(((group[1] & 0x0F) << 2) | (group[2] >>> 6)) : PAD_CHAR;
				output[count++] = (index > 2) ? ALPHABET.charAt(group[2] & 0x3F) : PAD_CHAR;
				
				// Clearing the group matters for the last, partial group, whose unused slots must
				// read as zero bits.
				for (int index2 = 0; index2 < group.length; index2++)
				{
					group[index2] = 0;
				}
				index = 0;
			}
		}
		return new String(output);
	}
	
	public static byte[] decode(String _input) throws Exception
    {
	    if (_input == null || _input.length() == 0) {
	    	return new byte[0];
	    }

	    if (_input.length() % 4 != 0) {
	    	throw new Exception("The length of a Base64 string must be a multiple of 4.");
	    }
	    
	    for (int i = 0; i < _input.length(); i++) {
	    	char c = _input.charAt(i);
	    	// ignore the padding characters at the end of the string
	    	if (i == _input.length() - 1 && c == '=' || i == _input.length() - 2 && c == '=' && _input.charAt(i + 1) == '=') {
	    		break;
	    	}
	    	if (ALPHABET.indexOf(c) == -1) {
	    		throw new Exception("An invalid character is found in the Base64 string.");
	    	}
	    }

	    // Three bytes per quad, less one for each trailing '=', e.g. an 8-character input ending
	    // in "==" gives 6 - 2 = 4 bytes.
	    int i = _input.length() / 4 * 3;
	    if (_input.charAt(_input.length() - 1) == '=') {
	    	i--;
	    }
	    if (_input.charAt(_input.length() - 2) == '=') {
	    	i--;
	    }

	    byte[] array = new byte[i];
	    char[] quad = new char[4];
	    int q = 0;
	    int j = 0;
	    for (i = 0; i < _input.length(); i++) {
	    	quad[q++] = _input.charAt(i);
	    	if (q == 4) {
	    		array[j] = (byte) (ALPHABET.indexOf(quad[0]) << 2);
	    		int index = ALPHABET.indexOf(quad[1]);
	    		array[j++] |= index >>> 4;
	    		// A '=' in the third or fourth slot stops decoding, which leaves the output at the
	    		// size computed above.
	    		if (quad[2] == '=') {
	    			break;
	    		}
	    		array[j] = (byte) ((index & 0x0F) << 4);
	    		index = ALPHABET.indexOf(quad[2]);
	    		array[j++] |= index >>> 2;
	    		if (quad[3] == '=') {
	    			break;
	    		}
	    		array[j] = (byte) ((index & 0x03) << 6);
	    		array[j++] |= ALPHABET.indexOf(quad[3]);
	    		q = 0;
	    	}
		}
	    return array;
    }
}
