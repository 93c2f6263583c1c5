/*
 * Checks that TermsManager hands out one shared instance holding three rows of terms, read by row
 * and column index, and that an index past the rows throws instead of returning false.
 */
package com.daldavel.module;

import static org.junit.Assert.*;

import com.daldavel.module.activeuser.useragree.TermsManager;

import org.junit.Test;

public class TermsManagerTest {

	@Test
	public void termsAreReadByIndex() {
		TermsManager terms = TermsManager.getInstance();
		assertSame(terms, TermsManager.getTermsManager());
		assertTrue(terms.isTerms(TermsManager.TERMS_PRIVACY));
		assertEquals(3, terms.getData().length);
		assertTrue(terms.getData()[TermsManager.TERMS_SMS][TermsManager.TERMS_TITLE_IDX].startsWith("SMS"));
		try {
			terms.isTerms(3);
			fail("an index past the rows is accepted");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}
}
