/*
 * Steps the player through eighteen tutorial screens. Each tap on the button moves to the next
 * screen, swapping the background image and the top text. A tap on screen 18 closes the activity
 * with a slide animation. putString looks up each screen's text resources by name.
 */
package uk.co.telrovo.thenumbersgame;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Example extends Activity {

	/**
	 * iExScreen runs from 1 to 18 and never goes back.
	 */
	private int iExScreen,iImage,iExTop,iExBottom;
	private String sExTop,sExBottom;
	Resources r;
	
	TextView tvTop, tvBottom;
	private RelativeLayout rlExample;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.example);

		//Variables 
		iExScreen = 1; //Will increase with moves
		r = getResources(); // Get Resources
		//Set Fonts
				Typeface chalkFont = Typeface.createFromAsset(getAssets(), 
		            "fonts/chalkboard.ttf");
				tvTop = (TextView)findViewById(R.id.tvTop);
				tvTop.setTypeface(chalkFont);
				tvBottom = (TextView)findViewById(R.id.tvBottom);
				tvBottom.setTypeface(chalkFont);
		//Place strings on Example
		putString(iExScreen);
		
		rlExample = (RelativeLayout)findViewById(R.id.rlExample);
		
		Button btnExample = (Button)findViewById(R.id.bnExample);
		btnExample.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Screen 18 is the last, so a tap here closes the activity instead of advancing.
				if (iExScreen == 18){
				finish();
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}
				else
				{
					iExScreen = iExScreen + 1; //ads one for each screen
					// There is no case 1, because the counter starts at 1 and only grows; screen 1
					// keeps the layout's own background.
					switch(iExScreen)
					{
					case 2:
						iImage = R.drawable.ex2;
						break;
					case 3:
						iImage = R.drawable.ex3;
						break;
					case 4:
						iImage = R.drawable.ex4;
						break;
					case 5:
						iImage = R.drawable.ex5;
						break;
					case 6:
						iImage = R.drawable.ex6;
						break;
					case 7:
						iImage = R.drawable.ex7;
						break;
					case 8:
						iImage = R.drawable.ex8;
						break;
					case 9:
						iImage = R.drawable.ex9;
						break;
					case 10:
						iImage = R.drawable.ex10;
						break;
					case 11:
						iImage = R.drawable.ex11;
						break;
					case 12:
						iImage = R.drawable.ex12;
						break;
					case 13:
						iImage = R.drawable.ex13;
						break;
					case 14:
						iImage = R.drawable.ex14;
						break;
					case 15:
						iImage = R.drawable.ex15;
						break;
					case 16:
						iImage = R.drawable.ex16;
						break;
					case 17:
						iImage = R.drawable.ex17;
						break;
					case 18:
						iImage = R.drawable.ex18;
						break;
					}
					rlExample.setBackgroundResource(iImage);
					putString(iExScreen);
				}
			}
		});
	
	}

	/**
	 * Builds the resource name "ex" plus the screen number, so screen 7 shows string "ex7". The
	 * shared "exAll" text appears only on screens 1 to 5 and 15 to 18. A missing name gives
	 * identifier 0, and getString then throws Resources.NotFoundException.
	 */
	public void putString(int iPlace) {
		// Puts String into right place						
		iExBottom = r.getIdentifier("exAll", "string", "uk.co.telrovo.thenumbersgame");
		sExBottom = r.getString(iExBottom);
		sExTop = "ex"+iPlace;
		iExTop = r.getIdentifier(sExTop, "string", "uk.co.telrovo.thenumbersgame");
		sExTop = r.getString(iExTop);
		tvTop.setText(sExTop);
		//Bottom text is hidden on screens 6 to 14
		
		if (iPlace < 6 || iPlace > 14){
			tvBottom.setText(sExBottom); 
		}else
		{
			tvBottom.setText("");
		}	
	}

}
