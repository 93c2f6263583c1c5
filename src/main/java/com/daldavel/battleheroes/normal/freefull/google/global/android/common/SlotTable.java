/*
 * An empty class: it declares no fields and no methods of its own.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class SlotTable {
}
