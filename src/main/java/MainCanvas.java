/*
 * Draws the main menu and its disclaimer, about and help screens over a background image, with an
 * ad banner at the top and another at the bottom. Keys and touches move the menu selection, switch
 * screens, open ad links or call back into the midlet. Ads arrive through onAdsReceived, which
 * fills the top and bottom slots in turn. The banner images, their URLs and pointerTouched are
 * static, so the SMS form and the splash screen read or set the same values. Layout offsets are
 * worked out once in the constructor, and paint and pointerPressed both rely on them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas  extends Canvas implements AdListener
{
	
	private SMSMidlet					midlet;
	/**
	 * Menu row from 0 to menuCount - 1; it is set to -1 while the top ad has focus and to
	 * menuCount while the bottom ad has focus.
	 */
	private int							selectedIndex = 0;
	/**
	 * 0 is the menu, 1 the disclaimer, 2 the about screen and 3 the help screen, as set by the
	 * Select branch of keyPressed.
	 */
	private int							screen = 0;
	/**
	 * paint draws the screens only when this is 1 and fills the canvas yellow otherwise; each key
	 * press sets it back to 1.
	 */
	private int							mode = 1;
	private Image						mainImage;
	private Image						button1Image;
	private Image						button2Image;
	private Image						backImage;
	static int							screenWidth;
	private static int					screenHeight;
	private String						menuItems[] = {"Top 10", "Disclaimer", 
			"Help", "About", "Exit"};
	
	/**
	 * Top offsets that centre the menu buttons and the wrapped text blocks vertically; they are
	 * computed once in the constructor from the size at that moment.
	 */
	private int							menuTop = 0;
	private int							disclaimerTop;
	private int							helpTop;
	private String						[] disclaimerLines;
	private String						[] helpLines;
	private Font						font;
	private int							lineGap = 5;
	private TextScroller                scroller = null;
	/**
	 * Set after a later size change away from the size the splash screen recorded; while true,
	 * paint covers everything with a warning and keys are ignored.
	 */
	private boolean						sizeWarning = false;
	
	private static boolean				topAdFocused;
	private static boolean				bottomAdFocused;
	public static Image 				topAdImage;
	public static Image					bottomAdImage;
	
	private static Image 				messageBoxImage ;
	public static String				topAdUrl = "";
	public static String				bottomAdUrl = "";
	private AdClient					adClient = null;
	
	private int 						buttonWidth = 100;
	/**
	 * Set by any touch here or on the splash screen and never cleared; it makes paint show the
	 * back image on screens other than the menu.
	 */
	public static boolean				pointerTouched = false;
	private int 						menuCount = 0;
	private int 						margin = 40; 
	/**
	 * Lets the first sizeChanged call record the size without raising the warning.
	 */
	private boolean						firstSize = true;
	/**
	 * Odd counts fill the top banner and even counts fill the bottom one. The count goes up after
	 * every callback, including ones that hold fewer than two elements.
	 */
	private int							adsCount =1;
	
