import java.util.TimerTask;

/**
 * Repaints the splash on every tick; each paint counts towards unlocking its input.
 */
final class RefreshTask extends TimerTask
{
	private final SplashCanvas canvas;

	RefreshTask(SplashCanvas canvas)
	{
		this.canvas = canvas;
	}

	public final void run()
	{
		// Only queues a paint; the splash paints later on the UI thread.
		canvas.repaint();
	}
}
