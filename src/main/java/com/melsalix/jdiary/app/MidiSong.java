/*
 * Keeps a fixed catalogue of MIDI tunes, each pairing a display title with a file bundled in a
 * midi folder beside this class. Callers list the tunes with getSongs, pick one with findByTitle
 * and load it through getUrl.
 */
package com.melsalix.jdiary.app;

import java.net.URL;

public final class MidiSong {

    private String title;

    private String fileName;

    private static MidiSong[] songs = new MidiSong[]{
            new MidiSong("望江南", "default.mid"),
            new MidiSong("致艾丽丝", "alice.mid"),
            new MidiSong("步步高", "bbg.mid"),
            new MidiSong("水边的阿丽狄娜", "aldn.mid"),
            new MidiSong("彩云追月", "cyzy.mid"),
            new MidiSong("秋日私语", "autumn.mid"),
            new MidiSong("风雨无阻", "fywz.mid"),
            new MidiSong("爱之梦", "lovedream.mid"),
            new MidiSong("梁祝", "lz.mid"),
            new MidiSong("爱的罗曼史", "adlms.mid"),
            new MidiSong("仙剑奇侠传", "pal.mid"),
            new MidiSong("玫瑰色的人生", "rose.mid"),
            new MidiSong("金庸群侠传", "legend.mid"),
            new MidiSong("蓝色多瑙河", "bluedanube.mid"),
    };


    private MidiSong() {}


    private MidiSong(String title, String fileName) {
        this.title = title;
        this.fileName = fileName;
    }


    public URL getUrl() {
        // Class.getResource resolves this relative path against the package of this class, so a
        // missing file yields null rather than an exception.
        return this.getClass().getResource("midi/" + fileName);
    }


    public String getTitle() {
        return title;
    }


    public static final MidiSong[] getSongs() {
        return songs;
    }


    /**
     * An unknown or null title falls back to the first song; because the loop never stops early, a
     * repeated title would return its last match.
     */
    public static final MidiSong findByTitle(String title) {
        MidiSong ret = songs[0];
        for (int i = 0; i < songs.length; i++) {
            if (songs[i].title.equals(title))
                ret = songs[i];
        }
        return ret;
    }

}
