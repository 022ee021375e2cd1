/**
 * Started at the end of MainCanvas's constructor: asks for the second ad, which fills the bottom
 * banner.
 */
final class StartupTask implements Runnable
{
	private final MainCanvas canvas;

	StartupTask(MainCanvas canvas)
	{
		this.canvas = canvas;
	}

	public final void run()
	{
		// Each run asks refreshAds again; the task keeps no state of its own.
		MainCanvas.refreshAds(canvas);
	}
}
