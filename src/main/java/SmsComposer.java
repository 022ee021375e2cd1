import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

public final class SmsComposer implements CommandListener, ItemCommandListener
{
	private SMSMidlet 					midlet;
	private Command 					backCommand;
    private Command 					sendCommand;
    private Command						addRecipientCommand;
    private Command 					formBackCommand;
    private Command 					topAdClickCommand;
    private Command 					bottomAdClickCommand;
    private Display 					display;
    private String 						shortCode;
    private TextField 					destinationField;
    private TextField 					messageField;
    Form 	form;
    private Alert 						errorAlert;
    private Alert 						infoAlert;
    private SmsSender 					smsSender;
    Displayable 						currentScreen = null;
    private ImageItem					topAdItem;
    private ImageItem					bottomAdItem;
    private String 						initialText = "";

    public SmsComposer(SMSMidlet midlet)
    {
        backCommand 			= new Command("Back", Command.BACK, 2);
        sendCommand 			= new Command("Send", Command.OK, 1);
        addRecipientCommand 	= new Command("Add Recipient", Command.OK, 1);
        formBackCommand 		= new Command("Back", Command.BACK, 2);
        // The two click commands share a label and type but are separate objects, and the item
        // handler below tells them apart by identity.
        topAdClickCommand 		= new Command("Click", Command.BACK, 2);
        bottomAdClickCommand 	= new Command("Click", Command.BACK, 2);
     
        
        // Placeholders with no image; buildForm replaces them when a banner image exists.
        topAdItem = new ImageItem("", null, Item.LAYOUT_RIGHT, "");
    	bottomAdItem = new ImageItem("", null, Item.LAYOUT_RIGHT, "");
        
    	this.midlet=midlet;
    }

    /**
     * Initialize.
     */
    public final void open(final Display display, String initialText)
    {
        this.display = display;
        // Every sender built later uses this fixed short code.
        shortCode = "10021";
    
        this.initialText = initialText;
     
     
        buildForm();
    }
    
    public final void commandAction(Command command, Displayable displayable)
    {
        System.out.println("commandAction  " + command.getLabel());

    	try
    	{
	    	// infoAlert has this class as its listener, so dismissing it also returns to the top
	    	// ten list.
	    	if(command == formBackCommand || command == Alert.DISMISS_COMMAND)
	        {
	    		SMSMidlet.midlet.callShowTopTen();
	    		return;
	    	}
	    	else if(command == addRecipientCommand)
	    	{
	    		// Rebuilds the whole form, which clears the destination field and puts the message
	    		// field back to the initial text.
	    		buildForm();
	    		return;
	    	}
	    	else if(command == sendCommand)
	    	{
	    		String target = destinationField.getString();
	    		String data = messageField.getString();
	    		if (isValidPhoneNumber(target))
	    		{
	    			infoAlert.setString("Sending message to " + target + "...");
	    			smsSender.send("sms://" + target, data);
	    		}
	    		else
	    		{
	    			errorAlert.setString("Invalid phone number");
	    			
	    			SMSMidlet.display.setCurrent(errorAlert);
	    		}
	        }
	        else if (command == backCommand)
	        {
	        	SMSMidlet.midlet.callShowTopTen();
	        }
    	}
    	catch (Exception e) {	e.printStackTrace();	}
    }

    /**
     * Accepts an optional leading '+' followed by digits only. "+4412" passes and "12-34" fails.
     * An empty string fails, but "+" alone passes because the loop then runs zero times.
     */
    private static boolean isValidPhoneNumber(String number)
    {
        char[] array = number.toCharArray();
        if (array.length == 0)
        {
            return false;
        }
        int startIndex = 0;
        if (array[0] == '+')
        {
            startIndex = 1;
        }

        for (int counter=startIndex; counter < array.length; ++counter)
        {
            if (!Character.isDigit(array[counter]))
            {
                return false;
            }
        }

        return true;
    }



    private void buildForm()
    {
        form = new Form(AppStrings.appName);
        destinationField = new TextField("Destination Address", null, 100, TextField.PHONENUMBER);
        messageField = new TextField("", initialText, 1000, TextField.ANY);

        form.addCommand(sendCommand);
        form.addCommand(formBackCommand);
        form.setCommandListener(this);

        errorAlert = new Alert("SMS", null, null, 
            AlertType.ERROR);
        errorAlert.setTimeout(5000);
        
        infoAlert = new Alert("SMS", null, null, 
            AlertType.INFO);
        infoAlert.setTimeout(5000);
        infoAlert.setCommandListener(this);

        // The sender receives infoAlert, whose text is set just before each send.
        smsSender = new SmsSender(midlet, shortCode, display, infoAlert);
        
       // The bottom banner is added before the fields and the top banner after them, both using
       // images from MainCanvas.
       if(MainCanvas.bottomAdImage!=null)
       {
	        bottomAdItem = new ImageItem("", MainCanvas.bottomAdImage, Item.LAYOUT_LEFT, "");
			bottomAdItem.setDefaultCommand(bottomAdClickCommand);
			bottomAdItem.setItemCommandListener(this);
			form.append(bottomAdItem);
        }
        
        form.append(destinationField);
        form.append(messageField);
        
        if(MainCanvas.topAdImage!=null)
        {
	        topAdItem = new ImageItem("", MainCanvas.topAdImage, Item.LAYOUT_LEFT, "");
			topAdItem.setDefaultCommand(topAdClickCommand);
			topAdItem.setItemCommandListener(this);
			form.append(topAdItem); 
        }
        currentScreen = form;
        
        // Built form is stored in currentScreen before control passes to the midlet's
        // ShowNumberbox.
        midlet.ShowNumberbox();
    }

	/**
	 * Opens the URL matching whichever banner item was activated.
	 */
	public final void commandAction(Command c, Item item) 
	{
		System.out.println("item  click oin addd");
		if(c == topAdClickCommand)
		{
			SMSMidlet.midlet.iOpenUrl(MainCanvas.topAdUrl);
		}
		if(c == bottomAdClickCommand)
		{
			SMSMidlet.midlet.iOpenUrl(MainCanvas.bottomAdUrl);
		}
	}

}
