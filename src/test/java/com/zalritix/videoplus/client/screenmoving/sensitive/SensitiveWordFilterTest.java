package com.zalritix.videoplus.client.screenmoving.sensitive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalritix.videoplus.client.screenmoving.base.ViewPlusApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Public chat and bullet comments (jobs F6, C11) are checked against the word list the app loads at start. */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordFilterTest {

    @Test
    public void findsAListedWordInsideATextAndPassesOtherText() {
        SensitiveWordFilter filter = ViewPlusApplication.getInstance().wordFilter;
        assertTrue(filter.containsSensitive("你这个笨蛋!"));
        assertTrue(filter.containsSensitive("what an idiot"));
        // This text starts with the same character as the first one, yet it passes. A match
        // therefore takes more than one shared character.
        assertFalse(filter.containsSensitive("笨鸟先飞"));
        // An empty text is never flagged.
        assertFalse(filter.containsSensitive(""));
    }
}
