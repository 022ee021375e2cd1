/**
 * Texts, colours and the screen size that the canvases share.
 */
final class AppConstants
{
	/** Set by SplashCanvas; MainCanvas warns on any other size. */
	static int supportedWidth;
	/**
	 * Set together with supportedWidth.
	 */
	static int supportedHeight;

	/**
	 * Packed as 0xRRGGBB, with no alpha byte.
	 */
	static final int highlightColor = 0x96c800;

	/**
	 * StartTest joins the wrapped lines with single spaces and compares the result with these
	 * texts. So keep exactly one space between words.
	 */
	static final String disclaimerText = "The messages in this program are for fun only. "
			+ "Each message you send is a normal SMS and your operator may charge for it. "
			+ "The ads come from an ad server and are not checked by us.";

	static final String helpText = "Use Up and Down to move and Select to open an item. "
			+ "Top 10 lists ten messages: choose one, enter a phone number and press Send. "
			+ "The right soft key goes back.";

	/** The messages listed on the Top 10 screen. */
	static final String[] topTenMessages = {
		"Good morning! Have a great day.",
		"Happy birthday! All the best to you.",
		"Thinking of you today.",
		"Congratulations, well done!",
		"Thank you so much for your help.",
		"Sorry I missed your call. Call you soon.",
		"Running late, see you in ten minutes.",
		"Good luck with the exam!",
		"Get well soon.",
		"Good night and sweet dreams."
	};
}
