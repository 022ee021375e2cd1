/**
 * Sizes that MainCanvas publishes for other screens.
 */
final class LayoutState
{
	/**
	 * Both stay 0 until MainCanvas sets them.
	 */
	static int topAdHeight;
	static int itemHeight;
}
