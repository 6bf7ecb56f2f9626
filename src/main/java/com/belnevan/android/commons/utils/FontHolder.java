/*
 * Loads two sets of typefaces from app assets once and serves them by lookup. Each table is a flat
 * list of triplets: key, display name and asset path. The constructor splits each table into three
 * parallel arrays, so index i in each array refers to the same font. getInstance builds the single
 * holder on first use. After that, getTypeface finds a font by display name and getRobotoTypeface
 * finds one by key.
 */
package com.belnevan.android.commons.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontHolder {
    /**
     * The length must be a multiple of three, since the constructor reads each entry as key,
     * display name and path.
     */
    private final static String[] FONTS  = new String[] {
            "acquest-script", "Acquest Script", "fonts/Acquest_Script.ttf",
            "adine-kirnberg", "Adine Kirnberg", "fonts/Adine_Kirnberg.ttf",
            "adventure", "Adventure", "fonts/Adventure.ttf",
            "agatha-modern", "Agatha Modern", "fonts/Agatha_Modern.ttf",
            "alexandra-script", "Alexandra Script", "fonts/Alexandra_Script.ttf",
            "alexandra-zeferino_three", "Alexandra Zeferino Three", "fonts/Alexandra_Zeferino_Three.ttf",
            "andantino-script", "Andantino Script", "fonts/Andantino_Script.ttf",
            "angelica", "Angelica", "fonts/Angelica.ttf",
            "annabelle", "Annabelle", "fonts/Annabelle.ttf",
            "arbat", "Arbat", "fonts/Arbat.ttf",
            "ariston", "Ariston", "fonts/Ariston.ttf",
            "art-script", "Art Script", "fonts/Art_Script.ttf",
            "baskerville", "BASKERVILLE", "fonts/BASKERVILLE.ttf",
            "bedrockc", "BEDROCKC", "fonts/BEDROCKC.ttf",
            "bolero-script", "Bolero Script", "fonts/Bolero_Script.ttf",
            "calibri-bold", "Calibri Bold", "fonts/Calibri_Bold.ttf",
            "candara", "Candara", "fonts/Candara.ttf",
            "carolina", "Carolina", "fonts/Carolina.ttf",
            "friz_quadrata", "Friz Quadrata", "fonts/Friz_Quadrata.ttf",
            "georgia-bold", "Georgia Bold", "fonts/Georgia_Bold.ttf",
            "globus", "Globus", "fonts/Globus.ttf",
            "mikodacs", "Mikodacs", "fonts/Mikodacs.otf",
            "molot", "Molot", "fonts/Molot.otf",
            "nina-c", "NINA C", "fonts/NINA_C.ttf",
            "officinaserifc-bold", "OfficinaSerifC Bold", "fonts/OfficinaSerifC-Bold.otf",
            "olga", "Olga", "fonts/Olga.ttf",
            "palatino", "PALATINO", "fonts/PALATINO.ttf",
            "pt-serif", "PT Serif", "fonts/PT_Serif.ttf",
            "rublik", "Rublik", "fonts/Rublik.ttf",
            "TIMES", "TIMES", "fonts/TIMES.ttf",
    };
    /**
     * There is one slot per triplet, so the 30 entries above give 30 slots.
     */
    private final String[] fontNames = new String[FONTS.length/3];
    private final String[] fontKeys = new String[FONTS.length/3];
    private final Typeface[] fontTypefaces = new Typeface[FONTS.length/3];

    private static final String[] ROBOTO_FONTS  = new String[] {
            "roboto", "Roboto", "fonts/Roboto-Regular.ttf",
            "roboto-light", "Roboto light", "fonts/Roboto-Light.ttf",
            "roboto-thin", "Roboto thin", "fonts/Roboto-Thin.ttf",
            "roboto-medium", "Roboto medium", "fonts/Roboto-Medium.ttf",
    };

    private final String[] robotoNames = new String[ROBOTO_FONTS.length/3];
    private final String[] robotoKeys = new String[ROBOTO_FONTS.length/3];
    private final Typeface[] robotoTypefaces = new Typeface[ROBOTO_FONTS.length/3];

    /**
     * Built lazily by getInstance. Later calls return this object regardless of the context passed
     * in.
     */
    private static FontHolder instance;

    /**
     * The context is used only on the first call, when every font asset is loaded at once.
     */
    public static FontHolder getInstance(Context context) {
        if(instance == null)
            instance = new FontHolder(context);
        return instance;
    }

    private FontHolder(Context context) {
        AssetManager assetManager = context.getAssets();

        // Steps by three, so i / 3 is the triplet index. createFromAsset runs for every font up
        // front, so a missing asset fails the whole construction.
        for (int i = 0; i < FONTS.length; i+=3) {
            fontKeys[i/3] = FONTS[i];
            fontNames[i/3] = FONTS[i+1];
            fontTypefaces[i/3] = Typeface.createFromAsset(assetManager, FONTS[i+2]);
        }

        for (int i = 0; i < ROBOTO_FONTS.length; i+=3) {
            robotoKeys[i/3] = ROBOTO_FONTS[i];
            robotoNames[i/3] = ROBOTO_FONTS[i+1];
            robotoTypefaces[i/3] = Typeface.createFromAsset(assetManager, ROBOTO_FONTS[i+2]);
        }
    }

    /**
     * Matches the display name exactly and case-sensitively: "Arbat" finds a font and "arbat" does
     * not. Returns null when nothing matches.
     */
    public Typeface getTypeface(String name) {
        for (int i = 0; i < fontNames.length; i++) {
            if(fontNames[i].equals(name))
                return fontTypefaces[i];
        }

        return null;
    }

    /**
     * Matches the key, such as "roboto-light", not the display name "Roboto light". Returns null
     * when nothing matches.
     */
    public Typeface getRobotoTypeface(String key) {
        for (int i = 0; i < robotoKeys.length; i++) {
            if(robotoKeys[i].equals(key))
                return robotoTypefaces[i];
        }

        return null;
    }

    /**
     * Returns the holder's own array. Its order matches getFontNames, so the same index names and
     * renders the same font.
     */
    public Typeface[] getTypefaces() {
        return fontTypefaces;
    }
    public String[] getFontNames() { return fontNames; }
}
