/*
 * Looks up country data and flag images from string and integer array resources kept in two
 * orders. The two-letter and three-letter code arrays share flag-index order, and the calling-code
 * and name arrays share country-name order. An int array maps each name-order position to its flag
 * index. A lazily created singleton keeps the main activity's application context, so getInstance
 * must run while that activity is available. Flag bitmaps are raw resources named hub_flag_ plus a
 * flag index, and each is decoded at the shared sample size. A lookup that finds no match returns
 * a fixed default rather than failing.
 */
package com.daldavel.hub.api.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.daldavel.hub.internal.CSHubInternal;

public class CountryFlag {
    private static CountryFlag _instance;
    private static android.content.Context _context;
    /**
     * Passed as BitmapFactory.Options.inSampleSize, so 2 decodes each flag at half width and half
     * height, which is a quarter of the pixels.
     */
    private int flagImageSampleSize = 2;

    private CountryFlag() {
    }

    public static CountryFlag getInstance() {
        if (_instance == null)
        {
            _instance = new CountryFlag();
            // Only the application context is kept, and it is taken on first creation; later calls
            // reuse it even if the main activity changes.
            _context = CSHubInternal.getInstance().getMainActivity().getApplicationContext();
        }
        return _instance;
    }

    /**
     * Each getter reads its array from resources on every call, and nothing is cached, so each
     * lookup below re-reads its arrays.
     */
    public String[] getArrayCountry2code_SortedByFlagIndex(){
        return _context.getResources().getStringArray(Resource.R("R.array.country2code_SortedByFlagIndex"));
    }

    public String[] getArrayCountry3code_SortedByFlagIndex(){
        return _context.getResources().getStringArray(Resource.R("R.array.country3code_SortedByFlagIndex"));
    }

    public String[] getArrayCountryCallingCode_SortedByCountryname(){
        return _context.getResources().getStringArray(Resource.R("R.array.countryCallingCode_SortedByCountryname"));
    }

    public String[] getArrayCountryname_SortedByCountryname(){
        return _context.getResources().getStringArray(Resource.R("R.array.countryname_SortedByCountryname"));
    }

    public int[] getArraySortedByCountrynameToFlagIndex(){
        return _context.getResources().getIntArray(Resource.R("R.array.SortedByCountrynameToFlagIndex"));
    }

    /**
     * Does a linear, case-sensitive match on the two-letter code and returns the same index of the
     * three-letter array, because both arrays share flag-index order. A null or unknown code
     * returns "eng".
     */
    public String getCountry2CodeToCountry3Code(String country2Code) {
        String[] arrCountry2code = getArrayCountry2code_SortedByFlagIndex();
        String[] arrCountry3code = getArrayCountry3code_SortedByFlagIndex();
        for (int i = 0; i < arrCountry2code.length; i++) {
            if (arrCountry2code[i].equals(country2Code))
                return arrCountry3code[i];
        }
        
        return "eng";
    }
    
    /**
     * Mirrors the lookup above in the other direction; a null or unknown code returns "en".
     */
    public String getCountry3CodeToCountry2Code(String country3Code) {
    	String[] arrCountry3code = getArrayCountry3code_SortedByFlagIndex();
        String[] arrCountry2code = getArrayCountry2code_SortedByFlagIndex();
        for (int i = 0; i < arrCountry3code.length; i++) {
            if (arrCountry3code[i].equals(country3Code))
                return arrCountry2code[i];
        }
        
        return "en";
    }

