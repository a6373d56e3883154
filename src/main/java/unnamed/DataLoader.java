/*
 * Reads big-endian binary data: two helpers pull raw bytes from an open stream, and the loaders
 * each open a classpath resource and decode arrays of shorts, ints or strings. Every loader
 * expects a signed 16-bit count followed by that many items, with strings in the length-prefixed
 * modified UTF-8 form read by DataInputStream.readUTF; the nested string loaders put a count
 * before each inner array. The loaders catch every exception, print a short message and return
 * null, so callers must check for null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataLoader
{
	public static int readUnsignedShort(final InputStream inputStream) throws IOException
	{
		// Combines two bytes, high byte first: bytes 0x01 then 0x02 give 258.
		return ((inputStream.read() & 0xFF) << 8) | (inputStream.read() & 0xFF);
	}

	/**
	 * Copies length bytes one read at a time into array starting at offset and returns length, or
	 * -1 if any exception is thrown, such as an index past the end of array.
	 */
	public static int readBytes(final InputStream inputStream, final byte[] array, final int offset, final int length)
	{
		try
		{
			for (int i = 0; i < length; ++i)
			{
				array[offset + i] = (byte)inputStream.read();
			}
			return length;
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	public static short[] loadShortArray(String s)
	{
		try
		{
			// A missing resource makes getResourceAsStream return null; the first readShort then
			// throws and the catch returns null.
			final DataInputStream dataInputStream = new DataInputStream(DataLoader.class.getResourceAsStream(s));
			// The count is a signed short, so at most 32767 entries; a negative count throws when
			// the array is created and also ends in the catch.
			final short[] array = new short[dataInputStream.readShort()];
			final int count = array.length;
			for (short i = 0; i < count; ++i)
			{
				array[i] = dataInputStream.readShort();
			}
			dataInputStream.close();
			return array;
		}
		catch (Exception ex)
		{
			System.out.println("ActorScript: err");
		}
		return null;
	}

	public static int[] loadIntArray(String resourceName)
	{
		try
		{
			final DataInputStream dataInputStream = new DataInputStream(DataLoader.class.getResourceAsStream(resourceName));
			final int[] array = new int[dataInputStream.readShort()];
			for (short i = 0; i < array.length; ++i)
			{
				array[i] = dataInputStream.readInt();
			}
			dataInputStream.close();
			return array;
		}
		catch (Exception ex)
		{
			System.out.println("initIntDate: err");
		}
		return null;
	}

	public static String[] loadStringArray(final String s)
	{
		try
		{
			final DataInputStream dataInputStream = new DataInputStream(DataLoader.class.getResourceAsStream(s));
			final String[] array = new String[dataInputStream.readShort()];
			for (int i = 0; i < array.length; i++)
			{
				array[i] = dataInputStream.readUTF();
			}
			dataInputStream.close();
			return array;
		}
		catch (Exception ex)
		{
			System.out.println("loadText: err");
		}
		return null;
	}

	public static String[][] loadString2D(final String s)
	{
		try
		{
			final DataInputStream dataInputStream = new DataInputStream(DataLoader.class.getResourceAsStream(s));
			final String[][] array = new String[dataInputStream.readShort()][];
			for (int i = 0; i < array.length; i++)
			{
				// Each row carries its own count before its strings, so rows may differ in length:
				// count 2, then 1 and "a", then 0 gives {{"a"}, {}}.
				array[i] = new String[dataInputStream.readShort()];
				for (int j = 0; j < array[i].length; j++)
				{
					array[i][j] = dataInputStream.readUTF();
				}
			}
			dataInputStream.close();
			return array;
		}
		catch (Exception ex)
		{
			System.out.println("loadTowText: err");
		}
		return null;
	}

	public static String[][][] loadString3D(final String s)
	{
		try
		{
			final DataInputStream dataInputStream = new DataInputStream(DataLoader.class.getResourceAsStream(s));
			final String[][][] array = new String[dataInputStream.readShort()][][];
			for (int i = 0; i < array.length; i++)
			{
				// Same layout one level deeper: a count for each middle array, then a count before
				// each innermost run of strings.
				array[i] = new String[dataInputStream.readShort()][];
				for (int j = 0; j < array[i].length; j++)
				{
					array[i][j] = new String[dataInputStream.readShort()];
					for (int k = 0; k < array[i][j].length; k++)
					{
						array[i][j][k] = dataInputStream.readUTF();
					}
				}
			}
			dataInputStream.close();
			return array;
		}
		catch (Exception ex)
		{
			System.out.println("loadThreeText: err");
		}
		return null;
	}
}