/************************************************************************
 * 
 * Initialize canvas
 * 
 ************************************************************************/
	
	public MainCanvas(SMSMidlet midlet)
	{
		this.midlet=midlet;
		this.setFullScreenMode(true);
		menuCount = menuItems.length;
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		
		font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		// Passes this canvas as the listener, so fetched ads come back through onAdsReceived.
		adClient = new AdClient(SMSMidlet.midlet, AppStrings.appId, screenWidth, screenHeight, AppStrings.adsKey, this);
		scroller = new TextScroller(screenWidth-20, screenHeight-50);
		scroller.setText(AppConstants.disclaimerText);
		
		try
		{
			 int buttonHeight = ImageUtils.proportion(screenHeight,10);
			
			// The button height is capped at 40 pixels on tall screens.
			if(buttonHeight>40){
				buttonHeight=40;
			}
			messageBoxImage = Image.createImage("/messageBox.png");
			 int messageBoxHeight;
			// Screens up to 208 pixels tall leave 18 pixels for the box. Taller ones leave 2 *
			// (margin + 10) = 100 pixels, so a 320 pixel screen gets a 220 pixel box.
			if(screenHeight <= 208){
				messageBoxHeight = screenHeight - 18;
			}else{
				messageBoxHeight = screenHeight - (2 * (margin + 10));
			}
			System.out.println("messageBoxHeight "+messageBoxHeight + " heigth  "+screenHeight);
			messageBoxImage = ImageUtils.scale(messageBoxImage,screenWidth ,messageBoxHeight);
		
			buttonWidth = ImageUtils.proportion(screenWidth, 80);
			
			// Narrow screens use a fixed 120 pixel button instead of the proportional width.
			if(screenWidth<=128){
				buttonWidth = 120;
			}
			
			mainImage = Image.createImage("/main.png");
			backImage = Image.createImage("/back.png");
			if(screenWidth<=128){
				backImage = ImageUtils.scale(backImage, backImage.getWidth(), 30);
			}
			// The background is used unscaled only at 240 x 320; at any other size it is stretched
			// to fill the screen.
			if(screenWidth != 240 || screenHeight != 320){
				mainImage = ImageUtils.scale(mainImage,screenWidth, screenHeight);
			}
	
			button1Image = Image.createImage("/Button_1.png");
			button1Image = ImageUtils.scale(button1Image, buttonWidth, buttonHeight);
			button2Image = Image.createImage("/Button_2.png");
			button2Image = ImageUtils.scale(button2Image, buttonWidth, buttonHeight);
		
			topAdImage = Image.createImage("/topadd.png");
			topAdImage = ImageUtils.scale(topAdImage, screenWidth -(2*20), buttonHeight);
			bottomAdImage = Image.createImage("/bottamad.png");
			bottomAdImage= ImageUtils.scale(bottomAdImage,  screenWidth -(2*20), buttonHeight);
		
		}catch(Exception e)	{	}
		
		disclaimerLines = ImageUtils.wrap(AppConstants.disclaimerText, font, screenWidth  - 20);
		helpLines = ImageUtils.wrap(AppConstants.helpText, font, screenWidth - 20);
		// Centres the five button rows. For example, with 32 pixel buttons on a 320 pixel screen:
		// (320 - 37 * 5) / 2 = 67.
		menuTop=(screenHeight-(button1Image.getHeight()+lineGap)*menuItems.length)/2;
		// When the wrapped text is taller than the screen, the result is negative and the first
		// lines start above the top edge.
		disclaimerTop=(screenHeight-(font.getHeight()+lineGap)*disclaimerLines.length)/2;
		helpTop=(screenHeight-(font.getHeight()+lineGap)*helpLines.length)/2;
		
        // Ads are requested before the startup thread is started.
        adClient.requestAds();
		Thread startThread = new Thread(new StartupTask(this));
		startThread.start();
		
	}

	
	/************************************************************************
	 * 
	 * sizeChanged
	 * 
	 ************************************************************************/
	
	protected final void sizeChanged(int sWidth, int sHeight) 
	{
		// Compares against the size the splash screen stored when it was built.
		if(!firstSize){
			if (sWidth == AppConstants.supportedWidth && sHeight == AppConstants.supportedHeight)
			{
				sizeWarning = false;
			}
			else
			{
				sizeWarning = true;
			}
		}
		screenWidth = sWidth;
		screenHeight = sHeight;
		firstSize = false;
	}
	

	/************************************************************************
	 * 
	 * Paint
	 * 
	 ************************************************************************/
	
	public final void paint(javax.microedition.lcdui.Graphics g)
	{
	    g.setColor(0xffffff);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setFont(font);
		if(mode==1)
		{
			//Main Screen
			if(screen==0)
			{
				g.drawImage(mainImage ,screenWidth/2,screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(0xffffff);
				// Each row moves down by the button height plus lineGap, the same step
				// pointerPressed uses for hit testing.
				int top=menuTop;
				for(byte counter=0;counter<menuItems.length;counter++)
				{
					// The highlighted button image is drawn only while neither ad has focus, but
					// the selected row's label is still drawn in white.
					if((counter==selectedIndex) && (!topAdFocused && !bottomAdFocused))
					{
						g.drawImage(button1Image,screenWidth/2,top, Graphics.HCENTER | Graphics.TOP);
					}else
					{
						g.drawImage(button2Image,screenWidth/2,top, Graphics.HCENTER | Graphics.TOP);
					}
					if(counter==selectedIndex)
					{
						g.setColor(0xffffff);
					}else
					{
						g.setColor(0x000000);
					}
					// Narrow screens place the label 1 pixel below the button top instead of
					// lineGap.
					if(screenWidth > 128){
						g.drawString(menuItems[counter],screenWidth/2,top+lineGap,Graphics.HCENTER | Graphics.TOP);
					}else{
						g.drawString(menuItems[counter],screenWidth/2,top+1,Graphics.HCENTER | Graphics.TOP);
					}
					top+=button1Image.getHeight()+lineGap;
					
				}
			}else if(screen==1)
			{
				//Disclaimer Screen
				g.drawImage(mainImage, screenWidth/2, screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
				
				g.drawImage(messageBoxImage, screenWidth/2, screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(0x000000);
				// Wider screens draw every wrapped line in place. Narrow screens draw the scroller
				// offset by (10, 25), and the origin is moved back afterwards so the banners below
				// are placed against the canvas corner.
				if(screenWidth > 128){
					int top=disclaimerTop;
					g.setClip(0, 0, screenWidth, screenHeight);
					g.setColor(0x000000);
				    for(int i =0;i< disclaimerLines.length;i++)
				    {
						g.drawString(disclaimerLines[i],screenWidth/2,lineGap+top,Graphics.HCENTER | Graphics.TOP);
					    top += (font.getHeight() + lineGap);
				    }
					g.setClip(0, 0, screenWidth, screenHeight);
				}else{
					g.setClip(0, 0, screenWidth, screenHeight);
					g.translate(10, 25);
					scroller.draw(g);
					g.translate(-10,-25);
					g.setClip(0, 0, screenWidth, screenHeight);
				}
			}
			else if (screen == 2)
			{
				g.drawImage(mainImage,screenWidth/2,screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(messageBoxImage, screenWidth/2, screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(0x000000);
				// Four lines start two font heights above centre and step by font height plus lineGap.
				int top=(screenHeight/2)-font.getHeight()*2;
				g.drawString(AppStrings.appName,screenWidth/2,top,Graphics.HCENTER | Graphics.TOP);
				g.drawString(AppStrings.appVersion,screenWidth/2,top+font.getHeight()+lineGap,Graphics.HCENTER | Graphics.TOP);
				g.drawString("Developed By",screenWidth/2,top+2*(font.getHeight()+lineGap),Graphics.HCENTER | Graphics.TOP);
				g.drawString(AppStrings.developer,screenWidth/2,top+3*(font.getHeight()+lineGap),Graphics.HCENTER | Graphics.TOP);
			}
			
			else if(screen==3)
			{
				//Help Screen
				g.drawImage(mainImage, screenWidth/2, screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(messageBoxImage, screenWidth/2, screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(0x000000);
				if(screenWidth > 128){
				int top=helpTop;
				for(byte counter=0;counter<helpLines.length;counter++)
				{
					g.drawString(helpLines[counter],screenWidth/2,top+lineGap,Graphics.HCENTER | Graphics.TOP);
					top= top + font.getHeight() + lineGap;
				}
				}else{
				g.setClip(0, 0, screenWidth, screenHeight);
				g.translate(10, 25);
				scroller.draw(g);
				g.translate(-10,-25);
				g.setClip(0, 0, screenWidth, screenHeight);
				}
		
			}
		}else
		{
			//Alert Screen
			g.setColor(0xffff00);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
        // Banners are drawn after the screen content so they sit on top of it. The top banner's
        // height is also stored in LayoutState.
        if (topAdImage != null)
        {
        	LayoutState.topAdHeight = topAdImage.getHeight();

            if (topAdFocused)
            {
                g.setColor(AppConstants.highlightColor);
                g.fillRect(0, 0, screenWidth,  topAdImage.getHeight()+5);
            }
            g.drawImage(topAdImage, screenWidth/2, 1, Graphics.HCENTER | Graphics.TOP);
        }

        if(bottomAdImage != null){
        if (bottomAdFocused)
        {
            g.setColor(AppConstants.highlightColor);
            // The highlight band starts 2 pixels above the bottom banner and runs past the bottom
            // edge, where it is clipped.
            g.fillRect(0, screenHeight -  (bottomAdImage.getHeight()+2), screenWidth,  bottomAdImage.getHeight()+4);
        }
        g.drawImage(bottomAdImage, screenWidth/2,screenHeight, Graphics.HCENTER| Graphics.BOTTOM);
        }
		if(pointerTouched && screen != 0)
		{    
			g.drawImage(backImage, screenWidth,screenHeight, Graphics.RIGHT| Graphics.BOTTOM);
		}
		 
		// Drawn last so the warning covers the menu and both banners.
		if(sizeWarning)
		{
			g.setColor(0xffffff);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0x000000);
			g.drawString("screen orientation change", screenWidth/2,55, Graphics.TOP | Graphics.HCENTER);
			g.drawString("is not supported", screenWidth/2, 75, Graphics.TOP | Graphics.HCENTER);
			g.drawString("Please switch back to", screenWidth/2,95, Graphics.TOP | Graphics.HCENTER);
			g.drawString("previous screen orientation", screenWidth/2,115, Graphics.TOP | Graphics.HCENTER);
		}
	}
	/**
	 * serviceRepaints blocks until the queued paint has run, so the screen is up to date when
	 * input handling returns.
	 */
	private void refresh()
	{
		this.repaint();
		this.serviceRepaints();
	}
	
	/************************************************************************
	 * 
	 * Functions on Cell Based Mobile Devices
	 * 
	 ************************************************************************/
	
	public final void keyPressed(int keyCode)
	{
		if(sizeWarning)	return ;
		mode=1;
		if(keyCode==-2)//Down
		{
			if(screen == 0)
			{
				selectedIndex++;
				// Moving past the last row focuses the bottom ad if there is one; otherwise it
				// wraps to row 0. Pressing again while the bottom ad has focus leaves it focused,
				// because the index stays at or above menuCount.
				if(selectedIndex>= menuCount)
				{
					if(bottomAdImage!=null)
					{
						selectedIndex = menuCount;
						topAdFocused = false;
						bottomAdFocused = true;
					}
					else
					{
						selectedIndex = 0;
					}

				}
				else
				{
					topAdFocused = false;
					bottomAdFocused = false;
				}
			}
			else if(screen==1 || (screen == 3 && screenWidth <= 128))
			{
				scroller.scrollDown();
			}
			else
			{
				if(bottomAdImage!=null)
				{
					topAdFocused = false;
					bottomAdFocused = true;
				}
			}
		}else if(keyCode==-1)	//Up
		{
			
			System.out.println("screen "+screen);
			if(screen == 0)
			{
				selectedIndex--;
				if(selectedIndex<0)
				{
					
					if(topAdImage!=null)
					{
						selectedIndex = -1;
						topAdFocused = true;
						bottomAdFocused = false;
					}
					else
					{
						selectedIndex = menuCount - 1;
					}
				}
				else
				{
					topAdFocused = false;
					bottomAdFocused = false;
				}
			}
			else if(screen==1 || (screen == 3 && screenWidth <= 128))
			{
				scroller.scrollUp();
			}
			else
			{
				if(topAdImage!=null)
				{
					bottomAdFocused = false;
					topAdFocused = true;
				}
			}
		}else if(keyCode==-5)	//Select
		{
			// A focused ad takes priority over the menu selection. Row 1 opens screen 1, row 2
			// opens screen 3 and row 3 opens screen 2.
			if(topAdFocused)
			{
				if(topAdImage!=null){
				midlet.iOpenUrl(topAdUrl);
				}
			}else if(bottomAdFocused)
			{
				if(bottomAdImage!=null){
				midlet.iOpenUrl(bottomAdUrl);
				}
			}
			else
			{
				if(selectedIndex==0)
				{
					midlet.callShowTopTen();
				}else if(selectedIndex==1)
				{
					// Entering a sub-screen gives the top ad focus, so a further Select there
					// opens the top ad's URL.
					topAdFocused = true;
					screen=1;
					scroller.setText(AppConstants.disclaimerText);
				}else if(selectedIndex==2)
				{
				    topAdFocused = true;
					screen=3;
					scroller.setText(AppConstants.helpText);
				}else if(selectedIndex==3)
				{
					topAdFocused = true;
					screen=2;
				}else if(selectedIndex==4)
				{
					midlet.midpStop();
				}
			}
		}else if(keyCode==-6)	//Left soft key
		{
		}else if(keyCode==-7)	//Right soft key
		{
			//exit application or go back
			if(screen != 0)
			{
				screen=0;
				bottomAdFocused = false;
				topAdFocused = false;
			}
			else
			{
				midlet.midpStop();
			}
			
		}
		refresh();		
	}

	protected final void pointerPressed(int x,int y)
	{
		pointerTouched=true;
		// Stores twice the font height in LayoutState for use elsewhere.
		LayoutState.itemHeight = font.getHeight()<<1;

		// Hit areas use strict bounds around the centred banner, so taps exactly on its edges do
		// not count.
		if(topAdImage!=null &&  y>1 && y<topAdImage.getHeight() && x>screenWidth/2-topAdImage.getWidth()/2 && x<screenWidth/2+topAdImage.getWidth()/2 )
		{
			midlet.iOpenUrl(topAdUrl);
		}
		// Taps on the bottom banner are ignored within the back image's width from the right edge,
		// leaving that corner to the back button.
		if(bottomAdImage!= null && (y>screenHeight-bottomAdImage.getHeight() && y<screenHeight) && (x>screenWidth/2-bottomAdImage.getWidth()/2 && x<screenWidth/2+bottomAdImage.getWidth()/2 ) && x < screenWidth - backImage.getWidth() )

		{
			midlet.iOpenUrl(bottomAdUrl);
		}
		if(screen == 0)
		{
			int top = menuTop;
		
			byte touchedIndex = -1;
		
			for (byte counter = 0; counter < menuItems.length; counter++)
			{
				// buttons are drawn with their top edge at "top"
				if ((x > (screenWidth/2 - buttonWidth) && x < (screenWidth/2 + buttonWidth)) 
						&& (y > top && y < (top + button1Image.getHeight())))
				{
					touchedIndex = counter;
					break;
				}
				top = (top + button1Image.getHeight()) + lineGap; 
			}
		
			if(touchedIndex != -1)
			{
				topAdFocused = false;
				bottomAdFocused = false;
				// A first tap only selects a row; tapping the row that is already selected acts
				// like Select.
				if (selectedIndex == touchedIndex)
				{
					keyPressed(-5);
				}
				selectedIndex = touchedIndex;
			}
		}
		// Checked on every screen, including the menu, where the right soft key path stops the
		// midlet.
		if(x > screenWidth - backImage.getWidth() && y > screenHeight - backImage.getHeight())
		{
			System.out.println(" Touch On Back Button ");
			keyPressed(-7);
		}
		refresh();
	}
	protected final void pointerReleased(int x,int y)
	{
		pointerTouched=true;
	}
	protected final void pointerDragged(int x,int y)
	{
		pointerTouched=true;
	}

	
/************************************************************************
 * 
 * Ad Methods
 * 
 ************************************************************************/

	public final void onAdsReceived(Vector adObjs)
	{
		try
		{
			 
			System.out.println("adsReceived "+adObjs);
		// Expects the Image at index 0 and its URL String at index 1.
		if(adObjs != null && adObjs.size()>=2){
		
			if(adsCount%2!=0)
			{
				topAdImage = (Image) (adObjs.elementAt(0));
				topAdUrl = (String) (adObjs.elementAt(1));
				System.out.println("topAddURL recive " +topAdUrl);
			}
			else
			{
				bottomAdImage = (Image) (adObjs.elementAt(0));
				bottomAdUrl = (String) (adObjs.elementAt(1));
				System.out.println("bottomAddURL recive " +bottomAdUrl);
			}
		}
      	refresh();
      	adsCount++;
		}
		
		catch (Exception e)
		{}

	}
	/**
	 * Fetches a new ad through this canvas's client; each reply fills the next slot in the top and
	 * bottom order.
	 */
	static void refreshAds(MainCanvas canvas)
	{
		canvas.adClient.requestAds();
	}
}
