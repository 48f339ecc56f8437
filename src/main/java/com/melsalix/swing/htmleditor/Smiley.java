package com.melsalix.swing.htmleditor;

import com.melsalix.util.LocalizedStrings;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Smiley icons that can be used in the HTML editor.
 *
 */
final class Smiley {
	
	/** All available smileys. */
	private static Smiley smileys[] = new Smiley[]{
		new Smiley("Smile", "smile.png"),
		new Smiley("Teeth Smile", "teeth_smile.png"), 
		new Smiley("Sad", "sad.png"),
		new Smiley("Curl Lip", "curl_lip.png"),
		new Smiley("Surprise", "surprise.png"),
		new Smiley("Tongue Smile", "tongue_smile.png"),
		new Smiley("Wink Smile", "wink_smile.gif"),
		new Smiley("Lech", "lech.png"),
		new Smiley("Complacent", "complacent.png"),
		new Smiley("Shy", "shy.png"),
		new Smiley("Cry", "cry.gif"),
		new Smiley("Embarrassed", "embarrassed.png"),
		new Smiley("Angry", "angry.png"),
		new Smiley("Cool", "cool.png"),
		new Smiley("Ill", "ill.png"),
		new Smiley("Sleepy", "sleepy.gif"),
		new Smiley("Sweat", "sweat.png"),
		new Smiley("Thinking", "thinking.gif"),
		new Smiley("Secret", "secret.png"),
		new Smiley("Puzzled", "puzzled.png"),
		new Smiley("Headache", "headache.png"),
		new Smiley("Monkeyshine", "monkeyshine.png"),
		new Smiley("Unfortunate", "unfortunate.png"),
		new Smiley("Strike", "strike.png"),
		new Smiley("Money", "money.png"),
		new Smiley("Rose", "rose.png"),
		new Smiley("Wilted Rose", "wilted_rose.png"),    
		new Smiley("Very Nice", "very_nice.png"),
		new Smiley("Too Bad", "too_bad.png"),  
		new Smiley("Cooperation", "cooperation.png"),
		new Smiley("Victory", "victory.png"),
		new Smiley("Cake", "cake.png"),
		new Smiley("Gift", "gift.png"),
		new Smiley("Holiday", "holiday.png")
	};

	/**
	 * Our localizer.
	 * 
	 */
	private static LocalizedStrings localizer = LocalizedStrings.getInstance();
	
	/** 
	 * Return all the smileys.
	 * 
	 * @return The smileys, as an array, for easy iteration.
	 */
	public final static Smiley[] values() {
		// This is the shared array itself, not a copy; writing into it changes the set every later
		// caller sees.
		return smileys;
	}
	
	/** A text label for the icon. */
	private String label;
	
	/**
	 * The icon file name.  The {@link #icon} field's {@link Icon} loads lazily.
	 */
	private String fileName;
	
	/** 
	 * The icon, loaded lazily.
	 * 
	 */
	private Icon icon; 	
	
	/**
	 * Constructor.
	 */
	private Smiley(String label, String fileName) {
		// Constructors run while the smileys array is built, before localizer is assigned, so they
		// must not localize the label.
		this.label = label;
		this.fileName = fileName;
	}

	/**
	 * Return the localized text label for the icon.
	 */
	public final String getLocalizedLabel() {
		// The English label is the lookup key; it is localized on each call rather than stored.
		return localizer.localize(label);
	}
	
	/**
	 * Return the filename for the icon
	 */
	public final String getFileName() {
		return fileName;
	}
	
	/**
	 * Return the icon, loading it on first use.
	 */
	public synchronized final Icon getIcon() {
		// The synchronized method ensures each icon loads only once, even with concurrent callers.
		if (icon == null) {
			// The path is relative to this class's package. A missing file makes getResource
			// return null and the ImageIcon constructor fail, leaving icon null so the next call
			// retries.
			icon = new ImageIcon(getClass().getResource("res/" + fileName));
		}
		return icon;
	}
	
}
