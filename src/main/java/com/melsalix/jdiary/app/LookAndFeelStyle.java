/*
 * Describes the selectable look-and-feel styles as a fixed table. Each entry holds a display name,
 * an id that chooses the LookAndFeel class, and an optional theme name. getAll lists the styles
 * and findByName looks one up by display name. createLookAndFeel builds a new LookAndFeel instance
 * for the chosen entry. It also sets the entry's Plastic theme or skin theme pack, which are
 * static settings of those libraries and so apply to all their instances.
 */
package com.melsalix.jdiary.app;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.jgoodies.plaf.plastic.PlasticTheme;
import com.jgoodies.plaf.plastic.PlasticXPLookAndFeel;
import com.jgoodies.plaf.windows.ExtWindowsLookAndFeel;
import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import net.sourceforge.mlf.metouia.MetouiaLookAndFeel;

/**
 * 外观风格。
 */
public final class LookAndFeelStyle {
    /** 风格名称。 */
    private String displayName;

    /** 风格代号。 */
    private String lookAndFeelId;

    /** 主题名称 */
    private String themeName;

    /** 预定义的所有风格 */
    private static LookAndFeelStyle[] STYLES;
    static {
        // Entry 0 has an empty id, which createLookAndFeel turns into the cross-platform look and
        // feel, and findByName falls back to it; entries with a third value carry a theme name.
        STYLES = new LookAndFeelStyle[] {//
        new LookAndFeelStyle("默认风格", ""), //
                new LookAndFeelStyle("WinXP (标准)", "l2fprod", "xplunathemepack"),//
                new LookAndFeelStyle("WinXP (天蓝)", "jgoodies.PlasticXP", "ExperienceBlue"),//
                new LookAndFeelStyle("WinXP (亮绿)", "jgoodies.PlasticXP", "ExperienceGreen"),//
                new LookAndFeelStyle("Plastic (草绿)", "jgoodies.Plastic", "SkyGreen"),//
                new LookAndFeelStyle("Plastic (淡棕)", "jgoodies.Plastic", "SkyYellow"),//
                new LookAndFeelStyle("Kunststoff", "kunststoff"),//
                new LookAndFeelStyle("Metouia", "metouia"),//
                new LookAndFeelStyle("Aqua", "l2fprod", "aquathemepack"),//
                new LookAndFeelStyle("Beige Azul", "l2fprod", "beigeazulthemepack"),//
                new LookAndFeelStyle("BeOS", "l2fprod", "beosthemepack"),//
                new LookAndFeelStyle("Cell Shaded", "l2fprod", "cellshadedthemepack"),//
                new LookAndFeelStyle("MacOS", "l2fprod", "macosthemepack"),//
                new LookAndFeelStyle("Mozilla Modern", "l2fprod", "modernthemepack"),//
                new LookAndFeelStyle("Alloy", "l2fprod", "toxicthemepack"),//
                new LookAndFeelStyle("Whistler", "l2fprod", "whistlerthemepack"),//
        };
    }

    /**
     * 创建外观风格。
     */
    private LookAndFeelStyle() {
    }

    /**
     * 创建外观风格。
     * 
     * @param name 风格名称。
     * @param lookAndFeelId 风格代号。
     * @param themeName 主题名称。
     */
    private LookAndFeelStyle(final String name, final String lookAndFeelId, final String themeName) {
        // Delegates name and id to the two-argument constructor; themeName stays null for entries
        // built without it.
        this(name, lookAndFeelId);
        this.themeName = themeName;
    }

    /**
     * 创建外观风格。
     * 
     * @param name 风格名称。
     * @param lookAndFeelId 风格代号。
     */
    private LookAndFeelStyle(final String name, final String lookAndFeelId) {
        this.displayName = name;
        this.lookAndFeelId = lookAndFeelId;
    }

