/*
 * Copies the whole content of one open file stream into another through their NIO channels,
 * closing both channels afterwards.
 */
package mtg.pwc.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * A generic file utils class for reusable functions.
 */
public class FileUtils
{
	public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException
	{
		FileChannel fromChannel = null;
		FileChannel toChannel = null;
		
		try
		{
			fromChannel = fromFile.getChannel();
			toChannel = toFile.getChannel();
			// Copies from position 0 up to the source size at the time of the call, writing at the
			// target channel's current position.
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
		}
		finally
		{
			// Nested finally blocks close the target channel even when closing the source throws.
			try
			{
				if (fromChannel != null)
				{
					fromChannel.close();
				}
			}
			finally
			{
				if (toChannel != null)
				{
					toChannel.close();
				}
			}
		}
	}
}
