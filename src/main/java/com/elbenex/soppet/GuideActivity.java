package com.elbenex.soppet;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.dradator.common.ValviRiaActivity;

/**
 * The new player's guide. Each tap shows the next page; a tap on the last page finishes it, and
 * FaceActivity goes on into the game.
 */
public class GuideActivity extends ValviRiaActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideview);
		final ViewFlipper pager = (ViewFlipper) findViewById(R.id.viewpager);
		pager.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pager.getDisplayedChild() == pager.getChildCount() - 1) {
					finish();
				} else {
					pager.showNext();
				}
			}
		});
	}
}
