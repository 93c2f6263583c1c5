// Stand-in for the maker's compiled (obfuscated) promotion view type of GameData.promoView;
// the game only declares the field.
package com.daldavel.b.a;

public class b {
}
