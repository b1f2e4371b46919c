package info.meltanix.core.essentials;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

public class IOEssentials
{
	/**
	 * Returns null for a malformed string, so check the result before passing it on.
	 */
	public static URL toURL(String url)
	{
		try
		{
			return new URL(url);
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}

	/**
	 * Downloads url into file, making its folders. Policy 0 fetches only when the file is absent,
	 * policy 1 fetches again even when it is there. Returns whether the file is in place from this
	 * call or, with policy 0, already was. A failed download returns false and leaves any earlier
	 * copy as it was.
	 */
	public static boolean update(File file, URL url, int policy)
	{
		// Any policy other than 0 behaves like 1.
		if (policy == 0 && file.exists())
			return true;
		// The download goes to a side file first, so a broken transfer never replaces an existing
		// copy of file.
		File part = new File(file.getPath() + ".part");
		try
		{
			file.getParentFile().mkdirs();
			InputStream in = url.openStream();
			try
			{
				Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			finally
			{
				in.close();
			}
			// The move happens only after the whole stream was copied and closed.
			Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (Exception e)
		{
			// Any failure, including a null url, ends here: the side file is removed and file
			// stays untouched.
			part.delete();
			return false;
		}
	}

	/**
	 * The file's lines, read as UTF-8.
	 */
	public static String[] readStrings(File file)
	{
		try
		{
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			return lines.toArray(new String[0]);
		}
		catch (IOException e)
		{
			// A missing or unreadable file gives an empty array, never null.
			return new String[0];
		}
	}

	/**
	 * Whether a network interface other than loopback is up. No host is contacted.
	 */
	public static boolean gotInternetConnection()
	{
		try
		{
			// Any failure while listing interfaces counts as no connection.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				if (networkInterface.isUp() && !networkInterface.isLoopback())
					return true;
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}
}
