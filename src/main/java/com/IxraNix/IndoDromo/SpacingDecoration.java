package com.IxraNix.IndoDromo;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spaces the cells of a list or grid by a given number of dp. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpace;

	public SpacingDecoration(Context context, float spaceDp) {
		halfSpace = Math.round(spaceDp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Half the space on each side of a cell gives the whole space between two cells.
		outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
	}
}