    /**
     * 创建外观风格。
     * 
     * @return 对应的外观风格。
     */
    public final LookAndFeel createLookAndFeel() {
        LookAndFeel lookAndFeel = null;

        // Ids are matched exactly; any id not listed here, such as the empty one, falls through to
        // the cross-platform default.
        if (this.lookAndFeelId.equals("jgoodies.ExtWindows")) {
            lookAndFeel = new ExtWindowsLookAndFeel();
        } else if (this.lookAndFeelId.equals("jgoodies.Plastic")) {
            lookAndFeel = new PlasticLookAndFeel();
        } else if (this.lookAndFeelId.equals("jgoodies.PlasticXP")) {
            lookAndFeel = new PlasticXPLookAndFeel();
        } else if (this.lookAndFeelId.equals("metouia")) {
            lookAndFeel = new MetouiaLookAndFeel();
        } else if (this.lookAndFeelId.equals("l2fprod")) {
            lookAndFeel = new SkinLookAndFeel();
        } else if (this.lookAndFeelId.equals("kunststoff")) {
            lookAndFeel = new KunststoffLookAndFeel();
        } else {
            // 缺省的外观风格
            try {
                // The class is loaded and instantiated by name; if that fails, lookAndFeel stays
                // null and null is returned.
                final String lookAndFeelClassName = UIManager.getCrossPlatformLookAndFeelClassName();
                lookAndFeel = (LookAndFeel) Class.forName(lookAndFeelClassName).newInstance();
            } catch (Exception e) {}
        }

        if (this.themeName != null) {
            // startsWith covers both "jgoodies.Plastic" and "jgoodies.PlasticXP"; for example
            // "ExperienceBlue" becomes the class com.jgoodies.plaf.plastic.theme.ExperienceBlue,
            // which is created through its no-argument constructor.
            if (this.lookAndFeelId.startsWith("jgoodies.Plastic")) {
                try {
                    final String themeClassName = "com.jgoodies.plaf.plastic.theme." + this.themeName;
                    final PlasticTheme theme = (PlasticTheme) Class.forName(themeClassName)
                            .newInstance();
                    // The theme is set statically on PlasticLookAndFeel, so it affects every
                    // Plastic and PlasticXP instance, not only the one returned here.
                    PlasticLookAndFeel.setMyCurrentTheme(theme);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (this.lookAndFeelId.equals("l2fprod")) {
                try {
                    // Loads the theme pack relative to this class's package, e.g.
                    // "xplunathemepack" becomes theme/xplunathemepack.zip; setSkin is static, and
                    // a failure only prints a trace while the look and feel is still returned.
                    final Skin skin = SkinLookAndFeel.loadThemePack(this.getClass().getResource(
                            "theme/" + this.themeName + ".zip"));
                    SkinLookAndFeel.setSkin(skin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return lookAndFeel;
    }

    /**
     * 获取风格名称。
     * 
     * @return 风格名称。
     */
    public final String getName() {
        return this.displayName;
    }

    /**
     * 获得所有预定义的外观风格。
     * 
     * @return 外观风格数组。
     */
    public static final LookAndFeelStyle[] getAll() {
        // Returns the static array itself, so any change a caller makes to its slots is seen by
        // every later caller.
        return LookAndFeelStyle.STYLES;
    }

    /**
     * 根据名称查找相应的外观风格。
     * 
     * @param name 风格名称。
     * @return 对应的外观风格。如果找不到，返回“默认风格”。
     */
    public static final LookAndFeelStyle findByName(String name) {
        // Starts from the default entry, so a null or unknown name returns it; the loop runs to
        // the end, so if two entries shared a name the later one would be returned.
        LookAndFeelStyle style = LookAndFeelStyle.STYLES[0];
        for (int i = 0; i < LookAndFeelStyle.STYLES.length; i++) {
            if (LookAndFeelStyle.STYLES[i].displayName.equals(name)) {
                style = LookAndFeelStyle.STYLES[i];
            }
        }
        return style;
    }
}
