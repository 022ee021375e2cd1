/*
 * Shows the background image full screen as a splash, with a timer task scheduled on this canvas
 * every 500 milliseconds. paint counts its own calls, and from the sixth one on it draws a prompt
 * bar at the bottom. Key and touch events are ignored until then; after that, any of them asks the
 * midlet to show the main canvas. The constructor also records the screen size that MainCanvas
 * later treats as the supported one.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas
{
	private SMSMidlet 	midlet;
	private Image 		splashImage;
	private Font		font;
	private int			frameCount = 0;
	private Timer		refreshTimer; 
	private int			height;
	private int			width;
	
	public SplashCanvas(SMSMidlet midlet) 
	{
		font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		this.setFullScreenMode(true);
		this.midlet = midlet;
		height = this.getHeight();
		width = this.getWidth();
		try 
		{
			splashImage = Image.createImage("/main.png");
			// The image is used unscaled only at 240 x 320.
			if(height!=320 || width!=240)
			{
				System.out.println("scale image");
				splashImage = ImageUtils.scale(splashImage, width, height);
			}

		}catch (Exception e) {}
		
		// MainCanvas compares later size changes against these values to decide whether to show
		// its warning.
		AppConstants.supportedWidth = width;
		AppConstants.supportedHeight = height; 
		
		if (refreshTimer == null)
		{
			refreshTimer = new Timer();
			// First run at once, then every 500 milliseconds.
			refreshTimer.schedule(new RefreshTask(this), 0, 500);
		}
	}
	/************************************************************************
	 * 
	 * sizeChanged
	 * 
	 ************************************************************************/
	
	protected final void sizeChanged(int sWidth, int sHeight) 
	{
		height = sHeight;
		width = sWidth;
		splashImage = ImageUtils.scale(splashImage, sWidth, sHeight);
	}

	public final void paint(Graphics g)
	{		
		g.setFont(font);
		frameCount++;
		
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
		if (splashImage != null)
		{
			g.drawImage(splashImage, width / 2, height /2, Graphics.HCENTER | Graphics.VCENTER);
		}
		// frameCount counts paint calls, not time, so the prompt appears on the sixth paint.
		if(frameCount>5){
			// Narrow screens get a shorter bar and a prompt without the touch wording.
			if(width>128)
			{
				g.setColor(0x000000);
				g.fillRect(0,height-(font.getHeight()+20),width,font.getHeight()+20);
				g.setColor(0xffffff);
				g.drawString("Press Any Key/Touch Screen",width/2,height-(font.getHeight()+10),Graphics.HCENTER | Graphics.TOP);
			}
			else
			{
				g.setColor(0x000000);
				g.fillRect(0,height-(font.getHeight()+5),width,font.getHeight()+5);
				g.setColor(0xffffff);
				g.drawString("Press Any Key",width/2,height-(font.getHeight()+8),Graphics.HCENTER | Graphics.TOP);
			}
		}
	}
	
	/************************************************************************
	 * 
	 * Functions on Pointer Based Mobile Devices
	 * 
	 ************************************************************************/

	protected final void pointerPressed(int x,int y)
	{
		// Touches also set MainCanvas.pointerTouched, so the main canvas shows its back image on
		// its sub-screens.
		if(frameCount>5)
		{
			MainCanvas.pointerTouched=true;
			midlet.callMainCanvas();
		}
	}
	protected final void pointerReleased(int x,int y)
	{
		if(frameCount>5)
		{
			MainCanvas.pointerTouched=true;
			midlet.callMainCanvas();
		}
	}
	protected final void pointerDragged(int x,int y)
	{
		if(frameCount>5)
		{
			MainCanvas.pointerTouched=true;
			midlet.callMainCanvas();
		}
	}
	/************************************************************************
	 * 
	 * Functions on Cell Based Mobile Devices
	 * 
	 ************************************************************************/
	protected final void keyPressed(int c)
	{
		if(frameCount>5)
		{
			midlet.callMainCanvas();
		}
	}
	

}
