import java.util.Vector;

/**
 * Receives each ad that AdClient fetches: a Vector holding the banner Image and its link.
 */
public interface AdListener
{
	/**
	 * Element 0 is the banner Image, and element 1 is its link String.
	 */
	void onAdsReceived(Vector adObjs);
}
