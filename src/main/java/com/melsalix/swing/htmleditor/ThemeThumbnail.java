/*
 * Builds a fixed gallery of background-image thumbnails and keeps at most one of them selected.
 * Each one is a panel with a tiled preview above a three-digit label. The constructor is private,
 * so the static array creates every instance, and a static block then numbers them by position.
 * Clicking a preview calls setSelected(true), which clears the flag and resets the border of every
 * other entry. PreviewComponent gets its image through loadImage, which loads it once from the res
 * folder next to this class and keeps it.
 */
package com.melsalix.swing.htmleditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Selectable thumbnail that displays a tiled background image together with
 * its number. Only one thumbnail is selected at a time.
 */
final class ThemeThumbnail extends JPanel {

    /**
     * These borders must stay declared above pages. Static fields initialize in text order, and
     * each thumbnail's constructor applies bevelBorder while pages is being built.
     */
    private static Border bevelBorder = BorderFactory.createBevelBorder(
	    BevelBorder.LOWERED);
    private static Border selectedBorder = BorderFactory.createLineBorder(
	    Color.blue, 2);
    /**
     * Holds the whole gallery in display order. A thumbnail's number is its position here, not the
     * digits in its file name, so inserting or removing an entry renumbers all later ones.
     */
    private static ThemeThumbnail pages[] = {
        new ThemeThumbnail(""),
	new ThemeThumbnail("back008.png"),
	new ThemeThumbnail("back013.png"),
	new ThemeThumbnail("back028.png"),
	new ThemeThumbnail("back038.png"),
	new ThemeThumbnail("back039.png"),
	new ThemeThumbnail("back041.png"),
	new ThemeThumbnail("back042.png"),
	new ThemeThumbnail("back043.png"),
	new ThemeThumbnail("back049.png"),
	new ThemeThumbnail("back051.png"),
	new ThemeThumbnail("back054.png"),
	new ThemeThumbnail("back055.png"),
	new ThemeThumbnail("back056.png"),
	new ThemeThumbnail("back060.png"),
	new ThemeThumbnail("back061.png"),
	new ThemeThumbnail("back062.png"),
	new ThemeThumbnail("back063.png"),
	new ThemeThumbnail("back064.png"),
	new ThemeThumbnail("back066.png"),
	new ThemeThumbnail("back067.png"),
	new ThemeThumbnail("back068.png"),
	new ThemeThumbnail("back069.png"),
	new ThemeThumbnail("back070.png"),
	new ThemeThumbnail("back074.png"),
	new ThemeThumbnail("back076.png"),
	new ThemeThumbnail("back077.png"),
	new ThemeThumbnail("back078.png"),
	new ThemeThumbnail("back079.png"),
	new ThemeThumbnail("back080.png"),
	new ThemeThumbnail("back081.png"),
	new ThemeThumbnail("back082.png"),
	new ThemeThumbnail("back083.png"),
	new ThemeThumbnail("back085.png"),
	new ThemeThumbnail("back088.png"),
	new ThemeThumbnail("back089.png"),
	new ThemeThumbnail("back091.png"),
	new ThemeThumbnail("back092.png"),
	new ThemeThumbnail("back095.png"),
	new ThemeThumbnail("back097.png"),
	new ThemeThumbnail("back098.png"),
	new ThemeThumbnail("back099.png"),
	new ThemeThumbnail("back100.png"),
	new ThemeThumbnail("back101.png"),
	new ThemeThumbnail("back102.png"),
	new ThemeThumbnail("back103.png"),
	new ThemeThumbnail("back104.png"),
	new ThemeThumbnail("back105.png"),
	new ThemeThumbnail("back106.png"),
	new ThemeThumbnail("back107.png"),
	new ThemeThumbnail("back108.png"),
	new ThemeThumbnail("back109.png"),
	new ThemeThumbnail("back110.png"),
	new ThemeThumbnail("back111.png"),
	new ThemeThumbnail("back112.png"),
	new ThemeThumbnail("back113.png"),
	new ThemeThumbnail("back114.png"),
	new ThemeThumbnail("back115.png"),
	new ThemeThumbnail("back116.png"),
	new ThemeThumbnail("back117.png"),
	new ThemeThumbnail("back118.png"),
	new ThemeThumbnail("back119.png"),
	new ThemeThumbnail("back120.png"),
	new ThemeThumbnail("back121.png"),
	new ThemeThumbnail("back122.png"),
	new ThemeThumbnail("back123.png"),
	new ThemeThumbnail("back124.png"),
	new ThemeThumbnail("back125.png"),
	new ThemeThumbnail("back126.png"),
	new ThemeThumbnail("back127.png"),
	new ThemeThumbnail("back128.png"),
	new ThemeThumbnail("back129.png"),
	new ThemeThumbnail("back130.png"),
	new ThemeThumbnail("back131.png"),
	new ThemeThumbnail("back132.png"),
	new ThemeThumbnail("back133.png"),
	new ThemeThumbnail("back134.png"),
	new ThemeThumbnail("back135.png"),
	new ThemeThumbnail("back136.png"),
	new ThemeThumbnail("back137.png"),
	new ThemeThumbnail("back138.png"),
	new ThemeThumbnail("back139.png"),
	new ThemeThumbnail("back140.png"),
	new ThemeThumbnail("back141.png"),
	new ThemeThumbnail("back142.png"),
	new ThemeThumbnail("back143.png"),
	new ThemeThumbnail("back144.png"),
	new ThemeThumbnail("back146.png"),
	new ThemeThumbnail("back147.png"),
	new ThemeThumbnail("back148.png"),
	new ThemeThumbnail("back149.png"),
	new ThemeThumbnail("back150.png"),
	new ThemeThumbnail("back151.png"),
	new ThemeThumbnail("back153.png"),
	new ThemeThumbnail("back154.png"),
	new ThemeThumbnail("back155.png"),
	new ThemeThumbnail("back156.png"),
	new ThemeThumbnail("back157.png"),
	new ThemeThumbnail("back158.png"),
	new ThemeThumbnail("back159.png"),
	new ThemeThumbnail("back161.png"),
	new ThemeThumbnail("back162.png"),
	new ThemeThumbnail("back163.png"),
	new ThemeThumbnail("back164.png"),
	new ThemeThumbnail("back165.png"),
	new ThemeThumbnail("back166.png"),
	new ThemeThumbnail("back167.png"),
	new ThemeThumbnail("back168.png"),
	new ThemeThumbnail("back169.png"),
	new ThemeThumbnail("back170.png"),
	new ThemeThumbnail("back171.png"),
	new ThemeThumbnail("back172.png"),
	new ThemeThumbnail("back173.png"),
	new ThemeThumbnail("back174.png"),
	new ThemeThumbnail("back175.png"),
	new ThemeThumbnail("back176.png"),
	new ThemeThumbnail("back177.png"),
	new ThemeThumbnail("back178.png"),
	new ThemeThumbnail("back179.png"),
	new ThemeThumbnail("back180.png"),
	new ThemeThumbnail("back181.png"),
	new ThemeThumbnail("back182.png"),
	new ThemeThumbnail("back184.png"),
	new ThemeThumbnail("back185.png"),
	new ThemeThumbnail("back186.png"),
	new ThemeThumbnail("back187.png"),
	new ThemeThumbnail("back189.png"),
	new ThemeThumbnail("back191.png"),
	new ThemeThumbnail("back192.png"),
	new ThemeThumbnail("back193.png"),
	new ThemeThumbnail("back194.png"),
	new ThemeThumbnail("back196.png"),
	new ThemeThumbnail("back198.png"),
	new ThemeThumbnail("back199.png"),
	new ThemeThumbnail("back201.png"),
	new ThemeThumbnail("back203.png"),
	new ThemeThumbnail("back204.png"),
	new ThemeThumbnail("back205.png"),
	new ThemeThumbnail("back207.png"),
	new ThemeThumbnail("back210.png"),
	new ThemeThumbnail("back211.png"),
	new ThemeThumbnail("back212.png"),
	new ThemeThumbnail("back213.png"),
	new ThemeThumbnail("back214.png"),
	new ThemeThumbnail("back215.png"),
	new ThemeThumbnail("back217.png"),
	new ThemeThumbnail("back218.png"),
	new ThemeThumbnail("back219.png"),
	new ThemeThumbnail("back220.png"),
	new ThemeThumbnail("back222.png"),
	new ThemeThumbnail("back223.png"),
	new ThemeThumbnail("back224.png"),
	new ThemeThumbnail("back225.png"),
	new ThemeThumbnail("back226.png"),
	new ThemeThumbnail("back227.png"),
	new ThemeThumbnail("back228.png"),
	new ThemeThumbnail("back229.png"),
	new ThemeThumbnail("back230.png"),
	new ThemeThumbnail("back231.png"),
	new ThemeThumbnail("back232.png"),
	new ThemeThumbnail("back234.png"),
	new ThemeThumbnail("back235.png"),
	new ThemeThumbnail("back236.png"),
	new ThemeThumbnail("back237.png"),
	new ThemeThumbnail("back238.png"),
	new ThemeThumbnail("back240.png"),
	new ThemeThumbnail("back241.png"),
	new ThemeThumbnail("back244.png"),
	new ThemeThumbnail("back245.png"),
	new ThemeThumbnail("back247.png"),
	new ThemeThumbnail("back248.png"),
	new ThemeThumbnail("back249.png"),
	new ThemeThumbnail("back250.png"),
	new ThemeThumbnail("back251.png"),
	new ThemeThumbnail("back252.png"),
	new ThemeThumbnail("back254.png"),
	new ThemeThumbnail("back255.png"),
	new ThemeThumbnail("back256.png"),
	new ThemeThumbnail("back257.png"),
	new ThemeThumbnail("back258.png"),
	new ThemeThumbnail("back259.png"),
	new ThemeThumbnail("back260.png"),
	new ThemeThumbnail("back261.png"),
	new ThemeThumbnail("back263.png"),
	new ThemeThumbnail("back268.png"),
	new ThemeThumbnail("back270.png"),
	new ThemeThumbnail("back271.png"),
	new ThemeThumbnail("back274.png"),
	new ThemeThumbnail("back276.png"),
	new ThemeThumbnail("back277.png"),
	new ThemeThumbnail("back278.png"),
	new ThemeThumbnail("back279.png"),
	new ThemeThumbnail("back280.png"),
	new ThemeThumbnail("back281.png"),
	new ThemeThumbnail("back283.png"),
	new ThemeThumbnail("back286.png"),
	new ThemeThumbnail("back288.png"),
	new ThemeThumbnail("back289.png"),
	new ThemeThumbnail("back290.png"),
	new ThemeThumbnail("back291.png"),
	new ThemeThumbnail("back293.png"),
	new ThemeThumbnail("back294.png"),
	new ThemeThumbnail("back295.png"),
	new ThemeThumbnail("back296.png"),
	new ThemeThumbnail("back297.png"),
	new ThemeThumbnail("back298.png"),
	new ThemeThumbnail("back299.png"),
	new ThemeThumbnail("back300.png"),
	new ThemeThumbnail("back302.png"),
	new ThemeThumbnail("back303.png"),
	new ThemeThumbnail("back304.png"),
	new ThemeThumbnail("back305.png"),
	new ThemeThumbnail("back306.png"),
	new ThemeThumbnail("back307.png"),
	new ThemeThumbnail("back308.png"),
	new ThemeThumbnail("back309.png"),
	new ThemeThumbnail("back310.png"),
	new ThemeThumbnail("back312.png"),
	new ThemeThumbnail("back313.png"),
	new ThemeThumbnail("back314.png"),
	new ThemeThumbnail("back316.png"),
	new ThemeThumbnail("back317.png"),
	new ThemeThumbnail("back319.png"),
	new ThemeThumbnail("back320.png"),
	new ThemeThumbnail("back321.png"),
	new ThemeThumbnail("back325.png"),
	new ThemeThumbnail("back326.png"),
	new ThemeThumbnail("back327.png"),
	new ThemeThumbnail("back328.png"),
	new ThemeThumbnail("back329.png"),
	new ThemeThumbnail("back331.png"),
	new ThemeThumbnail("back332.png"),
	new ThemeThumbnail("back333.png"),
	new ThemeThumbnail("back334.png"),
	new ThemeThumbnail("back336.png"),
    };

