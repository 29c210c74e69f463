package com.ixvevio.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubfilter;

/**
 * Utility class which provides the effect filters used by the app.
 */

public class IxveVioFilters
{

    /**
     * This filter will produce a starry effect
     *
     * @return - Star Lit Filter
     */
    public static Filter getStarLitFilter()
    {

        // Each Point(x, y) maps input level x to output y on a 0–255 scale. This S-curve darkens
        // shadows (100 becomes 58) and brightens highlights (207 becomes 233), which raises
        // contrast. Only the all-channel curve is given.
        Filter myFilter = new Filter();

        // Adding curve for RGB prop values

        Point[] rgb = {new Point(0, 0), new Point(34, 6), new Point(69, 23), new Point(100, 58),
                new Point(150, 154), new Point(176, 196), new Point(207, 233), new Point(255, 255)};

        myFilter.addSubFilter(new ToneCurveSubfilter(rgb,null,null,null));
        return myFilter;
    }

    /**
     * This filter will produce a bluemess effect
     * @return - Blue Mess Filter
     */
    public static Filter getBlueMessFilter()
    {

        // Red is pulled down in shadows and midtones (86 becomes 34) and lifted only above 170
        // (200 becomes 214). Brightness and contrast are then added as further subfilters.
        Filter myFilter = new Filter();

        // Adding curve for Red prop values

        Point[] red = {new Point(0, 0), new Point(86, 34), new Point(117, 41), new Point(146, 80),
                new Point(170, 151), new Point(200, 214), new Point(225, 242), new Point(255, 255)};

        //adding subfilters
        myFilter.addSubFilter(new ToneCurveSubfilter(null,red,null,null));
        myFilter.addSubFilter(new BrightnessSubfilter(30));
        myFilter.addSubFilter(new ContrastSubfilter(1.0f));
        return myFilter;
    }

    /**
     * This filter will produce an aweStruckeVibe effect
     * @return - Awe Struck Vibe Filter
     */
    public static Filter getAweStruckVibeFilter()
    {

        // The all-channel curve darkens (149 becomes 102), while the red, green and blue curves
        // each lift their channel (116 becomes 158 for blue).
        Filter myFilter = new Filter();

        // Adding curve for RGB prop values

        Point[] rgb = {new Point(0, 0), new Point(80, 43), new Point(149, 102), new Point(201, 173),
                new Point(255, 255)};

        // Adding curve for Red prop values

        Point[] red = {new Point(0, 0), new Point(125, 147), new Point(177, 199), new Point(213, 228),
                new Point(255, 255)};

        // Adding curve for Green prop values

        Point[] green = {new Point(0, 0), new Point(57, 76), new Point(103, 130), new Point(167, 192),
                new Point(211, 229), new Point(255, 255)};

        // Adding curve for Blue prop values

        Point[] blue = {new Point(0, 0), new Point(38, 62), new Point(75, 112), new Point(116, 158),
                new Point(171, 204), new Point(212, 233), new Point(255, 255)};

        //adding subfilters
        myFilter.addSubFilter(new ToneCurveSubfilter(rgb,red,green,blue));
        return myFilter;
    }


    /**
     * This filter will produce a limeStutter effect
     * @return - Lime Stutter Filter
     */
    public static Filter getLimeStutterFilter()
    {

        // Only blue changes. Its midtone 165 drops to 114, while the ends stay fixed at 0 and 255.
        Filter myFilter = new Filter();

        // Adding curve for Blue prop values

        Point[] blue = {new Point(0, 0), new Point(165, 114), new Point(255, 255)};

        //adding subfilters
        myFilter.addSubFilter(new ToneCurveSubfilter(null,null,null,blue));
        return myFilter;
    }

    /**
     * This filter will produce a nightWhisper effect
     * @return - Night Whisper Filter
     */
    public static Filter getNightWhisperFilter()
    {

        // The overall curve darkens (174 becomes 109), while each colour curve lifts its own
        // channel (70 becomes 114 for red).
        Filter myFilter = new Filter();

        // Adding curve for RGB prop values

        Point[] rgb = {new Point(0, 0), new Point(174, 109), new Point(255, 255)};

        // Adding curve for Red prop values

        Point[] red = {new Point(0, 0), new Point(70, 114), new Point(157, 145), new Point(255, 255)};

        // Adding curve for Green prop values

        Point[] green = {new Point(0, 0), new Point(109, 138), new Point(255, 255)};

        // Adding curve for Blue prop values

        Point[] blue = {new Point(0, 0), new Point(113, 152), new Point(255, 255)};

        //adding subfilters
        myFilter.addSubFilter(new ToneCurveSubfilter(rgb,red,green,blue));
        return myFilter;
    }

    /**
     * Boosts red across the range: 44 becomes 88 and 185 becomes 243.
     */
    public static Filter getRedHot(){
        Filter myFilter =  new Filter();

        // Adding curve for Red prop values
        Point[] red = {new Point(0, 0), new Point(44, 88), new Point(185, 243), new Point(255, 255)};

        //adding sub filter
        myFilter.addSubFilter(new ToneCurveSubfilter(null,red,null,null));
        return myFilter;

    }

    /**
     * Raises blue midtones: 121 becomes 201.
     */
    public static Filter getBlueMoon(){
        Filter myFilter =  new Filter();
        Point[] blue = {new Point(0, 0), new Point(38, 40), new Point(121, 201), new Point(185, 243)};

        //adding sub filter
        myFilter.addSubFilter(new ToneCurveSubfilter(null,null,null,blue));
        return myFilter;

    }

    /**
     * Steepens green: shadows drop (44 becomes 8) and highlights rise (185 becomes 243).
     */
    public static Filter getGreenLantern(){
        Filter myFilter =  new Filter();
        Point[] green = {new Point(0, 0), new Point(44, 8), new Point(185, 243), new Point(255, 255)};

        //adding sub filter
        myFilter.addSubFilter(new ToneCurveSubfilter(null,null,green,null));
        return myFilter;

    }


    /**
     * This filter will produce a sepia tone effect
     * @return - Sepia Tone Filter
     */
    public static Filter getSepia()
    {

        // The all-channel curve is the identity. Red is raised (61 becomes 92) while green (142
        // becomes 110) and blue (185 becomes 111) are lowered, giving a warm cast.
        Filter myFilter = new Filter();

        // Adding curve for RGB prop values

        Point[] rgb = {new Point(0, 0), new Point(255, 255)};

        // Adding curve for Red prop values

        Point[] red = {new Point(0, 0), new Point(61, 92), new Point(255, 255)};

        // Adding curve for Green prop values

        Point[] green = {new Point(0, 0), new Point(142, 110), new Point(255, 255)};

        // Adding curve for Blue prop values

        Point[] blue = {new Point(0, 0), new Point(185, 111), new Point(255, 255)};

        //adding subfilters
        myFilter.addSubFilter(new ToneCurveSubfilter(rgb,red,green,blue));
        return myFilter;
    }

    /**
     * This filter will produce a negative of the image sent through
     * @return - Negative Filter
     */
    public static Filter getNegative(){
        Filter myfilter = new Filter();
        // A falling curve inverts levels, so input 0 maps to 255.
        Point[] rgb = {new Point(0, 255), new Point(225, 0)};

        myfilter.addSubFilter(new ToneCurveSubfilter(rgb,null,null,null));
        return myfilter;
    }
}