    /**
     * Works in two steps. It finds the flag index i of the code, then scans the name-order map for
     * the position j whose flag index is i and reads the calling code there. For example, a code
     * at flag index 5 with arrToFlag[12] equal to 5 returns "(+" plus arrCountryCallingCode[12]
     * plus ")". If the code is unknown, or no position maps to its index, both loops run out and
     * the default is returned.
     */
    public String getCountryCallingCodeWithCountry2Code(String country2Code) {
        String[] arrCountry2code = getArrayCountry2code_SortedByFlagIndex();
        int[] arrToFlag = getArraySortedByCountrynameToFlagIndex();
        String[] arrCountryCallingCode = getArrayCountryCallingCode_SortedByCountryname();

        for (int i = 0; i < arrCountry2code.length; i++) {
            if (arrCountry2code[i].equals(country2Code)) {
                for (int j = 0; j < arrToFlag.length; j++) {
                    if (arrToFlag[j] == i)
                        return "(+" + arrCountryCallingCode[j] + ")";
                }
            }
        }

        //default value is USA.
        return "(+1)";
    }

    /**
     * Uses the same two-step mapping as the calling-code lookup, but reads the name array at the
     * name-order position.
     */
    public String getCountryNameWithCountry2Code(String country2Code) {
        String[] arrCountry2code = getArrayCountry2code_SortedByFlagIndex();
        int[] arrToFlag = getArraySortedByCountrynameToFlagIndex();
        String[] arrCountryname = getArrayCountryname_SortedByCountryname();

        for (int i = 0; i < arrCountry2code.length; i++) {
            if (arrCountry2code[i].equals(country2Code)) {
                for (int j = 0; j < arrToFlag.length; j++) {
                    if (arrToFlag[j] == i)
                        return arrCountryname[j];
                }
            }
        }

        //default value is USA.
        return "United States";
    }

    /**
     * Unlike the other lookups this uppercases the input first, so lowercase codes also match; a
     * null code throws NullPointerException.
     */
    public BitmapDrawable getDrawableWithCountry2Code(String country2Code) {
        //check country code.
        String key = country2Code.toUpperCase();

        //search img by country code.
        int imgIndex = -1;
        String countrycodes[] = getArrayCountry2code_SortedByFlagIndex();
        BitmapDrawable drawable;
        Bitmap bitmap;
        for (int i = 0; i < countrycodes.length; i++) {
            if (countrycodes[i].equals(key)) {
                imgIndex = i;
                break;
            }
        }

        if (imgIndex == -1) {
            // 	default, use the last flag img.
            imgIndex = countrycodes.length - 1;

            // load default img.
            String imgName = "hub_flag_" + String.valueOf(imgIndex);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = CountryFlag.getInstance().flagImageSampleSize;
            bitmap = BitmapFactory.decodeResource(_context.getResources(), Resource.R("R.raw." + imgName), opt);
            drawable = new BitmapDrawable(bitmap);
            return drawable;
        } else {
            //load img.
            String imgName = "hub_flag_" + String.valueOf(imgIndex);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = CountryFlag.getInstance().flagImageSampleSize;
            bitmap = BitmapFactory.decodeResource(_context.getResources(), Resource.R("R.raw." + imgName), opt);
            drawable = new BitmapDrawable(bitmap);
            return drawable;
        }
    }

    /**
     * Returns the position in country-name order, which is the index getRegionFlag expects, or -1
     * when there is no exact match.
     */
    public int getIndexByCountryname(String countryname) {
        String[] arrCountryname = getArrayCountryname_SortedByCountryname();
        for (int i = 0; i < arrCountryname.length; i++) {
            if (arrCountryname[i].equals(countryname))
                return i;
        }
        return -1;
    }

    /**
     * regionIndex is a position in country-name order, and it is mapped through the int array to a
     * flag index before the image name is built. For example, index 3 with arrToFlag[3] equal to
     * 40 loads hub_flag_40. An index outside the array throws ArrayIndexOutOfBoundsException, and
     * that includes the -1 from getIndexByCountryname.
     */
    public BitmapDrawable getRegionFlag(int regionIndex) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = CountryFlag.getInstance().flagImageSampleSize;

        int[] arrToFlag = getArraySortedByCountrynameToFlagIndex();
        String imgName = "hub_flag_" + String.valueOf(arrToFlag[regionIndex]);
        Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(), Resource.R("R.raw." + imgName), opt);
        return new BitmapDrawable(bitmap);
    }
}