    static {
	// The "000" pattern pads each index to three digits, so index 7 becomes "007" and index 120
	// stays "120".
	NumberFormat format = new DecimalFormat("000");
	for (int i = 0; i < pages.length; i++) {
	    // This runs after every constructor has finished, so the label field of each instance
	    // already exists.
	    pages[i].label.setText(format.format(i));
	}
    }

    /**
     * Starts out null and is filled on the first successful loadImage call. After that, the same
     * Image is returned on every repaint.
     */
    private Image image;
    private JLabel label = new JLabel();
    private BorderLayout centerLayout = new BorderLayout();
    private BorderLayout outerLayout = new BorderLayout();
    private String fileName;
    /**
     * The preview keeps a reference to this thumbnail so it can fetch the image whenever it
     * paints.
     */
    private JComponent preview = new PreviewComponent(this);
    private JPanel imagePanel = new JPanel();
    /**
     * The only selection state. Selecting one entry sets this to false on every other entry in
     * pages.
     */
    private boolean selected = false;

    /**
     * If building the UI fails, the stack trace is printed and the thumbnail is still created,
     * possibly without its layout.
     */
    private ThemeThumbnail(String fileName) {
	this.fileName = fileName;

	try {
	    buildUi();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Returns the shared static array itself, so changes made by callers reach every user of the
     * gallery.
     */
    public static final ThemeThumbnail[] getPages() {
	return pages;
    }

    public final boolean isSelected() {
	return selected;
    }

    /**
     * The loop below calls setSelected(false) on the other entries. Because false never enters
     * that loop, the recursion is one level deep.
     */
    public final void setSelected(boolean selected) {
	this.selected = selected;

	//If we're set to be selected, the other instances should be unset
	if (selected) {
	    // Each instance is in pages, since the constructor is private and only the array
	    // initializer calls it. Scanning the array therefore reaches all thumbnails.
	    for (int i = 0; i < pages.length; i++) {
		if (pages[i] != this) {
		    pages[i].setSelected(false);
		}
	    }
	}

	// The border is the only visual sign of selection: a 2 pixel blue line when selected, the
	// lowered bevel otherwise.
	if (selected) {
	    preview.setBorder(selectedBorder);
	} else {
	    preview.setBorder(bevelBorder);
	}
    }

    public final String getFileName() {
	return fileName;
    }

    //Loads and returns the image associated with this view.
    synchronized final Image loadImage() {
	// Synchronized so that concurrent callers do not both start a load and overwrite the cached
	// image.
	try {
	    if (image == null) {
		// Without a leading slash, the resource path is resolved relative to this class's package.
		// If the load throws, image stays null, the next call tries again, and the preview paints
		// white.
		image = new ImageIcon(getClass().getResource("res/" + fileName)).getImage();
	    }
	} catch (RuntimeException e) {
	}

	// May return null when loading failed; PreviewComponent checks for that before drawing.
	return image;
    }

    private final void buildUi() throws Exception {
	// The 100 by 100 preferred size sets the thumbnail's size in the layout. The bevel border
	// marks the initial unselected state.
	preview.setPreferredSize(new Dimension(100, 100));
	preview.setBorder(bevelBorder);
	// Any click on the preview selects this thumbnail. A click on an entry that is already
	// selected just sets the same flag and border again.
	preview.addMouseListener(new MouseAdapter() {

	    public void mouseClicked(MouseEvent e) {
		setSelected(true);
	    }
	});
	label.setHorizontalAlignment(SwingConstants.CENTER);

	imagePanel.setLayout(centerLayout);
	this.setLayout(outerLayout);
	imagePanel.add(preview, BorderLayout.CENTER);

	// The image panel takes the center and grows with the thumbnail, while the number label keeps
	// its natural height at the bottom.
	this.add(imagePanel, BorderLayout.CENTER);
	this.add(label, BorderLayout.SOUTH);
    }
}
