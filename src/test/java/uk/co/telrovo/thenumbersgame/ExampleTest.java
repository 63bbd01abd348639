/*
 * Clicks through the how-to screens. Each click shows string exN on top and drawable exN as the
 * background for N from 2 to 18. The click after screen 18 finishes the activity.
 */
package uk.co.telrovo.thenumbersgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How to play. */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

	@Test
	public void walksThroughEighteenScreensAndCloses() {
		Example example = Robolectric.buildActivity(Example.class).setup().get();
		TextView top = example.findViewById(R.id.tvTop);
		TextView bottom = example.findViewById(R.id.tvBottom);
		assertEquals(example.getString(R.string.ex1), top.getText().toString());
		assertEquals(example.getString(R.string.exAll), bottom.getText().toString());
		// Strings and drawables are looked up by name, so ex2 to ex18 must exist as both. The
		// bottom text is blank only on screens 6 to 14 and reads exAll on the others.
		for (int screen = 2; screen <= 18; screen++) {
			example.findViewById(R.id.bnExample).performClick();
			assertEquals(example.getString(example.getResources().getIdentifier("ex" + screen, "string", example.getPackageName())),
					top.getText().toString());
			assertEquals(example.getResources().getIdentifier("ex" + screen, "drawable", example.getPackageName()),
					shadowOf(example.findViewById(R.id.rlExample).getBackground()).getCreatedFromResId());
			assertEquals(screen >= 6 && screen <= 14 ? "" : example.getString(R.string.exAll), bottom.getText().toString());
			assertFalse(example.isFinishing());
		}
		example.findViewById(R.id.bnExample).performClick();
		assertTrue(example.isFinishing());
	}
}
