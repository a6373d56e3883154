/*
 * Runnable that clears a private pending flag when run; frames starts at zero.
 */
package unnamed;

public final class FlagResetTask implements Runnable
{
	private static boolean pending;
	public static int frames;

	public final void run()
	{
		FlagResetTask.pending = false;
	}

	static
	{
		FlagResetTask.pending = false;
		FlagResetTask.frames = 0;
	}
}
